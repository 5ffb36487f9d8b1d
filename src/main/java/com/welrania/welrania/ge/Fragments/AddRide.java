/*
 * Builds the form for posting a new ride or editing an existing one, driven by lists that the
 * server supplies. Creation starts a background request whose JSON reply fills parallel display
 * and value lists for ride type, city, time, phone code and car make; setSpinners then binds those
 * lists to spinners and reveals the form. Spinner listeners and text watchers copy each choice or
 * typed text into String fields, and the submit button runs those fields through a validation
 * chain before a second background request sends them with requestType 2 for a new ride or 3 for
 * an edit. Arguments, when present, switch the form into edit mode and prefill it, and a success
 * reply shows the rides list on top of this form.
 */
package com.welrania.welrania.ge.Fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.welrania.welrania.ge.Helpers.CommonUtility;
import com.welrania.welrania.ge.Helpers.Language;
import com.welrania.welrania.ge.R;
import com.google.android.material.textfield.TextInputEditText;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddRide extends BaseFragment {

    /**
     * scrollView wraps the form; onCreateView hides it and only the last step of setSpinners shows
     * it, so nothing can be entered until the server lists have been parsed and bound.
     */
    ScrollView scrollView, addEditView;
    /**
     * Each of these spinners shows a localized placeholder at position 0, disabled in its adapter,
     * and its listener turns position 0 into an empty string so validation reports that field as
     * not filled.
     */
    Spinner typeOfRideAutoComplete, cityFromAutoComplete, cityDestinationAutoComplete, travelTimeAutoComplete, carMakeAutoComplete, cellPhoneCodeAutoComplete;
    /**
     * The watchers copy text from priceField, numberOfSeatsField, carModelField and
     * cellPhoneNumber into price, place, model and number; dateField is only filled through the
     * date picker opened by its click listener.
     */
    EditText dateField, numberOfSeatsField, priceField,  carModelField, cellPhoneNumber;
    Button addButton;
    TextInputEditText commentField;

    /**
     * True only when the arguments say so; it selects the title, the button text, spinner
     * preselection, locking of the type spinner, and requestType 3 instead of 2 on submit.
     */
    Boolean editRideKey = false;

    /**
     * Form state kept as strings, with "" meaning not filled. Spinner listeners store the
     * value-side entry for the chosen position and watchers store raw text. id is set only from
     * arguments, so a new ride sends an empty id. phoneNumber holds the stored combined number
     * that setBundle splits into code and number.
     */
    String id = "", departCity = "", arriveCity = "", date = "", time = "", price = "", place = "", car = "", model = "", phoneNumber = "", voyageType = "", comment = "" ;

    /**
     * These two, not phoneNumber, are validated and sent; in edit mode they start as the split of
     * phoneNumber and are then overwritten by the phone code spinner and the number watcher.
     */
    String code = "", number = "";

    /**
     * travelType holds the labels shown and travelTypeValue the values sent; the same index in
     * both refers to the same item, with index 0 being the placeholder and "noValue".
     */
    List<String> travelType = new ArrayList<>();
    List<String> travelTypeValue = new ArrayList<>();

    /**
     * city receives only server names. cityFrom and cityDestionation each get their own
     * placeholder and then all of city appended, so both line up with cityValue, whose index 0 is
     * "noValue". With two server cities, cityFrom has three entries and position 2 maps to
     * cityValue.get(2), the second server value.
     */
    List<String> city = new ArrayList<>();
    List<String> cityFrom = new ArrayList<>();
    List<String> cityDestionation = new ArrayList<>();
    List<String> cityValue = new ArrayList<>();

    /**
     * Same pairing as the type lists: display times at the same index as their values, placeholder
     * and "noValue" at index 0.
     */
    List<String> travelTime = new ArrayList<>();
    List<String> travelTimeValue = new ArrayList<>();

    /**
     * No value list exists for codes; the text shown is itself the code that gets sent and the
     * string matched against the first three characters of a stored number.
     */
    List<String> cellPhoneCode = new ArrayList<>();

    /**
     * As with phone codes, the displayed make is also the value stored in car.
     */
    List<String> carMake = new ArrayList<>();


    /**
     * setNames runs first and this title is set afterwards, so after every resume the title
     * follows editRideKey: the edit title when editing, the add title otherwise.
     */
    @Override
    public void onResume() {
        super.onResume();
        setNames();

        if(editRideKey.equals(true))
            getActivity().setTitle(getLang().titleEditRides());
        else
            getActivity().setTitle(getLang().titleAddRides());
    }

    /**
     * The list request is started before any view exists; its reply is applied in onPostExecute,
     * which touches the spinners and the lists that setHints seeds, so that callback depends on
     * onCreateView having run first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadServerData();
    }

    /**
     * Order matters: widgets are bound before setBundle writes into them, setHints must put the
     * placeholders at index 0 before server items are appended, and listeners are attached last,
     * so the text set by setBundle does not pass through the watchers; the fields already hold
     * those values from the arguments.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.add_rides, container, false);

        scrollView = v.findViewById(R.id.scrollView4);
        scrollView.setVisibility(View.GONE);

        initializeFields(v);

        setBundle();

        setHints();

        setNames();

        setEventListeners();

        return v;
    }

    /**
     * Seeds index 0 of each spinner list with a localized placeholder and "noValue" into the
     * matching value list, keeping display and value lists aligned once loadData appends server
     * items after them. A single "noValue" in cityValue serves both city lists. Plain text fields
     * get hints instead.
     */
    private void setHints(){
        travelType.add(getLang().fieldTypePlaceHolderAddEditRides());
        travelTypeValue.add("noValue");

        cityFrom.add(getLang().fieldStartPointNamePlaceHolderAddEditRides());
        cityDestionation.add(getLang().fieldDestinationPlaceHolderAddEditRides());
        cityValue.add("noValue");

        dateField.setHint(getLang().fieldDateNamePlaceHolderAddEditRides());

        travelTime.add(getLang().fieldTimePlaceHolderAddEditRides());
        numberOfSeatsField.setHint(getLang().fieldPlacesNamePlaceHolderAddEditRides());
        priceField.setHint(getLang().fieldPricePlaceHolderAddEditRides());
        travelTimeValue.add("noValue");

        cellPhoneCode.add(getLang().fieldPhoneCodeNamePlaceHolderAddEditRides());
        cellPhoneNumber.setHint(getLang().fieldPhoneNumberPlaceHolderAddEditRides());

        carMake.add(getLang().fieldCarNamePlaceHolderAddEditRides());
        carModelField.setHint(getLang().fieldModelPlaceHolderAddEditRides());

        commentField.setHint(getLang().fieldCommentrPlaceHolderAddEditRides());
    }

    /**
     * Binds every widget this fragment uses; all later steps assume these references are set.
     */
    private void initializeFields(View v){

        typeOfRideAutoComplete = v.findViewById(R.id.type_of_ride);

        cityFromAutoComplete = v.findViewById(R.id.start_point_of_ride);
        cityDestinationAutoComplete = v.findViewById(R.id.destination_of_ride);
        dateField = v.findViewById(R.id.date_of_ride);
        travelTimeAutoComplete = v.findViewById(R.id.time_of_ride);

        numberOfSeatsField = v.findViewById(R.id.number_of_seats);
        priceField = v.findViewById(R.id.price_of_seat);

        carMakeAutoComplete = v.findViewById(R.id.car_make);

        carModelField = v.findViewById(R.id.car_model);

        cellPhoneCodeAutoComplete = v.findViewById(R.id.phone_code);
        cellPhoneNumber = v.findViewById(R.id.phone_number);
        commentField = v.findViewById(R.id.ride_comment);
        addButton = v.findViewById(R.id.ride_add_button);
    }

    /**
     * Each listener writes one form field as the user acts; the submit handler reads all of them
     * at click time, so nothing is pulled from the widgets during validation.
     */
    private void setEventListeners(){

        typeOfRideAutoComplete.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the placeholder and clears voyageType; any other position reads
                // the parallel value list, e.g. position 2 gives travelTypeValue.get(2), the value
                // of the second item from the server.
                Integer j =  typeOfRideAutoComplete.getSelectedItemPosition();
                voyageType = (j == 0) ? "" : travelTypeValue.get(j);
                Log.i("onclick", voyageType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        cityFromAutoComplete.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Both city spinners index the same cityValue list, which works only because
                // cityFrom and cityDestionation are built with the same order.
                Integer j =  cityFromAutoComplete.getSelectedItemPosition();
                departCity = (j == 0) ? "" : cityValue.get(j);
                Log.i("onclick", departCity);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        cityDestinationAutoComplete.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Integer j =  cityDestinationAutoComplete.getSelectedItemPosition();
                arriveCity = (j == 0) ? "" : cityValue.get(j);
                Log.i("onclick", arriveCity);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        dateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("onclick", "date");

                // The picker opens on today's date each time, not on a date chosen earlier.
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datepickerdialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months start at 0, hence the +1: day 5 with monthOfYear 2
                        // becomes "5/3/" followed by the year. The same string is both stored and
                        // shown.
                        date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                        dateField.setText(date);
                    }
                }, year, month, day);
                datepickerdialog.setTitle("End Date");
                datepickerdialog.show();
            }
        });

        travelTimeAutoComplete.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Integer j =  travelTimeAutoComplete.getSelectedItemPosition();
                // Same mapping as the other spinners, here through travelTimeValue.
                time = (j == 0) ? "" : travelTimeValue.get(j);
                Log.i("onclick", time);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        priceField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.i("change", String.valueOf(priceField.getText()));
                // The raw text is kept; it is checked only at submit, where it must be one to nine
                // digits with a value from 1 to 50.
                price  = String.valueOf(priceField.getText());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        numberOfSeatsField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.i("change", String.valueOf(numberOfSeatsField.getText()));
                // Checked at submit for one to nine digits and a value from 1 to 15.
                place  = String.valueOf(numberOfSeatsField.getText());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        carMakeAutoComplete.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Integer j =  carMakeAutoComplete.getSelectedItemPosition();
                // The displayed make itself becomes car, since there is no separate value list.
                car = (j == 0) ? "" : carMake.get(j);
                Log.i("onclick", car);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        carModelField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.i("change", String.valueOf(carModelField.getText()));
                model = String.valueOf(carModelField.getText());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        cellPhoneCodeAutoComplete.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Integer j = cellPhoneCodeAutoComplete.getSelectedItemPosition();
                // The displayed code itself becomes code.
                code = (j == 0) ? "" : cellPhoneCode.get(j);
                Log.i("onclick", code);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        cellPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                Log.i("change", String.valueOf(cellPhoneNumber.getText()));
                // At submit this must consist of digits and be at least six characters long.
                number  = String.valueOf(cellPhoneNumber.getText());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        commentField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.i("change", String.valueOf(commentField.getText()));
                // The comment is one of the required fields, so an empty comment blocks
                // submission.
                comment  = String.valueOf(commentField.getText());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("onclick", "button  clicked");
                // Passes the current field values; editRideKey and id come only from the
                // arguments, never from a widget.
                addEditRide( editRideKey,  id,  departCity,  arriveCity,  date,  time,  price,  place,  car,  model,  code, number, voyageType, comment);
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure, showing one localized alert with an empty
     * title; the request is sent only when every check passes.
     */
    private void addEditRide(Boolean editRideKey, String id, String departCity, String arriveCity, String date, String time, String price, String place, String car, String model, String code, String number, String voyageType, String comment){
        Log.i("--->", id + " " + departCity + " " + arriveCity + " " + date + " " + time + " " + price + " " + place + " " + car + " " + model + " " + code + " " + number + " " + voyageType + " " + comment);

        if(checkIfFieldsAreFilled( id,  departCity,  arriveCity,  date,  time,  price,  place,  car,  model,  code, number, voyageType, comment).equals(false))
            alert("", getLang().enterAllDataMessageAddEditRides());
        else if (!place.matches("-?\\d{1,9}"))
            alert("", getLang().enterPlacesCorrectlyMessageAddEditRides());
        else if (Integer.valueOf(place) < 1 || Integer.valueOf(place) > 15)
            alert("", getLang().enterPlacesRangeMessageAddEditRides());
        else if (!price.matches("-?\\d{1,9}"))
            alert("", getLang().enterPriceCorrectlyMessageAddEditRides());
        else if (Integer.valueOf(price) <= 0 || Integer.valueOf(price) > 50)
            alert("", getLang().enterPriceRangeMessageAddEditRides());
        else if (!number.matches("-?\\d+"))
            alert("", getLang().enterPhoneNumberCorrectlyMessageAddEditRides());
        else if (number.length() < 6)
            alert("", getLang().enterPhoneNumberNotLessThanSixSymbolsMessageAddEditRides());
        else
            addEditData(id, departCity, arriveCity, date, time, price, place, car, model, code, number, voyageType, comment);
    }

    /**
     * Returns false when any of the twelve tested fields is empty; id is only logged, so a new
     * ride with an empty id still passes. Spinners left on the placeholder count as empty because
     * their listeners store "" for position 0.
     */
    private Boolean checkIfFieldsAreFilled(String id, String departCity, String arriveCity, String date, String time, String price, String place, String car, String model, String code, String number, String voyageType, String comment){
        Log.i("--->", id + " " + departCity + " " + arriveCity + " " + date + " " + time + " " + price + " " + place + " " + car + " " + model + " " + code + " " + number + " " + voyageType + " " + comment);
        Boolean isFilled = true;
        if (departCity.equals("")
                ||
            arriveCity.equals("")
                ||
            date.equals("")
                ||
            time.equals("")
                ||
            price.equals("")
                ||
            place.equals("")
                ||
            car.equals("")
                ||
            model.equals("")
                ||
            code.equals("")
                ||
            number.equals("")
                ||
            voyageType.equals("")
                ||
            comment.equals(""))
                isFilled = false;

        return isFilled;
    }

    /**
     * Shared alert for validation and server errors; the OK listener does nothing, and pressing
     * the positive button dismisses the dialog as AlertDialog does by default.
     */
    private void alert(String title, String message){
        new AlertDialog.Builder(getContext()).setTitle(title).setMessage(message).setPositiveButton(getLang().alertMessageOk(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {


            }
        }).show();
    }

    /**
     * Runs only when arguments exist; otherwise every field keeps its "" default and the form
     * stays in add mode. The stored phone number is split here, e.g. "123456789" gives code "123"
     * and number "456789". Text fields are prefilled at once, while spinner choices wait for
     * setSpinners, because their lists are not loaded yet.
     */
    private void setBundle(){

        if (getArguments() != null) {

            editRideKey = getArguments().getBoolean("editRideKey");
            id = getArguments().getString("id");
            departCity = getArguments().getString("departCity");
            arriveCity = getArguments().getString("arriveCity");
            date = getArguments().getString("date");
            time = getArguments().getString("time");
            price = getArguments().getString("price");
            place = getArguments().getString("place");
            car = getArguments().getString("car");
            model = getArguments().getString("model");
            phoneNumber = getArguments().getString("phoneNumber");
            voyageType = getArguments().getString("voyageType");
            comment = getArguments().getString("comment");


            code = getPhoneCode(phoneNumber);
           number = getPhoneNumber(phoneNumber);

            setFieldsifEditingRide();
        }
    }

    /**
     * mutate gives this drawable its own state, so the white SRC_IN filter, which paints the
     * icon's shape white, does not spread to other uses of the same icon resource.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.my_rides_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.action_add);

        Drawable drawable = menuItem.getIcon();

        drawable.mutate();
        drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        menuItem.setIcon(drawable);

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Recomputes number from phoneNumber, giving the same result setBundle already stored. Only
     * text fields are written here; spinner-backed values are applied by setSpinners once the
     * lists exist.
     */
    private void setFieldsifEditingRide(){

        number = getPhoneNumber(phoneNumber);

        dateField.setText(date);

        numberOfSeatsField.setText(place);
        priceField.setText(price);

        carModelField.setText(model);

        cellPhoneNumber.setText(number);

        commentField.setText(comment);
    }

    /**
     * Requires addButton to be bound, since it sets the button text by mode; in edit mode it also
     * sets a title, which onResume then replaces.
     */
    private void setNames(){
        Log.wtf("editRide KEY", String.valueOf(editRideKey));

        if(editRideKey.equals(true))
            getActivity().setTitle(getLang().titleAddRides());

        if(editRideKey.equals(true))
            addButton.setText(getLang().submitButtonTitleEditAddEditRides());
        else
            addButton.setText(getLang().submitButtonTitleAddEditRides());
    }

    /**
     * Receives the fragment's own lists from loadData, so appending city here extends the
     * placeholder-led city lists. Each adapter disables position 0 and draws it gray. In edit mode
     * each spinner is moved to the entry equal to the stored string; the loops run to the end, so
     * the last match wins. With no match the spinner stays on the placeholder and its listener
     * sets the field to "", which validation then reports. After a match, the listener maps that
     * position back through the value list.
     */
    private void setSpinners(List<String> typeList, List<String> typeValueList, List<String> cityList, List<String> cityValueList, List<String> timeList, List<String> timeValueList, List<String> phoneCodeList, List<String> carList){
        cityFrom.addAll(cityList);
        cityDestionation.addAll(cityList);

        ArrayAdapter<String> dataAdapterType = new ArrayAdapter<String>(getActivity() ,android.R.layout.simple_spinner_item, typeList )
        {
            @Override
            public boolean isEnabled(int position) {
                if(position == 0)
                    return false;
                else
                    return true;
            }


            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setTextSize(18);
                if(position == 0){
                    // Set the hint text color gray
                    tv.setTextColor(Color.GRAY);
                }
                else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View mView = super.getDropDownView(position, convertView, parent);
                TextView mTextView = (TextView) mView;
                if (position == 0) {
                    mTextView.setTextColor(Color.GRAY);
                } else {
                    mTextView.setTextColor(Color.BLACK);
                }
                return mView;
            }
        };
        typeOfRideAutoComplete.setAdapter(dataAdapterType);
        dataAdapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);



        // The ride type is chosen by matching voyageType against the labels in typeList; the
        // spinner is then disabled, so the type cannot change while editing.
        if(editRideKey.equals(true)) {
            for (Integer i = 0; i < typeList.size(); i++) {
                if (voyageType.equals(typeList.get(i)))
                    typeOfRideAutoComplete.setSelection(i);
            }

            typeOfRideAutoComplete.setEnabled(false);
        }

        // Backed by cityFrom, placeholder first and then server names, not by the raw city list.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity() ,android.R.layout.simple_spinner_item, cityFrom)
        {
            @Override
            public boolean isEnabled(int position) {
                if(position == 0)
                    return false;
                else
                    return true;
            }

            public View getView(int position, View convertView, ViewGroup parent)
            {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setTextSize(18);
                if(position == 0){
                    // Set the hint text color gray
                    tv.setTextColor(Color.GRAY);
                }
                else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View mView = super.getDropDownView(position, convertView, parent);
                TextView mTextView = (TextView) mView;
                mTextView.setTextSize(18);
                if (position == 0) {
                    mTextView.setTextColor(Color.GRAY);
                } else {
                    mTextView.setTextColor(Color.BLACK);
                }
                return mView;
            }
        };

        cityFromAutoComplete.setAdapter(dataAdapter);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        if(editRideKey.equals(true)) {
            // Selects the departure entry whose displayed name equals departCity.
            for (Integer i = 0; i < cityFrom.size(); i++) {
                if (departCity.equals(cityFrom.get(i)))
                    cityFromAutoComplete.setSelection(i);
            }
        }

        // The destination spinner uses its own list with the same contents, so its adapter does
        // not share a list with the departure adapter.
        ArrayAdapter<String> dataAdapterTo = new ArrayAdapter<String>(getActivity() ,android.R.layout.simple_spinner_item, cityDestionation)
        {

            @Override
            public boolean isEnabled(int position) {
                if(position == 0)
                    return false;
                else
                    return true;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setTextSize(18);
                if(position == 0){
                    // Set the hint text color gray
                    tv.setTextColor(Color.GRAY);
                }
                else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View mView = super.getDropDownView(position, convertView, parent);
                TextView mTextView = (TextView) mView;
                mTextView.setTextSize(18);
                if (position == 0) {
                    mTextView.setTextColor(Color.GRAY);
                } else {
                    mTextView.setTextColor(Color.BLACK);
                }
                return mView;
            }
        };

        cityDestinationAutoComplete.setAdapter(dataAdapterTo);
        dataAdapterTo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Selects the destination entry whose displayed name equals arriveCity.
        if(editRideKey.equals(true)) {
            for (Integer i = 0; i < cityDestionation.size(); i++) {
                if (arriveCity.equals(cityDestionation.get(i)))
                    cityDestinationAutoComplete.setSelection(i);
            }
        }

        ArrayAdapter<String> dataAdapterTime = new ArrayAdapter<String>(getActivity() ,android.R.layout.simple_spinner_item, timeList)
        {

            @Override
            public boolean isEnabled(int position) {
                if(position == 0)
                    return false;
                else
                    return true;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setTextSize(18);
                if(position == 0){
                    // Set the hint text color gray
                    tv.setTextColor(Color.GRAY);
                }
                else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View mView = super.getDropDownView(position, convertView, parent);
                TextView mTextView = (TextView) mView;
                if (position == 0) {
                    mTextView.setTextColor(Color.GRAY);
                } else {
                    mTextView.setTextColor(Color.BLACK);
                }
                return mView;
            }
        };

        travelTimeAutoComplete.setAdapter(dataAdapterTime);
        dataAdapterTime.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Selects the time entry whose displayed text equals time.
        if(editRideKey.equals(true)) {
            for (Integer i = 0; i < timeList.size(); i++) {
                if (time.equals(timeList.get(i)))
                    travelTimeAutoComplete.setSelection(i);
            }
        }

        ArrayAdapter<String> dataAdapterCode = new ArrayAdapter<String>(getActivity() ,android.R.layout.simple_spinner_item, phoneCodeList)
        {
            @Override
            public boolean isEnabled(int position) {
                if(position == 0)
                    return false;
                else
                    return true;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setTextSize(18);
                if(position == 0){
                    // Set the hint text color gray
                    tv.setTextColor(Color.GRAY);
                }
                else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View mView = super.getDropDownView(position, convertView, parent);
                TextView mTextView = (TextView) mView;
                mTextView.setTextSize(18);
                if (position == 0) {
                    mTextView.setTextColor(Color.GRAY);
                } else {
                    mTextView.setTextColor(Color.BLACK);
                }
                return mView;
            }
        };

        cellPhoneCodeAutoComplete.setAdapter(dataAdapterCode);
        dataAdapterCode.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        if(editRideKey.equals(true)) {
            // The code to select is the first three characters of the stored number, compared with
            // the codes exactly as shown.
            String phoneCode = getPhoneCode(phoneNumber);

            for (Integer i = 0; i < phoneCodeList.size(); i++) {
                if (phoneCode.equals(phoneCodeList.get(i)))
                    cellPhoneCodeAutoComplete.setSelection(i);
            }
        }

        ArrayAdapter<String> dataAdapterCar = new ArrayAdapter<String>(getActivity() ,android.R.layout.simple_spinner_item, carList)
        {
            @Override
            public boolean isEnabled(int position) {
                if(position == 0)
                    return false;
                else
                    return true;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setTextSize(18);
                if(position == 0){
                    // Set the hint text color gray
                    tv.setTextColor(Color.GRAY);
                }
                else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View mView = super.getDropDownView(position, convertView, parent);
                TextView mTextView = (TextView) mView;
                mTextView.setTextSize(18);
                if (position == 0) {
                    mTextView.setTextColor(Color.GRAY);
                } else {
                    mTextView.setTextColor(Color.BLACK);
                }
                return mView;
            }
        };
        carMakeAutoComplete.setAdapter(dataAdapterCar);
        dataAdapterCar.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Selects the make whose displayed text equals car.
        if(editRideKey.equals(true)) {
            for (Integer i = 0; i < carList.size(); i++) {
                if (car.equals(carList.get(i)))
                    carMakeAutoComplete.setSelection(i);
            }
        }

        // Revealed only here, so if the list request or its parsing fails the form stays hidden
        // and only the error toast appears.
        scrollView.setVisibility(View.VISIBLE);
    }

    // A stored phone number is a 3-character code followed by a 6-character number
    private String getPhoneCode(String phoneNumber){
        // Under three characters this returns "" rather than throwing, so the code spinner stays
        // on its placeholder.
        return (phoneNumber.length() >= 3) ? phoneNumber.substring(0, 3) : "";
    }

    private String getPhoneNumber(String phoneNumber){
        // Returns the six characters after the code, and only when there are at least nine:
        // "12345678" gives "", although getPhoneCode still returns "123", and "1234567890" gives
        // "456789" with the tenth character dropped.
        return (phoneNumber.length() >= 9) ? phoneNumber.substring(3, 9) : "";
    }

    /**
     * String.valueOf turns a null into the text "null" before encoding; form encoding in UTF-8
     * turns spaces into "+" and "/" into "%2F", so a date "5/3/..." is sent as "5%2F3%2F...".
     */
    private static String encodeParam(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    /**
     * Single entry point for the list request, used from onCreate.
     */
    private void loadServerData(){
        loadData();
    }

    /**
     * requestType=1 asks for the five option lists. The request is a POST with every parameter in
     * the query string and no body; any failure in the background leaves resultJson as "", which
     * onPostExecute reports with a toast.
     */
    private void loadData() {
        try {
            new AsyncTask<Void, Void, String>() {
                HttpURLConnection urlConnection = null;
                BufferedReader reader = null;
                String resultJson = "";
                @Override
                protected String doInBackground(Void... params) {
                    try {
                        // Session values and language are read from preferences at request time;
                        // requestType=1 selects the list lookup.
                        URL url = new URL(CommonUtility.HOST_URL + "/" + CommonUtility.URL_DIRECTORY + "/" + CommonUtility.ADD_ANNOUNCEMENT_FILE + "?userName=" + getPreferencesString("userName",getActivity()) + "&userId=" + getPreferencesString("userId",getActivity()) + "&sessionId=" + getPreferencesString("sessionId",getActivity()) + "&language=" + getPreferencesString("language",getActivity()) + "&requestType=1");

                        Log.i("url", url.getPath());

                        urlConnection = (HttpURLConnection) url.openConnection();
                        urlConnection.setRequestMethod("POST");
                        urlConnection.connect();

                        InputStream inputStream = urlConnection.getInputStream();
                        StringBuffer buffer = new StringBuffer();

                        reader = new BufferedReader(new InputStreamReader(inputStream));

                        String line;
                        // Lines are joined without separators, which keeps JSON valid since line
                        // breaks between its tokens carry no meaning.
                        while ((line = reader.readLine()) != null) {
                            buffer.append(line);

                        }

                        resultJson = buffer.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs whether or not reading succeeded, so the connection is released on
                        // every path.
                        if (urlConnection != null) urlConnection.disconnect();
                    }

                    return resultJson;

                }

                @Override
                protected void onPostExecute(String strJson) {
                    super.onPostExecute(strJson);

                    Log.wtf("add_json --->", strJson);

                    // Both the text "null" and an empty body, which is also what a failed request
                    // leaves, end in the error toast.
                    if (!strJson.equals("null") && !strJson.equals("")) {
                        try {
                            JSONObject dataJsonObj = new JSONObject(strJson);
                            // The reply must be an object with arrays travelType (travelType,
                            // travelTypeValue), city (city, cityValue), travelTime (time,
                            // timeValue), cellPhoneCode (code) and carModel (carModel). Any absent
                            // key throws JSONException, so setSpinners is skipped and the form
                            // stays hidden.
                            JSONArray travelTypeArray = dataJsonObj.getJSONArray("travelType");

                            for (int i = 0; i < travelTypeArray.length(); i++) {
                                JSONObject item = travelTypeArray.getJSONObject(i);
                                travelType.add(item.getString("travelType"));
                                travelTypeValue.add(item.getString("travelTypeValue"));
                                Log.wtf("ListTravelType", String.valueOf(travelType));
                                Log.wtf("ListTravelType", String.valueOf(travelTypeValue));
                            }

                            JSONArray cityArray = dataJsonObj.getJSONArray("city");

                            for (int i = 0; i < cityArray.length(); i++) {
                                JSONObject item = cityArray.getJSONObject(i);
                                city.add(item.getString("city"));
                                cityValue.add(item.getString("cityValue"));

                                Log.d("city", String.valueOf(city));
                                Log.d("cityValue", String.valueOf(cityValue));
                            }

                            JSONArray timeArray = dataJsonObj.getJSONArray("travelTime");

                            for (int i = 0; i < timeArray.length(); i++) {
                                JSONObject item = timeArray.getJSONObject(i);
                                travelTime.add(item.getString("time"));
                                travelTimeValue.add(item.getString("timeValue"));

                                Log.d("time", String.valueOf(travelTime));
                                Log.d("timeValue", String.valueOf(travelTimeValue));
                            }

                            JSONArray codeArray = dataJsonObj.getJSONArray("cellPhoneCode");

                            for (int i = 0; i < codeArray.length(); i++) {
                                JSONObject item = codeArray.getJSONObject(i);
                                cellPhoneCode.add(item.getString("code"));

                                Log.d("code", String.valueOf(cellPhoneCode));
                            }

                            JSONArray carModelArray = dataJsonObj.getJSONArray("carModel");

                            for (int i = 0; i < carModelArray.length(); i++) {
                                JSONObject item = carModelArray.getJSONObject(i);
                                carMake.add(item.getString("carModel"));

                                Log.d("carModel", String.valueOf(carMake));
                            }

                            // The field lists themselves are passed in, so setSpinners and the
                            // listeners read the very lists filled above.
                            setSpinners(travelType, travelTypeValue,  city, cityValue,  travelTime, travelTimeValue, cellPhoneCode, carMake);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), getLang().alertMessageErrorTitle(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getContext(), getLang().alertMessageErrorTitle(), Toast.LENGTH_LONG).show();
                    }
                }
            }.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request pattern as loadData, with every ride value passed through encodeParam;
     * requestType 2 creates and 3 edits, chosen by the editRideKey field at the time the task
     * runs.
     */
    private void addEditData(String id, String departCity, String arriveCity, String date, String time, String price, String place, String car, String model, String code, String number, String voyageType, String comment) {
        try {
            new AsyncTask<String, Void, String>() {
                HttpURLConnection urlConnection = null;
                BufferedReader reader = null;
                String resultJson = "";
                @Override
                protected String doInBackground(String... args) {
                    try {
                        URL url;

                        if(editRideKey.equals(false))
                            url = new URL(CommonUtility.HOST_URL + "/" + CommonUtility.URL_DIRECTORY + "/" + CommonUtility.ADD_ANNOUNCEMENT_FILE + "?userName=" + getPreferencesString("userName",getActivity()) + "&userId=" + getPreferencesString("userId",getActivity()) + "&sessionId=" + getPreferencesString("sessionId",getActivity()) + "&id=" + encodeParam(id) + "&voyageType=" + encodeParam(voyageType) + "&departCity=" + encodeParam(departCity) + "&arriveCity=" + encodeParam(arriveCity) + "&date=" + encodeParam(date) + "&time=" + encodeParam(time) + "&place=" + encodeParam(place) + "&price=" + encodeParam(price) + "&car=" + encodeParam(car) + "&model=" + encodeParam(model) + "&phoneCode=" + encodeParam(code) + "&phoneNumber=" + encodeParam(number) + "&comments=" + encodeParam(comment) + "&language=" + getPreferencesString("language",getActivity()) + "&requestType=2");
                        else
                            url = new URL(CommonUtility.HOST_URL + "/" + CommonUtility.URL_DIRECTORY + "/" + CommonUtility.ADD_ANNOUNCEMENT_FILE + "?userName=" + getPreferencesString("userName",getActivity()) + "&userId=" + getPreferencesString("userId",getActivity()) + "&sessionId=" + getPreferencesString("sessionId",getActivity()) + "&id=" + encodeParam(id) + "&voyageType=" + encodeParam(voyageType) + "&departCity=" + encodeParam(departCity) + "&arriveCity=" + encodeParam(arriveCity) + "&date=" + encodeParam(date) + "&time=" + encodeParam(time) + "&place=" + encodeParam(place) + "&price=" + encodeParam(price) + "&car=" + encodeParam(car) + "&model=" + encodeParam(model) + "&phoneCode=" + encodeParam(code) + "&phoneNumber=" + encodeParam(number) + "&comments=" + encodeParam(comment) + "&language=" + getPreferencesString("language",getActivity()) + "&requestType=3");


                        Log.i("url", url.getPath());

                        urlConnection = (HttpURLConnection) url.openConnection();
                        urlConnection.setRequestMethod("POST");
                        urlConnection.connect();

                        InputStream inputStream = urlConnection.getInputStream();
                        StringBuilder buffer = new StringBuilder();

                        reader = new BufferedReader(new InputStreamReader(inputStream));

                        String line;
                        while ((line = reader.readLine()) != null) {
                            buffer.append(line);
                        }

                        resultJson = buffer.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (urlConnection != null) urlConnection.disconnect();
                    }

                    return resultJson;

                }

                @Override
                protected void onPostExecute(String strJson) {
                    super.onPostExecute(strJson);

                    Log.wtf("add_json --->", strJson);

                    // An empty body here also covers a request that threw in the background.
                    if (!strJson.equals("null") && !strJson.equals("")) {
                        try {

                            // The reply must be an array whose first object carries result and
                            // message; a result other than "error" or "success" shows nothing.
                            JSONArray jsonarray = new JSONArray(strJson);
                            JSONObject jsonobject = jsonarray.getJSONObject(0);

                            Log.i("--->", jsonobject.getString("result"));
                            Log.i("--->", jsonobject.getString("message"));

                            String result = jsonobject.getString("result");
                            String message = jsonobject.getString("message");

                            if(result.equals("error")){
                                alert("Error", message);
                            }else if (result.equals("success")) {
                                new AlertDialog.Builder(getContext()).setMessage(message).setPositiveButton(getLang().alertMessageOk(), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // back to your rides
                                        try {

                                            // MyRides is added to the container that holds this
                                            // fragment's view, and this fragment is hidden rather
                                            // than removed; with the back stack entry "MyRides",
                                            // Back shows this form again with its entered values.
                                            // Any exception, such as the view being gone, ends in
                                            // the error toast.
                                            MyRides myRides = new MyRides();
                                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                            transaction.add(((ViewGroup) (getView().getParent())).getId(),myRides);
                                            transaction.hide(AddRide.this);
                                            transaction.addToBackStack("MyRides");
                                            transaction.commit();
                                        }
                                        catch (Exception e) {
                                            e.printStackTrace();
                                            Toast.makeText(getContext(), getLang().alertMessageErrorTitle(), Toast.LENGTH_LONG).show();
                                        }
                                    }}).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), getLang().alertMessageErrorTitle(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Log.i("--->", "return");
                        Toast.makeText(getContext(), getLang().alertMessageErrorTitle(), Toast.LENGTH_LONG).show();

                    }
                }
            }.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new Language is built from the app context on each call; every localized title, hint and
     * message above comes from it.
     */
    private Language getLang() {
        return new Language(getAppContext());
    }
}
