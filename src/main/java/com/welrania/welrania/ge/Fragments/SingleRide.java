/*
 * Shows the details of one ride from the string arguments set by the list that opened it.
 * onCreateView copies each argument into a field, fills the text views and loads the user's
 * picture through ImageLoader, and onResume titles the screen with the route.
 */
package com.welrania.welrania.ge.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welrania.welrania.ge.Helpers.CommonUtility;
import com.welrania.welrania.ge.Helpers.ImageLoader;
import com.welrania.welrania.ge.R;

public class SingleRide extends BaseFragment {


    TextView dateTextView, timeTextView, priceTextView, placeTextView, carModelTextView, phoneNumberTextView, voyageTypeTextView, userNameTextView, commentTextView;
    String id, departCity, arriveCity, date, time, price, place, car, model, phoneNumber, voyageType, userName, userAge, userGender, userImage, comment;
    ImageView userImageView;


    @Override
    public void onResume() {
        super.onResume();
        {
            // Runs after onCreateView has set the cities: departCity "A" and arriveCity "B" give
            // the title "A → B", and a missing argument shows as "null".
            getActivity().setTitle(departCity + " → " + arriveCity);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.single_ride, container, false);

        // getArguments() must be non-null, and AllRides always sets it; a key missing from the
        // bundle leaves its field null.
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
        userName = getArguments().getString("userName");
        userAge = getArguments().getString("userAge");
        userGender = getArguments().getString("userGender");
        userImage = getArguments().getString("userImage");
        comment = getArguments().getString("comment");

        dateTextView = rootView.findViewById(R.id.singeRideDate);
        timeTextView = rootView.findViewById(R.id.singeRideTime);
        priceTextView = rootView.findViewById(R.id.singeRidePrice);
        placeTextView = rootView.findViewById(R.id.singeRideSeats);
        carModelTextView = rootView.findViewById(R.id.singeRideCar);
        phoneNumberTextView = rootView.findViewById(R.id.singeRidePhone);
        voyageTypeTextView = rootView.findViewById(R.id.singeRideType);
        userNameTextView = rootView.findViewById(R.id.singleRideUserName);
        commentTextView = rootView.findViewById(R.id.singleRideComment);
        userImageView = rootView.findViewById(R.id.thumbnail_in_single_ride);

        // "1" and "2" stand for the default male and female avatars
        if (!userImage.equals("")){
            // Reached only for a non-empty userImage; an empty value loads nothing and leaves the
            // layout's own image. userImage must not be null here, or equals throws.
            if(userImage.equals("1")){
                // context is the application context cached by BaseFragment.onCreate.
                new ImageLoader(context).DisplayImage(CommonUtility.HOST_URL + "/source/male.jpg", userImageView);
            }else if(userImage.equals("2")){
                new ImageLoader(context).DisplayImage(CommonUtility.HOST_URL + "/source/female.jpg", userImageView);
            }else{
                // Any other value is passed to ImageLoader as a complete image URL.
                new ImageLoader(context).DisplayImage(userImage, userImageView);
            }
        }

        dateTextView.setText(date);
        timeTextView.setText(time);
        priceTextView.setText(price);
        placeTextView.setText(place);
        // Car "X" and model "Y" show as "X Y"; a null part shows as "null".
        carModelTextView.setText(car + " " + model);
        phoneNumberTextView.setText(phoneNumber);
        voyageTypeTextView.setText(voyageType);
        // Name and age share one view, so "name" and "30" show as "name 30".
        userNameTextView.setText(userName + " " + userAge);
        commentTextView.setText(comment);


        return rootView;
    }

}
