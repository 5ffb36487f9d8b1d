/*
 * Robolectric tests for the ride list on the main screen. They cover row contents, avatar loading
 * and clearing when a row is reused, search filtering and its reset on close, opening a ride's
 * detail fragment, and the dial action in the row menu. Before each test, setUp saves prefs
 * through StandInServer, builds MainActivity and waits for two rows. The row and text helpers
 * inflate a fresh row and read one TextView's text. Loading, filtering and fragment changes happen
 * asynchronously, so each check waits on a StandInServer.waitFor condition instead of asserting at
 * once.
 */
package com.welrania.welrania.ge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.welrania.welrania.ge.Activities.MainActivity;
import com.welrania.welrania.ge.Fragments.SingleRide;
import com.welrania.welrania.ge.Helpers.Utils;
import com.welrania.welrania.ge.Models.RidesModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AllRidesTest {

    private MainActivity activity;
    private ListView list;

    /** Two rides on the server, of a user who is then signed out; the app opens in English. */
    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        StandInServer.signIn(context, "driver");
        StandInServer.addRide(context, "1", "2", "20");
        StandInServer.addRide(context, "3", "5", "15");
        StandInServer.save(context, "userName", "guest");
        StandInServer.save(context, "userId", "-1");
        StandInServer.save(context, "sessionId", "noValue");
        StandInServer.save(context, "language", "english");
        // The preferences are written before the activity is built, so they are in place when it
        // starts and its list begins loading.
        activity = Robolectric.setupActivity(MainActivity.class);
        list = activity.findViewById(R.id.all_rides_listview);
        // Waits for both rides, because the adapter is filled only after the load returns.
        StandInServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
    }

    private View row(int position) {
        // A null convertView makes the adapter inflate a new row on each call, so tests never
        // share a view by accident.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void browseShowsEachRideWithItsAvatar() throws Exception {
        View row = row(0);
        // An arrow joins the start and end cities; a bullet separates date from time and phone
        // from name in the rows below.
        assertEquals("Tbilisi \u2192 Batumi", text(row, R.id.destination));
        assertEquals("20/12/2026 \u2022 10:00", text(row, R.id.date));
        assertEquals("20", text(row, R.id.price));
        assertEquals("3", text(row, R.id.seats));
        assertEquals("599123456 \u2022 Giorgi", text(row, R.id.info));
        assertEquals("No smoking", text(row, R.id.comment));
        assertEquals("Driver", text(row, R.id.rideType));
        assertEquals("Kutaisi \u2192 Gori", text(row(1), R.id.destination));

        ImageView avatar = row.findViewById(R.id.thumbnail);
        // The avatar arrives by a separate download after the row is built, so the test waits for
        // a drawable before checking the decoded bitmap.
        StandInServer.waitFor(() -> avatar.getDrawable() != null);
        assertEquals(64, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());

        // the row reused for a ride that has no user image
        ((RidesModel) list.getAdapter().getItem(1)).setUserImage("");
        // Passing the old row as convertView reproduces list recycling; a ride with an empty image
        // must clear the first ride's avatar instead of keeping it.
        list.getAdapter().getView(1, row, list);
        assertNull(avatar.getDrawable());
    }

    @Test
    public void anImageDownloadCutOffMidwayFails() {
        // Sends 100 bytes and then throws, so the test checks that Utils.CopyStream passes the
        // IOException up instead of returning with partial data.
        InputStream cutOff = new InputStream() {
            int sent;

            @Override
            public int read() throws IOException {
                if (sent++ < 100) {
                    return 'x';
                }
                throw new IOException("connection reset");
            }
        };
        assertThrows(IOException.class, () -> Utils.CopyStream(cutOff, new ByteArrayOutputStream()));
    }

    @Test
    public void searchKeepsMatchingRidesAndClosingRestoresAll() throws Exception {
        SearchView search = activity.findViewById(R.id.searchView);
        // The search view is expanded first. With submit false, filtering follows the text change
        // alone. The lowercase "kut" matching "Kutaisi" shows that the match ignores case.
        search.setIconified(false);
        search.setQuery("kut", false);
        StandInServer.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Kutaisi \u2192 Gori", text(row(0), R.id.destination));

        // The close button has a platform id that is not in the app's R class, so it is looked up
        // by name at run time.
        int closeButton = Resources.getSystem().getIdentifier("search_close_btn", "id", "android");
        search.findViewById(closeButton).performClick();
        StandInServer.waitFor(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void tappingARowShowsTheRide() throws Exception {
        shadowOf(list).performItemClick(0);
        // The fragment swap is asynchronous, so the test waits until the content frame holds a
        // SingleRide before reading its page.
        StandInServer.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SingleRide);
        assertEquals("Tbilisi \u2192 Batumi", activity.getTitle().toString());
        View page = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        assertEquals("20/12/2026", text(page, R.id.singeRideDate));
        assertEquals("10:00", text(page, R.id.singeRideTime));
        assertEquals("20", text(page, R.id.singeRidePrice));
        assertEquals("3", text(page, R.id.singeRideSeats));
        assertEquals("Toyota Prius", text(page, R.id.singeRideCar));
        assertEquals("599123456", text(page, R.id.singeRidePhone));
        assertEquals("Driver", text(page, R.id.singeRideType));
        // The user name shows the name followed by a number; the regex accepts any digits.
        assertTrue(text(page, R.id.singleRideUserName).matches("Giorgi \\d+"));
        assertEquals("No smoking", text(page, R.id.singleRideComment));
        ImageView avatar = page.findViewById(R.id.thumbnail_in_single_ride);
        StandInServer.waitFor(() -> avatar.getDrawable() != null);
    }

    @Test
    public void rowMenuButtonDialsThePhone() throws Exception {
        row(0).findViewById(R.id.all_rides_listview_row_menu_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's message is the ride's phone number, and its positive button starts an
        // ACTION_DIAL intent with a tel: URI for that number.
        assertEquals("599123456", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandInServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:599123456", dial.getDataString());
    }
}
