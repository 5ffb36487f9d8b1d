package com.welrania.welrania.ge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.welrania.welrania.ge.Activities.MainActivity;
import com.welrania.welrania.ge.Activities.SignInActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    private static String latestAlert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void signInChecksFieldsShowsServerErrorsAndStoresTheSession() throws Exception {
        StandInServer.signUp("levan", "Levan", "1");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf((ListView) main.findViewById(R.id.navList)).performItemClick(3);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), intent.getComponent().getClassName());
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
        EditText userName = activity.findViewById(R.id.userNameSignIn);
        EditText password = activity.findViewById(R.id.passwordSignIn);
        Button submit = activity.findViewById(R.id.submitButtonSignIn);

        submit.performClick();
        assertEquals("შეავსეთ ყველა ველი!", latestAlert());

        userName.setText("levan");
        password.setText("wrong-one");
        submit.performClick();
        StandInServer.waitFor(() -> "არასწორი სისტემური სახელი ან პაროლი".equals(latestAlert()));
        assertEquals("guest", StandInServer.read(activity, "userName"));

        password.setText("secret1");
        submit.performClick();
        StandInServer.waitFor(() -> activity.isFinishing());
        assertEquals("levan", StandInServer.read(activity, "userName"));
        assertEquals("1", StandInServer.read(activity, "userId"));
        assertEquals(36, StandInServer.read(activity, "sessionId").length());
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
