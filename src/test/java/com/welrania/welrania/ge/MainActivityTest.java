/*
 * Tests MainActivity's start-up state and its navigation drawer. On first start, preference
 * defaults are written, and the drawer and title appear in the Georgian default. Drawer position 4
 * toggles the language and position 3 signs in or out. Each test starts StandInServer and builds
 * the activity with Robolectric, then reads the saved preferences through StandInServer.read.
 */
package com.welrania.welrania.ge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.welrania.welrania.ge.Activities.MainActivity;
import com.welrania.welrania.ge.Fragments.AllRides;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    /**
     * Reads the label at a drawer position straight from the adapter, without rendering a row.
     */
    private static String drawerItem(MainActivity activity, int position) {
        return (String) ((ListView) activity.findViewById(R.id.navList)).getAdapter().getItem(position);
    }

    @Test
    public void startSeedsDefaultsAndShowsAllRides() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        StandInServer.waitFor(() -> true);

        assertEquals("georgian", StandInServer.read(activity, "language"));
        assertEquals("guest", StandInServer.read(activity, "userName"));
        assertEquals("-1", StandInServer.read(activity, "userId"));
        assertEquals("noValue", StandInServer.read(activity, "sessionId"));

        ListView drawer = activity.findViewById(R.id.navList);
        // There are five entries. Position 3 is the sign-in or sign-out entry, and position 4 is
        // the language switch, whose label names the other language.
        assertEquals(5, drawer.getAdapter().getCount());
        assertEquals("ყველა დამგზავრება", drawerItem(activity, 0));
        assertEquals("შესვლა", drawerItem(activity, 3));
        assertEquals("English", drawerItem(activity, 4));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof AllRides);
        assertEquals("ყველა დამგზავრება", activity.getTitle().toString());
    }

    @Test
    public void drawerItemFourSwitchesLanguageBothWays() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView drawer = activity.findViewById(R.id.navList);

        // One click switches to English and a second switches back; the saved "language"
        // preference follows, and drawer labels are rebuilt in the new language.
        shadowOf(drawer).performItemClick(4);
        StandInServer.waitFor(() -> "All rides".equals(activity.getTitle().toString()));
        assertEquals("english", StandInServer.read(activity, "language"));
        assertEquals("Log In", drawerItem(activity, 3));
        assertEquals("ქართული", drawerItem(activity, 4));

        shadowOf(drawer).performItemClick(4);
        StandInServer.waitFor(() -> "ყველა დამგზავრება".equals(activity.getTitle().toString()));
        assertEquals("English", drawerItem(activity, 4));
    }

    @Test
    public void drawerItemThreeSignsOutAfterConfirming() throws Exception {
        // This first activity only supplies a context for signIn. A second activity is built
        // afterwards, so its drawer starts in the signed-in state and position 3 shows the
        // sign-out label.
        MainActivity setup = Robolectric.setupActivity(MainActivity.class);
        StandInServer.signIn(setup, "tamar");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("გასვლა", drawerItem(activity, 3));

        shadowOf((ListView) activity.findViewById(R.id.navList)).performItemClick(3);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming resets userName, userId and sessionId to the same guest values seeded on
        // first start, and the drawer goes back to the sign-in label.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandInServer.waitFor(() -> true);

        assertEquals("guest", StandInServer.read(activity, "userName"));
        assertEquals("-1", StandInServer.read(activity, "userId"));
        assertEquals("noValue", StandInServer.read(activity, "sessionId"));
        assertEquals("შესვლა", drawerItem(activity, 3));
    }
}
