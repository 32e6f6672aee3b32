package com.symetia.android.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.symetia.android.R;

/**
 * A plain screen with its title; its content is not part of this app yet.
 */
public class ProgramDays2Activity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_days2);
    }
}
