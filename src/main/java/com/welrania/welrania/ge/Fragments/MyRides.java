/*
 * Lists rides fetched for the stored user, session and language with requestType=1, and opens
 * AddRide either empty from the toolbar add action or filled with a tapped ride's fields for
 * editing. loadServerData starts a ParseTask that fetches a JSON array in the background and, on
 * the main thread, rebuilds myRidesList and sets a new MyRidesAdapter. Loads run in onCreate and
 * on every onHiddenChanged. AddRide hides this fragment when it opens, and Back shows it again, so
 * each of those steps fetches the list again.
 */
package com.welrania.welrania.ge.Fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.welrania.welrania.ge.Adapters.MyRidesAdapter;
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

public class MyRides extends BaseFragment {

    ListView myRidesListView;
    /**
     * Rides behind the current adapter; replaced in each onPostExecute before the adapter is set,
     * and indexed by position in the click handler.
     */
    ArrayList<RidesModel> myRidesList;
    MyRidesAdapter adapter;


    @Override
    public void onResume() {
        super.onResume();
        // Unlike AllRides, resuming only sets the title and does not reload.
        getActivity().setTitle(getLang().titleMyRides());
    }

    private Language getLang(){
        return new Language(getAppContext());
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        try{
            getActivity().setTitle(getLang().titleMyRides());
            // Reloads on both hide and show, so the list is fetched again when AddRide opens and
            // once more when Back returns here.
            loadServerData();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // First load, started before onCreateView has found myRidesListView.
        this.loadServerData();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.my_rides, container, false);
        myRidesListView = rootView.findViewById(R.id.my_rides_listview);
        myRidesListView.setDivider(null);
        myRidesListView.setDividerHeight(0);
        // Without this call onCreateOptionsMenu is not invoked for this fragment.
        setHasOptionsMenu(true);
        setEventListeners();
        return rootView;
    }


    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.my_rides_menu, menu);

        MenuItem item = menu.findItem(R.id.action_add);
        Drawable drawable = item.getIcon();

        // mutate() gives this item its own drawable state, so the white tint does not change other
        // places that use the same icon resource.
        drawable.mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        item.setIcon(drawable);
        super.onCreateOptionsMenu(menu, inflater);
    }


    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the add action is handled here; every item, the add action included, is still
        // passed to super and its result returned.
        if (id == R.id.action_add) {
            Log.i("item id ", "add new");
            openAddNew();
        }
        return super.onOptionsItemSelected(item);
    }

    private void openAddNew(){
        try{
            // AddRide gets no arguments here, so it has no editRideKey, unlike the edit path in
            // the click handler; the back stack entry lets Back remove AddRide and show this list.
            AddRide addRide = new AddRide();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.add(((ViewGroup)getView().getParent()).getId(), addRide);
            transaction.hide(MyRides.this);
            transaction.addToBackStack("MyRides");
            transaction.commit();

        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(getContext(), "Error! please try again", Toast.LENGTH_LONG).show();
        }
    }

    private void setEventListeners(){
        myRidesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try{
                    RidesModel model = myRidesList.get(position);
                    Log.i("model--", "model = " + model);

                    AddRide addRide = new AddRide();
                    Bundle args = new Bundle();
                    // editRideKey true marks an edit; the user's name goes under "nameOfUser", not
                    // "userName", and no userImage is passed.
                    args.putBoolean("editRideKey", true);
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
                    args.putString("nameOfUser", model.getUserName());
                    args.putString("userAge", model.getUserAge());
                    args.putString("userGender", model.getUserGender());
                    args.putString("comment", model.getComment());
                    addRide.setArguments(args);

                    // AddRide is added to this fragment's parent container and this fragment is
                    // hidden, not destroyed, as in openAddNew.
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.add(((ViewGroup)getView().getParent()).getId(), addRide);
                    transaction.hide(MyRides.this);

                    transaction.addToBackStack("MyRides");
                    transaction.addToBackStack(null);
                    transaction.commit();

                }catch (Exception e){
                    // A failure such as getView() returning null shows a toast and leaves this
                    // screen as it is.
                    e.printStackTrace();
                    Toast.makeText(getContext(), "Error! please try again", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    private void loadServerData(){
        // A new task per call, since an AsyncTask instance can be executed only once.
        ParseTask parseTask = new ParseTask();
        parseTask.execute();
    }


    private class ParseTask extends AsyncTask<Void, Void, String> {
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        String resultJson = "";


        @Override
        protected String doInBackground(Void... params) {
            try {
                // The same query shape as AllRides but with requestType=1 and no search word; no
                // value is URL-encoded, so stored preference values go into the query unchanged.
                URL url = new URL(CommonUtility.HOST_URL + "/" + CommonUtility.URL_DIRECTORY + "/" + CommonUtility.MY_ANNOUNCEMENTS_FILE + "?userName=" + getPreferencesString("userName", getActivity()) + "&userId=" + getPreferencesString("userId", getActivity()) + "&sessionId=" + getPreferencesString("sessionId", getActivity()) + "&language=" + getPreferencesString("language", getActivity()) + "&requestType=1");
                // query string carries the session id, so only the path is logged
                Log.i("url", url.getPath());
                urlConnection = (HttpURLConnection) url.openConnection();
                // The request is a POST with no body; the parameters travel in the query string.
                urlConnection.setRequestMethod("POST");
                urlConnection.connect();

                // An HTTP error status makes getInputStream throw, so the task returns "".
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                // Lines are joined without their line breaks.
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

            // Stays "" unless the whole body was read.
            return resultJson;
        }

        @Override
        protected void onPostExecute(String strJson) {
            super.onPostExecute(strJson);
            Log.wtf("json --->", strJson);
            myRidesList = new ArrayList<RidesModel>();

            // A literal "null" body or an empty one, including any failed request, ends here with
            // myRidesList empty and the list shown empty.
            if(strJson.equals("null") || strJson.equals("")){
                // Unlike AllRides, which clears the adapter already set, this replaces it with a
                // new empty one.
                myRidesListView.setAdapter(new MyRidesAdapter(getContext(), myRidesList, getFragmentManager()));
                return;
            }

            try {
                // Any missing key or wrong type in one element ends the list there.
                JSONArray dataJsonArr = new JSONArray(strJson);
                // getInt accepts numbers and numeric strings; any other value throws
                // JSONException.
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
                    // This endpoint sends the phone number under "phone_number", while AllRides
                    // reads "phoneNumber".
                    String phoneNumber = obj.getString("phone_number");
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

                    myRidesList.add(rideModel);
                }

                // A new adapter per successful load, built from the fragment's context and
                // fragment manager.
                MyRidesAdapter adapter = new MyRidesAdapter(getContext(), myRidesList, getFragmentManager());
                myRidesListView.setAdapter(adapter);

            } catch (JSONException e) {
                e.printStackTrace();
                // If the body is not a JSON array at all, this shows an empty list.
                myRidesListView.setAdapter(new MyRidesAdapter(getContext(), myRidesList, getFragmentManager()));
            }


        }
    }

}
