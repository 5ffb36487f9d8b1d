/*
 * Shows the sign-in screen and records the user name and password as they are typed. On submit it
 * sends them, with the saved language, to the sign-in endpoint in a background AsyncTask. The
 * reply is parsed as a JSON array, and its first object carries "result" and "message". On "error"
 * the message is shown in a dialog; on "success" the user name, user id and session id are stored
 * and MainActivity opens. Each preference lives in its own SharedPreferences file named after its
 * key, so savePreferencesString and getPreferencesString must be called with the same key.
 */
package com.welrania.welrania.ge.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.welrania.welrania.ge.Helpers.CommonUtility;
import com.welrania.welrania.ge.Helpers.Language;
import com.welrania.welrania.ge.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends AppCompatActivity {

    /**
     * Built when the activity object is constructed, before onCreate runs; every label, hint,
     * button text and alert message on this screen comes from it.
     */
    Language lang = new Language(this);
    /**
     * Set only by the text watcher below, so it stays null until the user types in the field;
     * typing and then deleting everything leaves an empty string, not null.
     */
    private String userName;
    private String password;
    /**
     * Read from the "language" preference in onCreate; it is null if nothing was saved under that
     * key, and is passed to the sign-in request as it is.
     */
    private String language;
    private EditText userNameText;
    private EditText userPassword;
    private Button submitButton;
    private TextView newAccount;

    /**
     * @description:
     * on create event
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which return views from this
        // content.
        setContentView(R.layout.activity_sign_in);

        /**
         * @description:
         * main layout params
         */

        Window window = getWindow();
        // This flag is needed for setStatusBarColor on the next line to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this,R.color.colorPrimary));

        /**
         * @description:
         * store application language
         */

        this.language = this.getPreferencesString("language");


        /**
         * @description:
         * identify elements with id
         */

        this.userNameText = findViewById(R.id.userNameSignIn);
        this.userPassword = findViewById(R.id.passwordSignIn);
        this.submitButton = findViewById(R.id.submitButtonSignIn);
        this.newAccount = findViewById(R.id.newAccountSignIn);


        /**
         * @description:
         * setup elements
         */

        userNameText.setBackgroundColor(Color.WHITE);
        userPassword.setBackgroundColor(Color.WHITE);

        // Hints and button texts come from the Language helper rather than from fixed layout
        // strings.
        userNameText.setHint(lang.fieldUserNamePlaceHolderSignIn());
        userPassword.setHint(lang.fieldPasswordPlaceHolderSignIn());

        submitButton.setText(lang.submitButtonSignIn());
        newAccount.setText(lang.registerButtonSignIn());

        /**
         * @description:
         * register button action
         */
        newAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens registration on top of this screen without finishing it, so Back returns
                // here.
                Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
                startActivity(intent);
            }
        });




        /**
         * @description:
         * set user name events
         */
        userNameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.i("change", String.valueOf(userNameText.getText()));
                // Copies the whole field text on every change, so userName always mirrors the
                // field's current contents.
                userName = String.valueOf(userNameText.getText());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        /**
         * @description:
         * set user password events
         */
        userPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Mirrors the password field the same way; the submit handler reads these two
                // fields, not the EditText views.
                password = String.valueOf(userPassword.getText());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });



        /**
         * @description:
         * handle submit sign in button
         */

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.wtf("userName", userName);

                Log.i("onclick", "button  clicked");
                // Passes once both fields have been typed in at least once; a field typed and then
                // cleared holds "" and still passes, so an empty value is sent.
                if (userName != null && password != null) {
                    signIn(userName, password, language);

                } else {
                    // Reached only when a field was never typed in; the title is empty and the
                    // message comes from Language.
                    alert("", lang.enterDataToFieldsMessageSignIn());
                }

            }

        });











    }

    /**
     * @param title
     * @param message
     * @description: message alert function
     */
    private void alert(String title, String message) {

        // One-button dialog whose OK handler does nothing, so pressing it only dismisses the
        // dialog.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(lang.alertMessageOk(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })

                .show();


    }

    /**
     * @param userNameParam
     * @param userPasswordParam
     * @param languageParam
     * @description: sign in function, using user name and password
     */
    private void signIn(final String userNameParam, final String userPasswordParam, final String languageParam) {


        try {
            // Local AsyncTask that captures the final parameters; the network call runs in
            // doInBackground off the main thread, and the reply is handled in onPostExecute on the
            // main thread.
            class SignInTask extends AsyncTask<String, Void, String> {
                HttpURLConnection urlConnection = null;
                BufferedReader reader = null;
                /**
                 * Starts empty, so any exception during the request makes doInBackground return
                 * "", which onPostExecute turns into the generic error alert.
                 */
                String resultJson = "";

                @Override
                protected String doInBackground(String... params) {
                    try {

                        // Builds the endpoint from the CommonUtility host, directory and file
                        // constants, then appends user name, password, system and language as
                        // query parameters.
                        URL url = new URL(CommonUtility.HOST_URL + "/" + CommonUtility.URL_DIRECTORY + "/" + CommonUtility.SIGN_IN_FILE + "?userName=" + userNameParam + "&password=" + userPasswordParam + "&system=" + CommonUtility.SYSTEM + "&language=" + languageParam);
                        urlConnection = (HttpURLConnection) url.openConnection();
                        urlConnection.setRequestMethod("POST");
                        urlConnection.connect();
                        InputStream inputStream = urlConnection.getInputStream();
                        StringBuilder buffer = new StringBuilder();

                        reader = new BufferedReader(new InputStreamReader(inputStream));
                        String line;
                        // Lines are joined without separators, which does not change how the JSON
                        // parses.
                        while ((line = reader.readLine()) != null) {
                            buffer.append(line);
                        }

                        resultJson = buffer.toString();

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs after success and failure alike, so the connection is released
                        // either way.
                        if (urlConnection != null) urlConnection.disconnect();
                    }
                    return resultJson;


                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);

                    Log.wtf("add_json --->", result);


                    // A body that is exactly the text null ends the flow silently, with no alert.
                    if (result.equals("null")) {
                        Log.i("--->", "return");
                        return;
                    }

                    // An empty result, from a failed request or an empty reply, goes to the else
                    // branch below and shows the generic error.
                    if (!result.equals("") ) {


                        try {
                            JSONArray dataJsonObj = new JSONArray(result);
                            JSONObject event;

                            String resultStatus;
                            String resultMessage;
                            String userId;
                            String sessionId;





                            // Only the first array element is used; an empty array or a missing
                            // key makes getJSONObject or getString throw JSONException, which the
                            // catch below reports with the generic error.
                            event = dataJsonObj.getJSONObject(0);
                            if (event != null && event.getString("result") != null) {
                                resultStatus = event.getString("result");
                                Log.i("--->", event.getString("result"));
                            } else {
                                resultStatus = "error";
                            }

                            if (event != null && event.getString("message") != null) {
                                resultMessage = event.getString("message");
                                Log.i("--->", event.getString("message"));
                            } else {
                                resultMessage = "";
                            }


                            // Any status other than "error" or "success" leaves the screen
                            // unchanged and shows no message.
                            if (resultStatus.equals("error")) {
                                try {
                                    alert("", resultMessage);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }else if (resultStatus.equals("success")){
                                try {

                                    if (event != null && event.getString("user_id") != null) {
                                        userId = event.getString("user_id");
                                        Log.i("--->", event.getString("user_id"));
                                    } else {
                                        userId = "";
                                    }

                                    if (event != null && event.getString("session_id") != null) {
                                        sessionId = event.getString("session_id");
                                    } else {
                                        sessionId = "";

                                    }
                                    // Each value goes to its own preferences file named after its
                                    // key; apply updates the in-memory values at once and writes
                                    // to disk in the background.
                                    savePreferencesString("userName",userNameParam);
                                    savePreferencesString("userId",userId);
                                    savePreferencesString("sessionId",sessionId);


                                    Intent myIntent = new Intent(getApplicationContext(), MainActivity.class);

                                    // clear activities above MainActivity
                                    myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    myIntent.putExtra("EXIT", true);


                                    startActivity(myIntent);
                                    // Removes the sign-in screen from the back stack, so Back from
                                    // MainActivity does not return here.
                                    finish();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Malformed JSON, an empty array and a missing key all end here with
                            // the generic error alert.
                            alert("", lang.alertMessageErrorTitle());
                        }


                    } else {
                        Log.i("--->", "return");
                        alert("", lang.alertMessageErrorTitle());
                    }
                }
            }
            SignInTask request = new SignInTask();
            // execute() passes no arguments, and doInBackground ignores its params in favor of the
            // captured finals.
            request.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param key
     * @param value
     * @description: save element function, by key and value
     */
    private void savePreferencesString(String key, String value) {
        // The key is both the preferences file name and the entry key inside it, so each saved
        // value sits in a separate file.
        SharedPreferences mPrefs = getSharedPreferences(key, MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putString(key, value);
        Log.d("mylog", "value to save " + key);
        mEditor.apply();
    }

    /**
     * @param key
     * @return value (string)
     * @description: get element by key
     */
    private String getPreferencesString(String key) {
        SharedPreferences mPrefs = getSharedPreferences(key, MODE_PRIVATE);
        // Returns null when nothing has been saved under this key in its file.
        String data = mPrefs.getString(key, null);
        Log.d("mylog", "value from " + data);
        return data;
    }

}
