package com.welrania.welrania.ge;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import stubs.RidesServer;

/** Test helper: the stand-in server, emptied for each test, and waits for the app's requests. */
public class StandInServer {

    private static RidesServer server;

    /** Starts the server once, pointing the app at it before CommonUtility is loaded, and empties it. */
    public static void start() throws Exception {
        if (server == null) {
            server = RidesServer.start(0);
            System.setProperty("hostUrl", "http://127.0.0.1:" + server.port());
        }
        server.reset();
    }

    /** Runs the main looper until the condition holds, while the app's requests run in the background. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("waited in vain");
    }

    public static String request(String pathAndQuery) throws Exception {
        URL url = new URL(System.getProperty("hostUrl") + pathAndQuery);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }

    /** Registers a user on the server. */
    public static void signUp(String userName, String name, String gender) throws Exception {
        request("/mobileAPI/signUp.php?name=" + name + "&lastName=Test&birthYear=1990&gender=" + gender
                + "&userName=" + userName + "&password=secret1&email=" + userName + "@example.ge&system=android&language=english");
    }

    /** Registers and signs in a user, storing userName, userId and sessionId as the app does. */
    public static void signIn(Context context, String userName) throws Exception {
        signUp(userName, "Giorgi", "1");
        JSONObject answer = new JSONArray(request("/mobileAPI/signIn.php?userName=" + userName
                + "&password=secret1&system=android&language=english")).getJSONObject(0);
        save(context, "userName", userName);
        save(context, "userId", answer.getString("user_id"));
        save(context, "sessionId", answer.getString("session_id"));
    }

    /** Adds a ride for the signed-in user of the context, with values of the server's lists. */
    public static void addRide(Context context, String departCity, String arriveCity, String price) throws Exception {
        String answer = request("/mobileAPI/addAnnouncement.php?requestType=2&language=english"
                + "&userId=" + read(context, "userId") + "&sessionId=" + read(context, "sessionId")
                + "&voyageType=1&departCity=" + departCity + "&arriveCity=" + arriveCity + "&date=20/12/2026&time=2"
                + "&place=3&price=" + price + "&car=Toyota&model=Prius&phoneCode=599&phoneNumber=123456&comments=No+smoking");
        if (!answer.contains("success")) {
            fail(answer);
        }
    }

    public static void save(Context context, String key, String value) {
        context.getSharedPreferences(key, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String read(Context context, String key) {
        return context.getSharedPreferences(key, Context.MODE_PRIVATE).getString(key, null);
    }
}
