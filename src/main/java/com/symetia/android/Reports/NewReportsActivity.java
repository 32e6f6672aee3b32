package com.symetia.android.Reports;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.symetia.android.R;

/**
 * A plain screen with its title; its content is not part of this app yet.
 */
public class NewReportsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_reports);
    }
}
