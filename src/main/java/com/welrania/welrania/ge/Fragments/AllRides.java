/*
 * Shows the rides returned by the announcements endpoint in a list, narrowed by a search word
 * typed into the SearchView. Each load goes through loadServerData, which stores the word in the
 * searchWord field and starts a ParseTask. The task reads that field when its background step runs
 * and fetches a JSON array over HTTP. Back on the main thread it rebuilds allRidesList and the
 * list adapter from that array. Tapping a row copies that ride's fields into a Bundle and shows
 * SingleRide over this fragment, which is hidden and kept under it. Loads start in onCreate, on
 * every onResume, on each change of the search text and when the search is closed.
 */
package com.welrania.welrania.ge.Fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.welrania.welrania.ge.Adapters.AllRidesAdapter;
import com.welrania.welrania.ge.Helpers.CommonUtility;
import com.welrania.welrania.ge.Helpers.Language;
import com.welrania.welrania.ge.Models.RidesModel;
import com.welrania.welrania.ge.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllRides  extends BaseFragment{

    AllRidesAdapter adapter;
    Activity activity;
    /**
     * Rows of the current adapter, replaced by a new list at the start of each onPostExecute; the
     * click handler indexes it by list position, so it must hold the same rides in the same order
     * as the adapter.
     */
    ArrayList<RidesModel> allRidesList;
    ListView allRidesListView;
    SearchView searchViewAllRides;
    String searchQuery = "";
    boolean showProgress = true;
    /**
     * Search word for the next request, shared between loadServerData on the main thread and
     * doInBackground, which reads it only when it runs, so a task that starts after a later
     * keystroke sends the newer word.
     */
    String searchWord = "";


    @Override
    public void onResume() {
        super.onResume();
        {
            getActivity().setTitle(getLang().titleAllRides());
        }
        // Refetches the full, unfiltered list each time the fragment resumes, on top of the load
        // begun in onCreate; any text left in the SearchView is not sent.
        this.loadServerData("");

    }

    public void onHiddenChanged(boolean hidden) {
        // Runs both when SingleRide hides this fragment and when Back shows it again; either way
        // the title is reset, and any exception, such as getActivity() returning null while
        // detached, is printed and dropped.
        super.onHiddenChanged(hidden);
        try{
            getActivity().setTitle(getLang().titleAllRides());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private Language getLang(){
        // A new Language is built on each call from the application context, so
        // BaseFragment.onCreate must have run first.
        return new Language(getAppContext());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the first load before onCreateView has run; onPostExecute later writes into
        // allRidesListView, which onCreateView assigns.
        this.loadServerData("");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.all_rides, container, false);
        allRidesListView = rootView.findViewById(R.id.all_rides_listview);
        // A null divider plus a zero height removes the gaps between rows.
        allRidesListView.setDivider(null);
        allRidesListView.setDividerHeight(0);

        searchViewAllRides = rootView.findViewById(R.id.searchView);

        // The listeners need both views found above, so this call must stay after the findViewById
        // calls.
        setEventListeners();
        return rootView;
    }

    private void setEventListeners(){
        allRidesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView <?> parent, View view, int position, long id) {
                try{
                    // position comes from the ListView and indexes allRidesList, the list the
                    // current adapter was built from.
                    RidesModel model = allRidesList.get(position);
                    Log.i("model--", "model = " + model);
                    SingleRide singleRide = new SingleRide();
                    // The keys written here are the keys SingleRide.onCreateView reads back;
                    // renaming one on either side leaves that field null on the detail screen.
                    Bundle args = new Bundle();
                    args.putString("id", model.getId());
                    args.putString("departCity", model.getDepartCity());
                    args.putString("arriveCity", model.getArriveCity());
                    args.putString("date", model.getDate());
                    args.putString("time", model.getTime());
                    args.putString("price", model.getPrice());
                    args.putString("place", model.getPlace());
                    args.putString("car", model.getCar());
                    args.putString("model", model.getModel());
                    args.putString("phoneNumber", model.getPhoneNumber());
                    args.putString("voyageType", model.getVoyageType());
                    args.putString("userName", model.getUserName());
                    args.putString("userAge", model.getUserAge());
                    args.putString("userGender", model.getUserGender());
                    args.putString("userImage", model.getUserImage());
                    args.putString("comment", model.getComment());
                    singleRide.setArguments(args);

                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    // SingleRide goes into the same container that holds this fragment's view, and
                    // this fragment is hidden instead of removed, so its list and adapter stay in
                    // memory underneath.
                    transaction.add(((ViewGroup)getView().getParent()).getId(), singleRide);
                    transaction.hide(AllRides.this);

                    // Recording the transaction on the back stack lets Back reverse it: SingleRide
                    // is removed and this fragment shown again, which calls
                    // onHiddenChanged(false).
                    transaction.addToBackStack("AllRides");
                    transaction.addToBackStack(null);
                    transaction.commit();

                }catch (Exception e){
                    // Any failure while building or committing, for example getView() returning
                    // null, ends in a toast and no navigation.
                    e.printStackTrace();
                    Toast.makeText(getContext(), "Error! please try again", Toast.LENGTH_LONG).show();
                }
            }
        });


        searchViewAllRides.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView; the list already
                // follows each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every change, including each added or deleted character, starts a new request
                // with the full current text; an emptied field sends an empty search word.
                loadServerData(newText);
                return false;
            }
        });
        searchViewAllRides.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose()
            {
                // Closing the search reloads the unfiltered list; returning false lets the
                // SearchView clear and collapse itself as usual.
                loadServerData("");
                return false;
            }
        });
    }



    private void loadServerData(String searchWord){

        this.searchWord = searchWord;
        // A new task is created per call because an AsyncTask instance can be executed only once.
        ParseTask parseTask = new ParseTask();
        parseTask.execute();
    }


    private class ParseTask extends AsyncTask<Void, Void, String> {
        /**
         * Per-task state: the connection for the finally block, and the body, which stays "" when
         * any step of the request fails.
         */
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        String resultJson = "";

        @Override
        protected String doInBackground(Void... params) {
            try {
                // Session values come from BaseFragment.getPreferencesString, each "" when unset,
                // and go into the query as stored; only searchWord is form-encoded, so "a b" is
                // sent as searchWord=a+b.
                URL url = new URL(CommonUtility.HOST_URL + "/" + CommonUtility.URL_DIRECTORY + "/" + CommonUtility.ANNOUNCEMENTS_FILE + "?userName=" + getPreferencesString("userName", getActivity()) + "&userId=" + getPreferencesString("userId", getActivity()) + "&sessionId=" + getPreferencesString("sessionId", getActivity()) + "&language=" + getPreferencesString("language", getActivity()) + "&searchWord=" + URLEncoder.encode(searchWord, "UTF-8"));
                // query string carries the session id, so only the path is logged
                Log.i("url", url.getPath());
                urlConnection = (HttpURLConnection) url.openConnection();
                // The request is a POST with no body; every parameter travels in the query string.
                urlConnection.setRequestMethod("POST");
                urlConnection.connect();

                // getInputStream throws on an HTTP error status, which lands in the catch below
                // and leaves the result "".
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                // readLine drops the line breaks, so a multi-line body is joined into one line;
                // JSON parsing does not need them.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                resultJson = buffer.toString();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on success and failure alike, so the connection is released either way.
                if (urlConnection != null) urlConnection.disconnect();
            }

            // resultJson is assigned only after the whole body is read, so any exception returns
            // "" and not a partial body.
            return resultJson;
         }

        @Override
        protected void onPostExecute(String strJson) {
            super.onPostExecute(strJson);
            Log.wtf("json --->", strJson);
            // The list is replaced before the branch below, so on an empty response allRidesList
            // is empty too and stays aligned with the cleared adapter.
            allRidesList = new ArrayList<RidesModel>();

            // A body of exactly "null", or an empty one from a failed request, empties the current
            // adapter if one is set; before the first successful load there is none and the screen
            // does not change.
            if(strJson.equals("null") || strJson.equals("")){
                AllRidesAdapter adapter =  (AllRidesAdapter)allRidesListView.getAdapter();
                if(adapter != null){
                    adapter.clearData();
                    adapter.notifyDataSetChanged();
                }
                return;
            }

            try {
                // A missing key or a value of the wrong type in any element throws and ends the
                // parse there. The adapter is then set with the rides read before it.
                JSONArray dataJsonArr = new JSONArray(strJson);
                // Each element must be an object carrying every key below; getInt also accepts
                // numeric strings such as "12", but any other value throws.
                for (int i = 0; i < dataJsonArr.length(); i++) {
                    JSONObject obj = dataJsonArr.getJSONObject(i);
                    int id = obj.getInt("id");
                    int userId = obj.getInt("userId");
                    String voyageType = obj.getString("voyageType");
                    int voyageTypeValue = obj.getInt("voyageTypeValue");
                    String userName = obj.getString("userName");
                    String userAge = obj.getString("userAge");
                    String userGender = obj.getString("userGender");
                    String strUserImage = obj.getString("userImage");
                    String departCity = obj.getString("departCity");
                    String departCityValue = obj.getString("departCityValue");
                    String arriveCity = obj.getString("arriveCity");
                    String arriveCityValue = obj.getString("arriveCityValue");
                    int turnBack = obj.getInt("turnBack");
                    String date = obj.getString("date");
                    String time = obj.getString("time");
                    String timeValue = obj.getString("timeValue");
                    String car = obj.getString("car");
                    String model = obj.getString("model");
                    String price = obj.getString("price");
                    String place = obj.getString("place");
                    String phoneNumber = obj.getString("phoneNumber");
                    String smoke = obj.getString("smoke");
                    String luggage = obj.getString("luggage");
                    String music = obj.getString("music");
                    String pet = obj.getString("pet");
                    String strUserName = obj.getString("userName");
                    String comment = obj.getString("comment");

                    RidesModel rideModel = new RidesModel();
                    rideModel.setId(id);
                    rideModel.setUserId(userId);
                    rideModel.setVoyageType(voyageType);
                    rideModel.setVoyageTypeValue(voyageTypeValue);
                    rideModel.setUserName(userName);
                    rideModel.setUserAge(userAge);
                    rideModel.setUserGender(userGender);
                    rideModel.setUserImage(strUserImage);
                    rideModel.setDepartCity(departCity);
                    rideModel.setDepartCityValue(departCityValue);
                    rideModel.setArriveCity(arriveCity);
                    rideModel.setArriveCityValue(arriveCityValue);
                    rideModel.setTurnBack(turnBack);
                    rideModel.setDate(date);
                    rideModel.setTime(time);
                    rideModel.setTimeValue(timeValue);
                    rideModel.setCar(car);
                    rideModel.setModel(model);
                    rideModel.setPrice(price);
                    rideModel.setPlace(place);
                    rideModel.setPhoneNumber(phoneNumber);
                    rideModel.setSmoke(smoke);
                    rideModel.setLuggage(luggage);
                    rideModel.setMusic(music);
                    rideModel.setPet(pet);
                    rideModel.setUserName(strUserName);
                    rideModel.setComment(comment);

                    allRidesList.add(rideModel);
                }

                // A new adapter is built for each successful parse instead of refilling the old
                // one.
                AllRidesAdapter adapter = new AllRidesAdapter(getActivity(), allRidesList, getFragmentManager());
                allRidesListView.setAdapter(adapter);

            } catch (JSONException e) {
                e.printStackTrace();
                // If the body is not a JSON array at all, this shows an empty list.
                allRidesListView.setAdapter(new AllRidesAdapter(getActivity(), allRidesList, getFragmentManager()));
            }
        }

    }

}
