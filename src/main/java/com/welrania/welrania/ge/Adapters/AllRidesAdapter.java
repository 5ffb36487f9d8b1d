/*
 * Feeds a ListView with RidesModel rows, binding each ride into a recycled row layout. Each row
 * shows the route, date and time, price, seats, contact, comment and type. The user picture field
 * selects a male or female placeholder from the host, an external image URL, or no image. Each
 * row's menu button opens a dialog with the phone number and a Call action that hands the number
 * to the dialer. update swaps in a new list and refreshes the view.
 */
package com.welrania.welrania.ge.Adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.welrania.welrania.ge.Helpers.CommonUtility;
import com.welrania.welrania.ge.Helpers.ImageLoader;
import com.welrania.welrania.ge.Helpers.Language;
import com.welrania.welrania.ge.Models.RidesModel;
import com.welrania.welrania.ge.R;

import java.util.ArrayList;

/**
 * Custom adapter for displaying a list of rides.
 */
public class AllRidesAdapter extends BaseAdapter {

    FragmentManager fm;
    Context ctx;
    /**
     * Held by reference, not copied, so update replaces it and clearData empties the very object
     * the caller passed in.
     */
    ArrayList<RidesModel> allRidesList;
    /**
     * One loader per adapter, created in the constructor and shared by every row.
     */
    public ImageLoader imageLoader;

    public AllRidesAdapter(Context ctx, ArrayList<RidesModel> allRidesList, FragmentManager fm) {
        this.ctx = ctx;
        this.allRidesList = allRidesList;
        this.fm = fm;
        this.imageLoader = new ImageLoader(ctx);
    }


    public void update(ArrayList<RidesModel> allRidesList) {
        this.allRidesList = allRidesList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView never asks getView for a row.
        if (allRidesList == null) return 0;
        return allRidesList.size();
    }

    @Override
    public Object getItem(int position) {
        if (allRidesList == null) return null;
        return allRidesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id.
        return position;
    }

    public void clearData() {
        // clear the data
        if (allRidesList != null) {
            // Empties the same list object the caller supplied, not a copy.
            allRidesList.clear();
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {


        // Relies on the list being non-null, which holds because getCount returns 0 otherwise.
        final RidesModel ridesModel = allRidesList.get(i);
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates a new row only when no recycled view is given; recycled rows are rebound below,
        // so every field is set on every call.
        if (view == null)
            view = inflater.inflate(R.layout.all_rides_listview_row, viewGroup, false);




        ImageView thumb_image =  view.findViewById(R.id.thumbnail);
        // The image value is a code: "" means no picture, "1" and "2" select host placeholders,
        // and any other value is loaded as a URL; for example "2" loads HOST_URL +
        // "/source/female.jpg".
        if (! ridesModel.getUserImage().equals("")) {
            if (ridesModel.getUserImage().equals("1")) {
                imageLoader.DisplayImage(CommonUtility.HOST_URL + "/source/male.jpg", thumb_image);

            } else if (ridesModel.getUserImage().equals("2")) {
                imageLoader.DisplayImage(CommonUtility.HOST_URL + "/source/female.jpg", thumb_image);
            } else {
                String imgSrc = ridesModel.getUserImage();
                Log.wtf("------------------------>", imgSrc);
                imageLoader.DisplayImage(imgSrc, thumb_image);
            }
        } else {
            // Clearing both tag and drawable stops a recycled row from showing the previous ride's
            // picture.
            thumb_image.setTag(null);
            thumb_image.setImageDrawable(null);
        }





        TextView destination = view.findViewById(R.id.destination);
        TextView date = view.findViewById(R.id.date);
        TextView price = view.findViewById(R.id.price);
        TextView seats = view.findViewById(R.id.seats);
        TextView info = view.findViewById(R.id.info);
        TextView comment = view.findViewById(R.id.comment);
        TextView rideType = view.findViewById(R.id.rideType);
        ImageButton imageButton = view.findViewById(R.id.all_rides_listview_row_menu_button);
        // Shows the route as depart city, a right arrow, then arrive city, for example "A → B".
        String dest = ridesModel.getDepartCity() + " \u2192 " + ridesModel.getArriveCity();
        destination.setText(dest);

        // Joins date and time with a bullet, as in "date • time".
        String form_date = ridesModel.getDate() + " \u2022 " + ridesModel.getTime();

        date.setText(form_date);
        price.setText(ridesModel.getPrice());
        seats.setText(ridesModel.getPlace());

        String userInfo = ridesModel.getPhoneNumber() + " \u2022 " + ridesModel.getUserName();
        info.setText(userInfo);
        comment.setText(ridesModel.getComment());
        rideType.setText(ridesModel.getVoyageType());

        // Stores the row position on the button, but the click handler works from the captured
        // model instead.
        imageButton.setTag(i);

        // The listener is replaced on every bind, so a recycled button always acts on the ride
        // currently shown.
        setMenuClickListener(imageButton,ridesModel);


        return view;
    }


    private void setMenuClickListener(ImageButton menuButton,final RidesModel ridesModel) {
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setMessage(ridesModel.getPhoneNumber())
                        .setPositiveButton(getLang().call(), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                try {

                                // ACTION_DIAL only opens the dialer with the number filled in; the
                                // user still places the call, so no call permission is needed.
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse("tel:" + ridesModel.getPhoneNumber()));
                                ctx.startActivity(intent);
                                }catch (Exception e) {
                                    e.printStackTrace();
                                    // Any failure to start the dialer, such as no app handling the
                                    // intent, shows a generic error toast.
                                    Toast.makeText(ctx, getLang().alertMessageErrorTitle(), Toast.LENGTH_LONG).show();
                                }

                            }
                        })
                        .setNegativeButton(getLang().alertMessageNo(), new DialogInterface.OnClickListener() {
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

    /**
     * @description: get all language activity labels from language helper class
     */
    public Language getLang() {
        // Builds a fresh Language on each call; several calls happen while one dialog is built.
        return new Language(ctx);
    }
}
