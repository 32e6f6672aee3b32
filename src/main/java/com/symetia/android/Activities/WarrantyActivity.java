/*
 * Shows a warranty document in a WebView through an embedded document viewer. It picks one
 * document when the locale language is "tr" and the other in every other case. It closes when the
 * action bar's up button is pressed.
 */
package com.symetia.android.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;

import com.symetia.android.R;

import java.util.Locale;

public class WarrantyActivity extends AppCompatActivity {
    String language = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warranty);
        WebView webView = findViewById(R.id.webwarranty);
        webView.getSettings().setJavaScriptEnabled(true);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // getLanguage returns the lowercase language code, so a Turkish device in any region gives
        // "tr".
        language = Locale.getDefault().getLanguage();
        if (language.equals("tr")) {
            webView.loadUrl("https://docs.google.com/gview?embedded=true&url=http://www.vendor-docs.example:9090/api/pdf?name=ht300s-garanti-sartlari");
        } else {
            webView.loadUrl("https://docs.google.com/gview?embedded=true&url=http://www.vendor-docs.example:9090/api/pdf?name=ht300s-garanti-sartlari-en");
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home)
        {
            // Returns to the previous activity; returning true marks the event as handled.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
