/*
 * Base for the app's fragments: it caches the host activity and its application context in
 * onCreate and reads single string settings from SharedPreferences.
 */
package com.welrania.welrania.ge.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    public Context context;
    private SharedPreferences prefs;
    Activity activity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this.getActivity();
        context=activity.getApplicationContext();
    }

    public Context getAppContext(){
        // Uses the activity cached in onCreate, so a call before onCreate throws a
        // NullPointerException.
        context=activity.getApplicationContext();
        return context;
    }

    public String getPreferencesString(String key, Activity activity){
        String retrievedValue = "";
        // Each key has its own preferences file named after the key; a missing value returns "".
        prefs = activity.getSharedPreferences(key, Context.MODE_PRIVATE);
        retrievedValue = prefs.getString(key, "");
        Log.d("mylog", "value from " + key) ;

        return retrievedValue;
    }

}
