/*
 * Shows the connection-error layout and nothing else; the activity has no handlers, fields or
 * navigation of its own.
 */
package com.symetia.android.Main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.symetia.android.R;

public class ConnectionErrorActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection_error);
    }
}
