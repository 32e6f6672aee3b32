/*
 * Shows the Wi-Fi screen layout and, when modStatic's connectivity check fails, a short toast
 * asking the user to check the connection. When the check passes, nothing further happens.
 */
package com.symetia.android.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.symetia.android.R;
import com.symetia.android.Static.modStatic;

public class WifiActivity extends AppCompatActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wifi);

        if (modStatic.isInternetAvailable(this))
        {

        }
        else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.checkConnection), Toast.LENGTH_SHORT).show();
        }
    }


}
