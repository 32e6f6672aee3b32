/*
 * Shows the same two locale-dependent warranty documents as WarrantyActivity, using its own layout
 * and WebView id. It enables the up button and finishes when that button is pressed.
 */
package com.symetia.android.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;

import com.symetia.android.R;

import java.util.Locale;

public class WarrantyNewActivity extends AppCompatActivity {

    String language="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warranty_new);

        WebView webView= findViewById(R.id.warrantynew);
        webView.getSettings().setJavaScriptEnabled(true);

        // Any default locale whose language code is not "tr" gets the second document.
        language = Locale.getDefault().getLanguage();
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (language.equals("tr"))
        {
            webView.loadUrl("https://docs.google.com/gview?embedded=true&url=http://www.vendor-docs.example:9090/api/pdf?name=ht300s-garanti-sartlari");
        }
        else
        {
            webView.loadUrl("https://docs.google.com/gview?embedded=true&url=http://www.vendor-docs.example:9090/api/pdf?name=ht300s-garanti-sartlari-en");
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home)
        {
            // Returning true after finish keeps the superclass from also handling the up event.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
