package com.symetia.android.Activities.Login;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.symetia.android.R;

/**
 * Tells the user that the account's e-mail address is not confirmed yet.
 */
public class EmailConfirmActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_confirm);
    }
}
