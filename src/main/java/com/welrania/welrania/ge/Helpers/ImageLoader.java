package com.welrania.welrania.ge.Helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads an avatar from its URL off the main thread and sets it on the ImageView. A failed download
 * leaves the view as it was.
 */
public class ImageLoader {

    public ImageLoader(Context context) {
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        // The tag marks the URL a reused list row waits for, so an older download does not land on it.
        imageView.setTag(url);

        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                try {
                    HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
                    urlConnection.setConnectTimeout(CommonUtility.DEFAULT_HTTP_REQUEST_TIMEOUT);
                    urlConnection.setReadTimeout(CommonUtility.DEFAULT_HTTP_REQUEST_TIMEOUT);
                    InputStream inputStream = urlConnection.getInputStream();
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    Utils.CopyStream(inputStream, outputStream);
                    inputStream.close();
                    byte[] bytes = outputStream.toByteArray();
                    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                } catch (Exception e) {
                    Log.e("ImageLoader", "image not loaded: " + url, e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null && url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
