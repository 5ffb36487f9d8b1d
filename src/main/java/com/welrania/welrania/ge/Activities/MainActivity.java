/*
 * Hosts the navigation drawer and swaps ride fragments into the content frame, keeping language
 * and sign-in state in shared preferences. onCreate seeds default preference values, builds the
 * drawer list from menuElementsArray, wires the drawer toggle and, on first creation, shows the
 * all-rides screen. A drawer click either goes through selectItem to a fragment, opens
 * SignInActivity for a guest, confirms a sign-out, or flips the language. The last two reload the
 * all-rides screen and rebuild the menu so its labels follow the new state. Every read and write
 * goes through getPreferencesString and savePreferencesString.
 */
package com.welrania.welrania.ge.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.welrania.welrania.ge.Fragments.AddRide;
import com.welrania.welrania.ge.Fragments.AllRides;
import com.welrania.welrania.ge.Fragments.BaseFragment;
import com.welrania.welrania.ge.Fragments.MyRides;
import com.welrania.welrania.ge.Helpers.Language;
import com.welrania.welrania.ge.R;

public class MainActivity extends AppCompatActivity {
    /**
     * Built as a field initializer, before onCreate runs; supplies the texts for the sign-out
     * dialog and its error toast.
     */
    Language lang = new Language(this);

    private ListView mDrawerList;
    private ArrayAdapter<String> mAdapter;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private String mActivityTitle;
    /**
     * Holds the labels currently shown in the drawer; replaced on each addDrawerItems call.
     */
    private String[] menuArray;
    private SharedPreferences savedDefaults;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Seeds defaults only for keys never written, so an existing language choice or signed-in
        // session survives restarts. These exact values (guest, -1, noValue) are what the click
        // handler and menuElementsArray compare against to decide whether the user is signed in.
        if (getPreferencesString("language") == null) {
            savePreferencesString("language", "georgian");
        }
        if (getPreferencesString("userName") == null) {
            savePreferencesString("userName", "guest");
        }
        if (getPreferencesString("userId") == null) {
            savePreferencesString("userId", "-1");
        }
        if (getPreferencesString("sessionId") == null) {
            savePreferencesString("sessionId", "noValue");
        }

        mDrawerList = findViewById(R.id.navList);
        mDrawerLayout = findViewById(R.id.drawer_layout);

        mActivityTitle = getTitle().toString();
        addDrawerItems();
        setupDrawer();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);

        // On a recreation such as a rotation, the fragment manager restores the fragment already
        // shown, so the default screen is installed only on first creation.
        if (savedInstanceState == null) {
            selectItem(0);
        }
    }

    private void addDrawerItems() {
        menuArray = menuElementsArray();
        // A new adapter is built on each call rather than the old one being updated, so calling
        // this again after a language or sign-in change relabels every row.
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, menuArray);
        mDrawerList.setAdapter(mAdapter);
        // Positions follow the menuElementsArray order: 0 all rides, 1 my rides, 2 add ride, 3 log
        // in or sign out, 4 language switch.
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                if (position == 0) {
                    selectItem(position);
                }
                /*show myRides or logIn Activiy according to state of the user*/
                if (position == 1) {
                    // A user counts as a guest only when all three stored values still equal the
                    // defaults seeded in onCreate; a guest is sent to SignInActivity instead of
                    // the fragment.
                    if (getPreferencesString("userName").equals("guest")
                            && (getPreferencesString("userId").equals("-1"))
                            && (getPreferencesString("sessionId").equals("noValue"))
                            ) {
                        Intent signInIntent = new Intent(getApplicationContext(), SignInActivity.class);
                        startActivity(signInIntent);
                    } else {
                        selectItem(position);
                    }
                }
                if (position == 2) {
                    if (getPreferencesString("userName").equals("guest")
                            && (getPreferencesString("userId").equals("-1"))
                            && (getPreferencesString("sessionId").equals("noValue"))
                            ) {
                        Intent signInIntent = new Intent(getApplicationContext(), SignInActivity.class);
                        startActivity(signInIntent);
                    } else {
                        selectItem(position);
                    }

                }
                /* sign in, or ask to sign out */
                else if (position == 3) {

                    // The same row starts sign-in for a guest or, for anyone else, asks for
                    // confirmation before signing out.
                    if (getPreferencesString("userName").equals("guest")
                            && (getPreferencesString("userId").equals("-1"))
                            && (getPreferencesString("sessionId").equals("noValue"))
                            ) {
                        Intent signInIntent = new Intent(getApplicationContext(), SignInActivity.class);
                        startActivity(signInIntent);
                    } else {

                        new AlertDialog.Builder(MainActivity.this)
                                .setMessage(lang.logOutMessageTitle())
                                .setPositiveButton(lang.alertMessageOk(), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        /*sign Out*/
                                        try {

                                            // Writing back the three defaults makes later checks
                                            // treat the user as a guest again; selectItem(0)
                                            // leaves any signed-in screen, and addDrawerItems
                                            // turns row 3 back to the log-in label.
                                            savePreferencesString("userName", "guest");
                                            savePreferencesString("userId", "-1");
                                            savePreferencesString("sessionId", "noValue");

                                            selectItem(0);
                                            addDrawerItems();
                                        } catch (Exception e) {
                                            // A failure while resetting is logged and reported
                                            // with a toast, and the drawer keeps its old labels.
                                            e.printStackTrace();
                                            Toast.makeText(MainActivity.this, lang.alertMessageErrorTitle(), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                })
                                .setNegativeButton(lang.alertMessageNo(), null)
                                .show();

                    }


                }/*switch language between geo/eng */ else if (position == 4) {
                    // Example: a stored value of english becomes georgian, the all-rides screen is
                    // reloaded, and the drawer is rebuilt with the Georgian labels.
                    switchLanguage();
                    selectItem(0);
                    addDrawerItems();
                }

                // Runs after every click, including the ones that start SignInActivity or open the
                // sign-out dialog, so the drawer closes whatever action was chosen.
                mDrawerLayout.closeDrawer(mDrawerList);
            }
        });
    }

    /**
     * Maps drawer positions 0 to 2 to a new fragment instance; any other position leaves fragment
     * null and only logs an error. The chosen row is marked checked so the list highlights the
     * current screen.
     */
    private void selectItem(int position) {
        BaseFragment fragment = null;

        switch (position) {
            case 0:
                fragment = new AllRides();
                break;
            case 1:
                fragment = new MyRides();
                break;
            case 2:
                fragment = new AddRide();
                break;
        }

        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // No back-stack entry is added, so Back does not return to the previously shown
            // fragment.
            fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
            mDrawerList.setItemChecked(position, true);
            mDrawerLayout.closeDrawer(mDrawerList);

        } else {
            Log.e(this.getClass().getName(), "Error. Fragment is not created");
        }
    }

    private void setupDrawer() {
        // The toggle links the action-bar icon to the drawer; the open and close overrides
        // invalidate the options menu so it is prepared again for the new drawer state.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }

            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                invalidateOptionsMenu();
            }

        };

        mDrawerToggle.setDrawerIndicatorEnabled(true);
        // Registering the toggle as a drawer listener lets it animate its indicator as the drawer
        // slides.
        mDrawerLayout.addDrawerListener(mDrawerToggle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the toggle consume taps on the home icon to open or close the drawer before normal
        // menu handling.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after onCreate and any state restore makes the indicator match whether the
        // drawer is actually open.
        mDrawerToggle.syncState();
    }

    //get menu array based on selected language

    protected String[] menuElementsArray() {
        // Both arrays share the position order the click handler relies on; index 4 is the
        // language-switch row, and index 3 is overwritten below according to sign-in state.
        String[] menuEnglish = new String[]{"All Rides", "My Rides", "Add New Ride", "Log In", "ქართული"};
        String[] menuGeorgian = new String[]{"\u10e7\u10d5\u10d4\u10da\u10d0 \u10d3\u10d0\u10db\u10d2\u10d6\u10d0\u10d5\u10e0\u10d4\u10d1\u10d0",
                "\u10e9\u10d4\u10db\u10d8 \u10d3\u10d0\u10db\u10d2\u10d6\u10d0\u10d5\u10e0\u10d4\u10d1\u10d4\u10d1\u10d8",
                "\u10d3\u10d0\u10db\u10d0\u10e2\u10d4\u10d1\u10d0", "\u10e8\u10d4\u10e1\u10d5\u10da\u10d0", "English"};

        // A missing language value falls back to the Georgian labels, matching the default seeded
        // in onCreate; any stored value other than english also yields Georgian.
        String result = getPreferencesString("language");

        if (result != null) {

            if (result.equals("english")) {

                // Sign Out is shown only when none of the three values equals its guest default;
                // otherwise the row reads Log In.
                if ((!getPreferencesString("userName").equals("guest"))
                        && (!getPreferencesString("userId").equals("-1"))
                        && (!getPreferencesString("sessionId").equals("noValue"))
                        ) {
                    menuEnglish[3] = "Sign Out";
                } else {
                    menuEnglish[3] = "Log In";
                }

                return menuEnglish;
            } else {
                // Same sign-in rule as the English branch, applied to the Georgian label for row
                // 3.
                if ((!getPreferencesString("userName").equals("guest"))
                        && (!getPreferencesString("userId").equals("-1"))
                        && (!getPreferencesString("sessionId").equals("noValue"))
                        ) {
                    menuGeorgian[3] = "\u10d2\u10d0\u10e1\u10d5\u10da\u10d0";
                } else {
                    menuGeorgian[3] = "\u10e8\u10d4\u10e1\u10d5\u10da\u10d0";
                }

                return menuGeorgian;
            }
        } else {

            if ((!getPreferencesString("userName").equals("guest"))
                    && (!getPreferencesString("userId").equals("-1"))
                    && (!getPreferencesString("sessionId").equals("noValue"))
                    ) {
                menuGeorgian[3] = "\u10d2\u10d0\u10e1\u10d5\u10da\u10d0";
            } else {
                menuGeorgian[3] = "\u10e8\u10d4\u10e1\u10d5\u10da\u10d0";
            }
            return menuGeorgian;
        }
    }


    //switch language method

    protected void switchLanguage() {
        // Toggles between english and georgian; an unrecognized value is left unchanged, and a
        // missing one is set to georgian.
        String result = getPreferencesString("language");
        Log.d("mylog", "value from defaults: " + result);

        if (result != null) {
            if (result.equals("english")) {
                savePreferencesString("language", "georgian");
                Log.d("mylog", "------------>" + result);
            } else if (result.equals("georgian")) {
                savePreferencesString("language", "english");
                Log.d("mylog", "------------>" + result);
            }

        } else {
            savePreferencesString("language", "georgian");
        }
    }

    //save to shared preferences

    private void savePreferencesString(String key, String value) {
        // Each key is kept in its own preferences file named after the key, so a read must use
        // that key for both the file name and the entry, as getPreferencesString does. apply()
        // updates the in-memory copy at once and writes to disk in the background, so a read right
        // after a save sees the new value.
        SharedPreferences sharedPref = getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        Log.d("mylog", "value to save " + key);
        editor.apply();
    }

    //get from shared preferences

    private String getPreferencesString(String key) {
        // Returns null only when the key has never been saved; onCreate relies on that to seed
        // defaults, and the equals calls elsewhere depend on those defaults being present.
        SharedPreferences sharedPref = getSharedPreferences(key, Context.MODE_PRIVATE);
        String result = sharedPref.getString(key, null);
        Log.d("mylog", "value from " + key);
        return result;
    }
}
