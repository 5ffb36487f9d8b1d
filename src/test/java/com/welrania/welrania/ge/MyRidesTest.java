/*
 * Tests the signed-in user's own rides. It checks that the list shows only that user's rides, that
 * a guest is sent to SignInActivity, that the add form validates and stores a ride, that editing
 * presets the form, and that delete needs confirming. open builds a fresh MainActivity, taps a
 * drawer item and waits for the fragment; shown and myRides add waits for a visible form or a
 * filled adapter. serverRides queries the announcements endpoint directly, so the assertions cover
 * what the app stored, not only what it shows.
 */
package com.welrania.welrania.ge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welrania.welrania.ge.Activities.MainActivity;
import com.welrania.welrania.ge.Activities.SignInActivity;
import com.welrania.welrania.ge.Fragments.AddRide;
import com.welrania.welrania.ge.Fragments.MyRides;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyRidesTest {

    private Context context;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        context = RuntimeEnvironment.getApplication();
        StandInServer.save(context, "language", "english");
    }

    /** Opens a drawer item and waits for its fragment to be shown. */
    private View open(int position, Class<? extends Fragment> type) throws Exception {
        // Each call stores a new activity in the field, so shown and the later assertions act on
        // the screen opened last.
        activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf((ListView) activity.findViewById(R.id.navList)).performItemClick(position);
        return shown(type);
    }

    private View shown(Class<? extends Fragment> type) throws Exception {
        StandInServer.waitFor(() -> type.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame)));
        View view = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        // For AddRide, the fragment being present is not enough; the test also waits until its
        // view is VISIBLE before using the form.
        if (type == AddRide.class) {
            StandInServer.waitFor(() -> view.getVisibility() == View.VISIBLE);
        }
        return view;
    }

    private static ListView myRides(View page) throws Exception {
        ListView list = page.findViewById(R.id.my_rides_listview);
        StandInServer.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String latestAlert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no alert has appeared yet, so a comparison with the expected message
        // fails instead of throwing.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    private static void select(View form, int spinner, int position) {
        ((Spinner) form.findViewById(spinner)).setSelection(position);
    }

    private static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private JSONArray serverRides() throws Exception {
        // An empty searchWord asks for every ride regardless of owner, which lets the tests count
        // what the server holds.
        return new JSONArray(StandInServer.request("/mobileAPI/announcements.php?language=english&searchWord="));
    }

    @Test
    public void listShowsOnlyTheUsersOwnRidesSendsAGuestToSignInAndAddOpensTheForm() throws Exception {
        activity = Robolectric.setupActivity(MainActivity.class);
        // As a guest, position 1 starts SignInActivity instead of showing the list.
        shadowOf((ListView) activity.findViewById(R.id.navList)).performItemClick(1);
        assertEquals(SignInActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // One ride belongs to another user and one to the signed-in user, so a count of 1 shows
        // that the list filters by owner.
        StandInServer.signIn(context, "other");
        StandInServer.addRide(context, "4", "6", "10");
        StandInServer.signIn(context, "me");
        StandInServer.addRide(context, "1", "2", "20");

        ListView list = myRides(open(1, MyRides.class));
        assertEquals("My rides", activity.getTitle().toString());
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Tbilisi \u2192 Batumi", text(row, R.id.my_rides_destination));
        assertEquals("20/12/2026", text(row, R.id.my_rides_date));

        // The action_add menu item switches the content to the AddRide form.
        shadowOf(activity).clickMenuItem(R.id.action_add);
        shown(AddRide.class);
    }

    @Test
    public void reloadWithNoRidesLeftEmptiesTheList() throws Exception {
        StandInServer.signIn(context, "me");
        StandInServer.addRide(context, "1", "2", "20");
        ListView list = myRides(open(1, MyRides.class));
        assertEquals(1, list.getAdapter().getCount());
        // Removes the only ride on the server directly, with the saved userId and sessionId, so
        // the app's list still shows it until it reloads.
        StandInServer.request("/mobileAPI/myAnnouncements.php?requestType=2&announcemetId=1&userId="
                + StandInServer.read(context, "userId") + "&sessionId=" + StandInServer.read(context, "sessionId"));

        // opening the form hides the list, which reloads it
        shadowOf(activity).clickMenuItem(R.id.action_add);
        // An empty reply must clear the adapter instead of leaving the stale row.
        StandInServer.waitFor(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void addRideChecksTheFormAndStoresTheRide() throws Exception {
        StandInServer.signIn(context, "me");
        View form = open(2, AddRide.class);
        assertEquals("Add new ride", activity.getTitle().toString());
        // The spinner positions chosen here come back from the server as the values asserted at
        // the end.
        select(form, R.id.type_of_ride, 1);
        select(form, R.id.start_point_of_ride, 1);
        select(form, R.id.destination_of_ride, 2);
        select(form, R.id.time_of_ride, 2);
        select(form, R.id.phone_code, 6);
        form.findViewById(R.id.date_of_ride).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 11 appears as month 12 in the stored date.
        picker.updateDate(2026, 11, 24);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        type(form, R.id.number_of_seats, "16");
        type(form, R.id.price_of_seat, "50");
        type(form, R.id.car_model, "Prius");
        type(form, R.id.phone_number, "123456");
        type(form, R.id.ride_comment, "Two bags");
        StandInServer.waitFor(() -> true);

        // car_make is still on its first row, so this submit fails the all-fields check.
        form.findViewById(R.id.ride_add_button).performClick();
        assertEquals("All fields required!", latestAlert());

        select(form, R.id.car_make, 1);
        StandInServer.waitFor(() -> true);
        form.findViewById(R.id.ride_add_button).performClick();
        // The allowed seat count is 1 to 15, so 16 is rejected and the 4 typed next is accepted.
        assertEquals("The number of places should not be less than 1 and more than 15!", latestAlert());

        type(form, R.id.number_of_seats, "4");
        form.findViewById(R.id.ride_add_button).performClick();
        StandInServer.waitFor(() -> "Your ride is added".equals(latestAlert()));
        // Tapping OK on the success alert returns to the MyRides list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView list = myRides(shown(MyRides.class));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Tbilisi \u2192 Batumi", text(row, R.id.my_rides_destination));
        assertEquals("24/12/2026", text(row, R.id.my_rides_date));

        JSONArray rides = serverRides();
        assertEquals(1, rides.length());
        assertEquals("50", rides.getJSONObject(0).getString("price"));
        assertEquals("10:00", rides.getJSONObject(0).getString("time"));
        assertEquals("599123456", rides.getJSONObject(0).getString("phoneNumber"));
        assertEquals("Two bags", rides.getJSONObject(0).getString("comment"));
    }

    @Test
    public void tappingMyRideEditsItWithTheFormPreset() throws Exception {
        StandInServer.signIn(context, "me");
        StandInServer.addRide(context, "3", "5", "20");
        ListView list = myRides(open(1, MyRides.class));
        // Tapping a row opens the form in edit mode. The ride type spinner is preset and disabled,
        // so the type cannot change.
        shadowOf(list).performItemClick(0);
        View form = shown(AddRide.class);

        assertEquals("Edit ride", activity.getTitle().toString());
        assertEquals("20/12/2026", text(form, R.id.date_of_ride));
        assertEquals("3", text(form, R.id.number_of_seats));
        assertEquals("20", text(form, R.id.price_of_seat));
        assertEquals("Prius", text(form, R.id.car_model));
        assertEquals("123456", text(form, R.id.phone_number));
        assertEquals("No smoking", text(form, R.id.ride_comment));
        Spinner type = form.findViewById(R.id.type_of_ride);
        assertEquals("Driver", type.getSelectedItem());
        assertFalse(type.isEnabled());
        assertEquals("Kutaisi", ((Spinner) form.findViewById(R.id.start_point_of_ride)).getSelectedItem());
        assertEquals("Gori", ((Spinner) form.findViewById(R.id.destination_of_ride)).getSelectedItem());
        assertEquals("10:00", ((Spinner) form.findViewById(R.id.time_of_ride)).getSelectedItem());
        assertEquals("Toyota", ((Spinner) form.findViewById(R.id.car_make)).getSelectedItem());
        assertEquals("599", ((Spinner) form.findViewById(R.id.phone_code)).getSelectedItem());

        // Only the price changes. The server still holds exactly one ride afterwards, which shows
        // that an edit updates the ride instead of adding one.
        type(form, R.id.price_of_seat, "30");
        StandInServer.waitFor(() -> true);
        form.findViewById(R.id.ride_add_button).performClick();
        StandInServer.waitFor(() -> "Your ride is changed".equals(latestAlert()));
        JSONArray rides = serverRides();
        assertEquals(1, rides.length());
        assertEquals("30", rides.getJSONObject(0).getString("price"));
        assertEquals("Kutaisi", rides.getJSONObject(0).getString("departCity"));
    }

    @Test
    public void deleteButtonRemovesTheRideAfterConfirming() throws Exception {
        StandInServer.signIn(context, "me");
        StandInServer.addRide(context, "1", "2", "20");
        StandInServer.addRide(context, "3", "5", "15");
        ListView list = myRides(open(1, MyRides.class));
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.my_rides_delete_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete ride", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the row is reused for the other ride, as scrolling does, while the request runs
        list.getAdapter().getView(1, row, list);

        // One row must remain, and it must be the second ride on both the list and the server.
        // This shows that the delete targets the ride tapped, not what the reused row shows later.
        StandInServer.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Kutaisi \u2192 Gori", text(list.getAdapter().getView(0, null, list), R.id.my_rides_destination));
        assertEquals("Kutaisi", serverRides().getJSONObject(0).getString("departCity"));
    }
}
