package com.symetia.android.WifiProcess;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.symetia.android.R;

/**
 * Tells the user that the station is not set up on Wi-Fi yet.
 */
public class WifiScreenActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_screen);
    }
}
