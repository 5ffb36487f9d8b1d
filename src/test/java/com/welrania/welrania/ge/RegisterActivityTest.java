package com.welrania.welrania.ge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.welrania.welrania.ge.Activities.RegisterActivity;
import com.welrania.welrania.ge.Activities.SignInActivity;
import com.welrania.welrania.ge.Activities.TermsAndConditionsActivity;
import com.welrania.welrania.ge.Helpers.Language;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private SignInActivity signIn;
    private RegisterActivity activity;

    /** The register screen, opened from the sign-in screen's "new account" line, in English. */
    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        StandInServer.save(RuntimeEnvironment.getApplication(), "language", "english");
        signIn = Robolectric.setupActivity(SignInActivity.class);
        signIn.findViewById(R.id.newAccountSignIn).performClick();
        Intent intent = shadowOf(signIn).getNextStartedActivity();
        activity = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String latestAlert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void registerChecksTheFormThenCreatesAUserWhoCanSignIn() throws Exception {
        type(R.id.nameRegistration, "Nino");
        type(R.id.lastNameRegistration, "Beridze");
        type(R.id.birthYearRegistration, "1995");
        ((Spinner) activity.findViewById(R.id.genderRegistration)).setSelection(2);
        type(R.id.userNameRegistration, "nino");
        type(R.id.passwordRegistration, "secret1");
        type(R.id.repeatPasswordRegistration, "secret2");
        type(R.id.emailRegistration, "nino@example.ge");
        type(R.id.repeatEmailRegistration, "nino@example.ge");
        activity.findViewById(R.id.submitButtonRegistration).performClick();
        assertEquals("Passwords don't match!", latestAlert());

        type(R.id.repeatPasswordRegistration, "secret1");
        activity.findViewById(R.id.submitButtonRegistration).performClick();
        StandInServer.waitFor(() -> "Your account is created".equals(latestAlert()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandInServer.waitFor(() -> activity.isFinishing());

        ((EditText) signIn.findViewById(R.id.userNameSignIn)).setText("nino");
        ((EditText) signIn.findViewById(R.id.passwordSignIn)).setText("secret1");
        signIn.findViewById(R.id.submitButtonSignIn).performClick();
        StandInServer.waitFor(() -> "nino".equals(StandInServer.read(signIn, "userName")));
        assertEquals("1", StandInServer.read(signIn, "userId"));
    }

    @Test
    public void termsButtonShowsTheTermsInTheCurrentLanguage() throws Exception {
        activity.findViewById(R.id.termsAndConditionsButtonRegistration).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        TermsAndConditionsActivity terms = Robolectric.buildActivity(TermsAndConditionsActivity.class, intent).setup().get();
        Language lang = new Language(terms);
        assertEquals("Terms And Conditions", terms.getTitle().toString());
        WebView webView = terms.findViewById(R.id.termsAndConditionsWebView);
        assertEquals(lang.termsAndConditionsText(), shadowOf(webView).getLastLoadDataWithBaseURL().data);
    }
}
