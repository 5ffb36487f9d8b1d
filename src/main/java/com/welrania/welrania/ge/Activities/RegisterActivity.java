/*
 * Collects a new account's details on a localized form, checks them on the device and sends them
 * to a sign-up endpoint in a background task, then shows the server's reply in a dialog. onCreate
 * reads the saved language preference, fills hints, labels and the gender spinner through
 * Language, and wires the terms and submit buttons. Submit runs its checks in a fixed order and
 * calls signUp only when every check passes. signUp builds a query URL from the values, reads the
 * reply off the main thread, and parses the first object of a JSON array. A "success" result
 * closes the activity once OK is tapped.
 */
package com.welrania.welrania.ge.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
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
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity {

    /**
     * Built in a field initializer, so it gets the activity as its context at construction, before
     * onCreate runs; every hint, label and alert text below comes from it.
     */
    Language lang = new Language(this);
    /**
     * The saved "language" preference, passed unchanged as the request's language parameter; it is
     * null when nothing was saved, because getPreferencesString defaults to null.
     */
    private String language;
    private EditText nameText, lastNameText, birthYearText, userNameText, passwordText, repeatPasswordText, emailText, repeatEmailText;
    /**
     * Its first row is a placeholder; genderValue turns the selected row label into the code that
     * is sent.
     */
    private Spinner genderSpinner;

    /**
     * @description:
     * on create event
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        Window window = getWindow();
        // The status bar colour set on the next line only takes effect while the window draws the
        // system bar backgrounds, which this flag enables.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));

        // Read once here, so a language change made elsewhere while this screen is open is not
        // seen by signUp.
        this.language = this.getPreferencesString("language");

        /**
         * @description:
         * identify elements with id
         */
        nameText = findViewById(R.id.nameRegistration);
        lastNameText = findViewById(R.id.lastNameRegistration);
        birthYearText = findViewById(R.id.birthYearRegistration);
        genderSpinner = findViewById(R.id.genderRegistration);
        userNameText = findViewById(R.id.userNameRegistration);
        passwordText = findViewById(R.id.passwordRegistration);
        repeatPasswordText = findViewById(R.id.repeatPasswordRegistration);
        emailText = findViewById(R.id.emailRegistration);
        repeatEmailText = findViewById(R.id.repeatEmailRegistration);
        TextView termsLabel = findViewById(R.id.termsAndConditionsLabelRegistration);
        Button termsButton = findViewById(R.id.termsAndConditionsButtonRegistration);
        Button submitButton = findViewById(R.id.submitButtonRegistration);

        /**
         * @description:
         * setup elements
         */
        nameText.setHint(lang.fieldNamePlaceHolderRegistration());
        lastNameText.setHint(lang.fieldLastNamePlaceHolderRegistration());
        birthYearText.setHint(lang.fieldBirthYearUserNamePlaceHolderRegistration());
        userNameText.setHint(lang.fieldUserNamePlaceHolderRegistration());
        passwordText.setHint(lang.fieldPasswordPlaceHolderRegistration());
        repeatPasswordText.setHint(lang.fieldRepeatPasswordPlaceHolderRegistration());
        emailText.setHint(lang.fieldEmailPlaceHolderRegistration());
        repeatEmailText.setHint(lang.fieldRepeatEmailPlaceHolderRegistration());

        // Row order matters: the placeholder is at position 0, then male and female. genderValue
        // compares against the same Language strings, so the placeholder maps to "" and fails the
        // empty-field check.
        ArrayAdapter<String> genderAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                new String[]{lang.fieldGenderPlaceHolderRegistertion(), lang.returnMaleRegistration(), lang.returnFemaleRegistration()});
        genderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genderSpinner.setAdapter(genderAdapter);

        termsLabel.setText(lang.termsAndConditionsLabelText());
        termsButton.setText(lang.termsAndConditionsButtonText());
        submitButton.setText(lang.submitButtonRegistration());

        /**
         * @description:
         * terms and conditions button action
         */
        termsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the terms screen on top of this one, so the form and its typed values
                // remain underneath.
                Intent intent = new Intent(getApplicationContext(), TermsAndConditionsActivity.class);
                startActivity(intent);
            }
        });

        /**
         * @description:
         * handle submit registration button
         */
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameText.getText().toString();
                String lastName = lastNameText.getText().toString();
                String birthYear = birthYearText.getText().toString();
                String userName = userNameText.getText().toString();
                String password = passwordText.getText().toString();
                String email = emailText.getText().toString();
                // String.valueOf turns a missing selection into the text "null", which matches
                // neither label, so genderValue returns "".
                String gender = genderValue(String.valueOf(genderSpinner.getSelectedItem()));

                // Only the first failing check shows a message. For example, a 4-character
                // password that also differs from its repeat reports the mismatch, not the length.
                if (name.isEmpty() || lastName.isEmpty() || birthYear.isEmpty() || userName.isEmpty()
                        || password.isEmpty() || email.isEmpty() || gender.isEmpty()) {
                    alert("", lang.enterDataToFieldsMessageRegistration());
                } else if (!password.equals(repeatPasswordText.getText().toString())) {
                    alert("", lang.passwordDontMatchMessageRegistration());
                } else if (password.length() < 6) {
                    // The minimum is 6 characters, so "abcde" is rejected and "abcdef" passes.
                    alert("", lang.passwordNotLessThanSixSymbolsMessageRegistration());
                } else if (!email.equals(repeatEmailText.getText().toString())) {
                    alert("", lang.emailsDoesntMatchMessageRegistration());
                } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    // Runs after the equality check, so the format is judged on an address both
                    // fields agree on.
                    alert("", lang.emailErrorMatchMessageRegistration());
                } else {
                    // Values go in raw; signUp encodes the free-text fields for the URL.
                    signUp(name, lastName, birthYear, gender, userName, password, email, language);
                }
            }
        });
    }

    /**
     * @param label the chosen gender row
     * @return "1" for male, "2" for female, "" for the placeholder row
     */
    private String genderValue(String label) {
        // Matching is by the displayed label. For example, picking the female row gives "2", and
        // the placeholder row falls through to "".
        if (label.equals(lang.returnMaleRegistration())) {
            return "1";
        } else if (label.equals(lang.returnFemaleRegistration())) {
            return "2";
        }
        return "";
    }

    /**
     * @param title
     * @param message
     * @param onOk runs after OK, may be null
     * @description: message alert function
     */
    private void alert(String title, String message, DialogInterface.OnClickListener onOk) {
        // When onOk is null, the OK button just closes the dialog with no further action.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(lang.alertMessageOk(), onOk)
                .show();
    }

    private void alert(String title, String message) {
        // For messages that need no follow-up after OK.
        alert(title, message, null);
    }

    /**
     * @description: sign up function, the values are URL-encoded
     */
    private void signUp(final String name, final String lastName, final String birthYear, final String gender,
                        final String userName, final String password, final String email, final String languageParam) {

        // A local class that reads the enclosing method's final parameters directly, so
        // doInBackground ignores its params. resultJson starts as "", so any failure returns "".
        class SignUpTask extends AsyncTask<String, Void, String> {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String resultJson = "";

            @Override
            protected String doInBackground(String... params) {
                try {
                    // Each free-text value goes through URLEncoder with UTF-8, so spaces become
                    // "+" and "&" becomes "%26" and cannot split the query. gender is only ever
                    // "1" or "2" and is appended as is.
                    URL url = new URL(CommonUtility.HOST_URL + "/" + CommonUtility.URL_DIRECTORY + "/" + CommonUtility.SIGN_UP_FILE
                            + "?name=" + URLEncoder.encode(name, "UTF-8") + "&lastName=" + URLEncoder.encode(lastName, "UTF-8")
                            + "&birthYear=" + URLEncoder.encode(birthYear, "UTF-8") + "&gender=" + gender
                            + "&userName=" + URLEncoder.encode(userName, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8")
                            + "&email=" + URLEncoder.encode(email, "UTF-8") + "&system=" + CommonUtility.SYSTEM + "&language=" + languageParam);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    // The parameters travel in the URL query; no request body is written.
                    urlConnection.setRequestMethod("POST");
                    urlConnection.connect();
                    // getInputStream throws on an HTTP error status, and the catch below then
                    // leaves the result as "".
                    InputStream inputStream = urlConnection.getInputStream();
                    StringBuilder buffer = new StringBuilder();

                    reader = new BufferedReader(new InputStreamReader(inputStream));
                    String line;
                    // readLine drops line breaks, so a multi-line JSON reply is joined into one
                    // string; JSON tokens do not depend on those breaks.
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }

                    resultJson = buffer.toString();

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on both success and failure, so the connection is released either way.
                    if (urlConnection != null) urlConnection.disconnect();
                }
                return resultJson;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // "" means the request failed. The literal text "null" covers a server that
                // answered with nothing useful. Both cases show the generic error text.
                if (result.equals("") || result.equals("null")) {
                    alert("", lang.alertMessageErrorTitle());
                    return;
                }

                try {
                    // Expects an array whose first object holds "message" and "result"; any other
                    // shape lands in the catch below.
                    JSONObject event = new JSONArray(result).getJSONObject(0);
                    String resultMessage = event.getString("message");

                    if (event.getString("result").equals("success")) {
                        // back to the sign in screen
                        alert("", resultMessage, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                finish();
                            }
                        });
                    } else {
                        alert("", resultMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // execute() takes no arguments, because the task reads the captured parameters instead.
        new SignUpTask().execute();
    }

    /**
     * @param key
     * @return value (string)
     * @description: get element by key
     */
    private String getPreferencesString(String key) {
        // The key names both the preferences file and the entry in it, so "language" is read from
        // a file also called "language".
        SharedPreferences mPrefs = getSharedPreferences(key, MODE_PRIVATE);
        String data = mPrefs.getString(key, null);
        Log.d("mylog", "value from " + data);
        return data;
    }
}
