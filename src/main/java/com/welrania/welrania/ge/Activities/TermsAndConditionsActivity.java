/*
 * Shows the terms and conditions screen: it sets the title and loads the HTML text supplied by the
 * Language helper into a WebView.
 */
package com.welrania.welrania.ge.Activities;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.welrania.welrania.ge.Helpers.Language;
import com.welrania.welrania.ge.R;

public class TermsAndConditionsActivity extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_conditions);


        Language lang = new Language(this);

        this.setTitle(lang.titleTermsAndConditions());

        webView = findViewById(R.id.termsAndConditionsWebView);
        // Cache and history are cleared before loading, so each opening starts fresh; with a null
        // base URL the page loads as about:blank.
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.loadDataWithBaseURL(null, lang.termsAndConditionsText(), "text/html", "UTF-8", null);
    }
}
