/*
 * The sign-in button checks for a network, then runs UserLoginTask, which posts the e-mail and
 * password as JSON off the main thread and leaves the reply text in resultLogin. onPostExecute
 * hands that text to SetUser on the main thread. SetUser either replaces the stored account and
 * moves to TokenActivity, or shows a warning dialog. resultLogin is the only state the task's two
 * steps share.
 */
package com.symetia.android.Activities.Login;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.symetia.android.Database.Database;
import com.symetia.android.Main.TokenActivity;
import com.symetia.android.R;
import com.symetia.android.Static.modStatic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in with an e-mail and password. An accepted account is stored, and TokenActivity then
 * signs in with it and routes as at every start.
 */
public class LoginActivity extends AppCompatActivity {
    private EditText edtEmail, edtPassword;
    /**
     * Reset to empty before each request, so a request that throws leaves it empty, which SetUser
     * reports as a connection problem.
     */
    private String resultLogin = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        edtEmail = findViewById(R.id.edtEmail);
        edtPassword = findViewById(R.id.edtPassword);
        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an active network only the dialog is shown and no task starts.
                if (!modStatic.isConnectedInternet(getApplicationContext())) {
                    modStatic.ShowInfo(getResources().getString(R.string.Warning), getResources().getString(R.string.checkConnection), LoginActivity.this);
                    return;
                }
                // The e-mail is trimmed, but the password is sent exactly as typed.
                new UserLoginTask(edtEmail.getText().toString().trim(), edtPassword.getText().toString()).execute();
            }
        });
    }

    /**
     * Stores the account when the reply holds "success"; otherwise shows the server's refusal and
     * stays on this screen.
     */
    public void SetUser(String result, String email, String password) {
        try {
            // Any reply whose text contains "success" anywhere counts as accepted. An empty reply
            // cannot contain it, so it falls to the next branch.
            if (result.contains("success")) {
                // The "response" field holds a JSON object as a string, so it is parsed a second
                // time to read role, name and userID.
                JSONObject response = new JSONObject(new JSONObject(result).getString("response"));
                Database db = new Database(getApplicationContext());
                // Deleting first keeps at most one account row, the one just signed in. If a field
                // is missing, getString throws after the delete and before the insert, so no row
                // is left.
                db.deleteClient();
                db.addClient(email, password, response.getString("role"), response.getString("name"), response.getString("userID"));
                startActivity(new Intent(getApplicationContext(), TokenActivity.class));
                // finish removes the sign-in screen, so Back from TokenActivity does not return
                // here.
                finish();
            } else if (result.isEmpty()) {
                modStatic.ShowInfo(getResources().getString(R.string.Warning), getResources().getString(R.string.checkConnection), LoginActivity.this);
            } else {
                // For a refusal, the server's "response" text becomes the message. A reply that is
                // not JSON, or lacks that field, goes to the catch.
                modStatic.ShowInfo(getResources().getString(R.string.Warning), new JSONObject(result).getString("response"), LoginActivity.this);
            }
        } catch (JSONException e) {
            Log.e("Error==>", e.getMessage());
            // The raw reply text is shown when it cannot be read as the expected JSON.
            modStatic.ShowInfo(getResources().getString(R.string.Warning), result, LoginActivity.this);
        }
    }

    public class UserLoginTask extends AsyncTask<Void, Void, Void> {
        private final String mEmail;
        private final String mPassword;

        UserLoginTask(String email, String password) {
            mEmail = email;
            mPassword = password;
        }

        @Override
        protected Void doInBackground(Void... params) {
            resultLogin = "";
            JSONObject json = new JSONObject();
            try {
                json.put("email", mEmail);
                json.put("password", mPassword);
                // makeRequest returns the body for refusals too, so only a connection failure
                // reaches the catch.
                resultLogin = modStatic.makeRequest(modStatic.urlLoginApi, json.toString());
            } catch (Exception e) {
                Log.e("Error==>", String.valueOf(e.getMessage()));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            SetUser(resultLogin, mEmail, mPassword);
        }
    }
}
