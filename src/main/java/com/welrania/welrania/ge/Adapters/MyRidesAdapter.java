/*
 * Lists the signed-in user's rides, each with route, date and a delete button. Delete asks for
 * confirmation, then posts to the announcements endpoint. The request carries the user name, user
 * id, session id and language stored at sign-in, plus the ride id and requestType 2. The reply is
 * a JSON array whose first object's "result" decides the outcome: "success" removes the ride and
 * refreshes, while an empty, "null" or unparsable reply shows an error toast. The list is held by
 * reference, so remove, clearData and a successful delete all change the caller's list.
 */
package com.welrania.welrania.ge.Adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.welrania.welrania.ge.Helpers.CommonUtility;
import com.welrania.welrania.ge.Helpers.Language;
import com.welrania.welrania.ge.Models.RidesModel;
import com.welrania.welrania.ge.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom adapter for displaying the user's own rides.
 */
public class MyRidesAdapter extends BaseAdapter {

    FragmentManager fm;
    Context context;
    ArrayList<RidesModel> myRidesList;

    public MyRidesAdapter(Context context, ArrayList<RidesModel> myRidesList, FragmentManager fm) {
        this.context = context;
        this.myRidesList = myRidesList;
        this.fm = fm;
    }


    /**
     * Returns a new Language for each call, so labels are looked up again every time.
     */
    public Language getLang() {
        return new Language(this.context);
    }

    public void update(ArrayList<RidesModel> myRidesList) {
        this.myRidesList = myRidesList;
        notifyDataSetChanged();
    }

    /**
     * Removes by index; the position must be in range, or ArrayList throws
     * IndexOutOfBoundsException.
     */
    public void remove(int position) {
        myRidesList.remove(position);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never called for it.
        if (myRidesList == null) return 0;
        return this.myRidesList.size();
    }

    @Override
    public Object getItem(int position) {
        if (this.myRidesList == null) return null;
        return this.myRidesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void clearData() {
        // Precondition: the list must be non-null here, since clear is called on it directly.
        this.myRidesList.clear();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {


        // Recycled rows are fully rebound below, so destination, date and the delete listener
        // always match position i.
        final RidesModel ridesModel = this.myRidesList.get(i);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (view == null)
            view = inflater.inflate(R.layout.my_rides_listview_row, viewGroup, false);

        TextView destination = view.findViewById(R.id.my_rides_destination);
        TextView date = view.findViewById(R.id.my_rides_date);
        ImageButton deleteButton = view.findViewById(R.id.my_rides_delete_button);

        String dest = ridesModel.getDepartCity() + " \u2192 " + ridesModel.getArriveCity();
        destination.setText(dest);

        // Only the date is shown in this row, without the time.
        date.setText(ridesModel.getDate());


        // The position is stored on the button, but deletion uses the captured model.
        deleteButton.setTag(i);

        setDeleteClickListener(deleteButton, ridesModel);


        return view;
    }


    private void setDeleteClickListener(final ImageButton deleteButton, final RidesModel ridesModel) {
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // Confirmation comes first; the request is sent only when the positive button is
                // chosen.
                builder.setMessage(getLang().titleDeleteRideMyRides())
                        .setPositiveButton(getLang().titleActionDeleteRideMyRides(), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                deleteRequest(deleteButton, ridesModel);
                            }
                        })
                        .setNegativeButton(getLang().titlActioneCancelDeleteRideMyRides(), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // User cancelled the dialog
                                dialog.cancel();
                            }
                        });
                // Create the AlertDialog object and show it
                AlertDialog dialog = builder.create();

                dialog.show();
            }
        });
    }

    private String getPreferencesString(String key) {
        // Uses the same scheme as the sign-in screen: each value sits in its own file named after
        // its key. This is how userName, userId and sessionId saved at sign-in are read back here.
        SharedPreferences mPrefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        // Returns null when nothing is saved under the key; concatenated into the URL, it appears
        // as the text null.
        String data = mPrefs.getString(key, null);
        Log.d("mylog", "value from " + key);
        return data;
    }


    private void deleteRequest(final ImageButton deleteButton, final RidesModel ridesModel) {




        Log.wtf("userName --->", getPreferencesString("userName"));
        Log.wtf("userId --->", getPreferencesString("userId"));
        Log.wtf("language --->", getPreferencesString("language"));

        // Local AsyncTask that captures the model; the request runs in doInBackground, and the
        // list changes in onPostExecute on the main thread, where adapter updates belong.
        class DeleteRideTask extends AsyncTask<Void, Void, String> {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            /**
             * Stays "" if the request throws, which onPostExecute reports as an error.
             */
            String resultJson = "";

            @Override
            protected String doInBackground(Void... params) {
                try {

                    // Reads the stored credentials and language on the background thread and sends
                    // them with the ride id; requestType is fixed at 2 for this delete action.
                    URL url = new URL(CommonUtility.HOST_URL + "/" + CommonUtility.URL_DIRECTORY + "/" + CommonUtility.MY_ANNOUNCEMENTS_FILE + "?userName=" + getPreferencesString("userName") + "&userId=" + getPreferencesString("userId") + "&sessionId=" + getPreferencesString("sessionId") + "&language=" + getPreferencesString("language") +  "&announcemetId=" + ridesModel.getId() + "&requestType=2");
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("POST");
                    urlConnection.connect();
                    InputStream inputStream = urlConnection.getInputStream();
                    StringBuilder buffer = new StringBuilder();

                    reader = new BufferedReader(new InputStreamReader(inputStream));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Lines are joined without separators, which leaves JSON parsing
                        // unaffected.
                        buffer.append(line);
                    }

                    resultJson = buffer.toString();

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether or not the request failed, releasing the connection.
                    if (urlConnection != null) urlConnection.disconnect();
                }
                return resultJson;


            }

            @Override
            protected void onPostExecute(String result) {

                // An empty body, including one from a failed request, and the literal text null
                // get the same error toast.
                if (result.equals("null") || result.equals("")) {
                    Toast.makeText(context, getLang().alertMessageErrorTitle(), Toast.LENGTH_LONG).show();
                    return;
                }

                // Starts empty, so a parse failure before the status is read leaves it unmatched
                // and nothing is removed.
                String resultStatus = "";
                try {
                    JSONObject dataJsonObj = new JSONArray(result).getJSONObject(0);
                    resultStatus = dataJsonObj.getString("result");
                    dataJsonObj.getString("message");

                    Log.wtf("result", result);
                    Log.wtf("message", result);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, getLang().alertMessageErrorTitle(), Toast.LENGTH_LONG).show();
                }

                // Any status other than "success", including "error", leaves the list unchanged
                // and shows no message.
                if (resultStatus.equals("success")) {
                    // Removes the first element equal to the captured model, not the row index, so
                    // the right entry goes even if positions shifted while the request ran.
                    myRidesList.remove(ridesModel);
                    notifyDataSetChanged();

                }
            }
        }
        DeleteRideTask request = new DeleteRideTask();
        // execute() passes no arguments; the task uses only the values it captured.
        request.execute();

    }
}
