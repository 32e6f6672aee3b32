/*
 * Restores a saved login when the app starts and sends the user to the right screen. onCreate
 * reads stored accounts from Database; with none it opens LoginActivity, and when offline it shows
 * a warning and stays. Otherwise UserLoginTask posts the first account's email and password to the
 * login API. SetUser then stores the reply's token and station values in modStatic and routes to
 * email confirmation, Wi-Fi setup, or PostgetInitialBundle, which fetches device data before
 * MainActivity opens. Each task's background step writes its reply to a field that its
 * onPostExecute reads on the main thread.
 */
package com.symetia.android.Main;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.symetia.android.Activities.Login.EmailConfirmActivity;
import com.symetia.android.Activities.Login.LoginActivity;
import com.symetia.android.Database.Database;
import com.symetia.android.Fcm.MyFirebaseInstanceIDService;
import com.symetia.android.R;
import com.symetia.android.Static.modStatic;
import com.symetia.android.WifiProcess.WifiScreenActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenActivity extends AppCompatActivity {
    /**
     * Filled from the "Mode" intent extra; getStringExtra gives null when the caller sets none,
     * replacing this empty default.
     */
    private String Mode = "";
    private String resultCodes="";
    private String resultData="";
    private String resultDataDevice="";
    /**
     * Written by UserLoginTask.doInBackground and read in its onPostExecute; it stays "" when the
     * request throws before assigning.
     */
    private String loginResult="";
    private TokenActivity.UserLoginTask mAuthTask = null;
    /**
     * "1" once a stored account is found, "0" otherwise; carried through UserLoginTask into
     * SetUser as its state argument.
     */
    private String stateA="0";
    private ProgressDialog pDialog;
    ArrayList<HashMap<String, String>> user;
    private String userName[];
    private String pass[];
    private String ret_Value;
    /**
     * Written by PostgetInitialBundle in the background; the empty start means a request that
     * throws before assigning leads to the warning branch.
     */
    private String serverResult = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces this thread's StrictMode policy with one that permits everything, so disk or
        // network calls on the main thread are not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        setContentView(R.layout.activity_token);

        Intent intent = getIntent();
        Mode = intent.getStringExtra("Mode");

        // Permission states are only checked; the results are not used
        ContextCompat.checkSelfPermission(TokenActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ContextCompat.checkSelfPermission(TokenActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        ContextCompat.checkSelfPermission(TokenActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION);
        ContextCompat.checkSelfPermission(TokenActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
        ContextCompat.checkSelfPermission(TokenActivity.this, Manifest.permission.CAMERA);
        ContextCompat.checkSelfPermission(TokenActivity.this, Manifest.permission.CHANGE_WIFI_STATE);
        ContextCompat.checkSelfPermission(TokenActivity.this, Manifest.permission.WAKE_LOCK);

        // Each stored account comes back as a map, read below by the keys "user", "pass", "role"
        // and "name".
        Database db = new Database(getApplicationContext());
        user = db.ListClient();
        if(user.size()!=0) {
            stateA = "1";
            userName = new String[user.size()];
            pass = new String[user.size()];
            String[] mRole = new String[user.size()];
            String[] mName = new String[user.size()];
            for (int i = 0; i < user.size(); i++) {
                userName[i] = user.get(i).get("user");
                pass[i] = user.get(i).get("pass");
                mRole[i] = user.get(i).get("role");
                mName[i] = user.get(i).get("name");
                // Checked before any task starts; when offline the warning is shown and onCreate
                // returns, so the user stays here with no request sent.
                if (!modStatic.isConnectedInternet(getApplicationContext())) {
                    modStatic.ShowInfo(getResources().getString(R.string.Warning), getResources().getString(R.string.checkConnection), TokenActivity.this);
                    return;
                }
                // The task always uses index 0, and only one is started, however many accounts
                // are stored.
                mAuthTask = new TokenActivity.UserLoginTask(userName[0], pass[0], stateA,mRole[0],mName[0]);
                mAuthTask.execute((Void) null);
                // Ends the loop after its first pass, so with three stored accounts only index 0
                // of each array is ever filled.
                break;
            }
        }else{
            // No stored account: open the login screen, and finish this one so Back does not
            // return to it.
            stateA = "0";
            Intent girisSayfa = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(girisSayfa);
            finish();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 1 && grantResults.length > 0){
            int firstResult = grantResults[0];
        }
    }

    /**
     * The email argument is the login email from UserLoginTask, which modStatic.username ends up
     * holding.
     */
    public void SetUser(String result, String email, String password,String state,String mRole,String mName) throws JSONException {

        // A null or empty reply, or one without "success", opens login. A verified and initialized
        // account fetches the initial bundle, and the FCM refresh at the end runs on these paths
        // but not after the two early returns.
        if(result!=null && !result.isEmpty()) {
            if(result.contains("success")) {
                // The "response" value is itself JSON text, so it is parsed a second time. A
                // missing key throws JSONException to the caller, which logs it and opens the
                // login screen.
                JSONObject mjson = new JSONObject(result);
                String model = mjson.getString("response");
                mjson = new JSONObject(model);
                modStatic.username = email;
                modStatic.access_token = mjson.getString("token");
                modStatic.EspID = mjson.getString("stationID");
                modStatic.stationRFID = mjson.getString("stationRFID");
                String fVerify = mjson.getString("verified");
                modStatic.Initialized = mjson.getString("initialized");

                // The comparison is exact, so a value such as "True" or "1" is treated as
                // unverified and opens email confirmation.
                if (!fVerify.equals("true")) {
                    Intent EmailConfirm = new Intent(TokenActivity.this.getApplicationContext(), EmailConfirmActivity.class);
                    startActivity(EmailConfirm);
                    finish();
                    return;
                } else {
                if (!modStatic.Initialized.equals("true")) {
                    Intent wifiPage = new Intent(TokenActivity.this.getApplicationContext(), WifiScreenActivity.class);
                    // The Wi-Fi screen receives "Rematch" set to "1".
                    wifiPage.putExtra("Rematch","1");
                    startActivity(wifiPage);
                    finish();
                    return;
                } else {
                    // This activity is not finished here; PostgetInitialBundle.onPostExecute
                    // finishes it once MainActivity starts.
                    new PostgetInitialBundle().execute();
                }
            }

            }else{
                Intent Giris = new Intent(TokenActivity.this.getApplicationContext(), LoginActivity.class);
                startActivity(Giris);
                finish();
            }
        }else{
            Intent Giris = new Intent(TokenActivity.this.getApplicationContext(), LoginActivity.class);
            startActivity(Giris);
            finish();
        }
        // The service is built directly and onTokenRefresh runs on the main thread, after the
        // redirect or the bundle request has been started.
        MyFirebaseInstanceIDService fcm = new MyFirebaseInstanceIDService();
        fcm.onTokenRefresh();
    }


    /**
     * Posts the saved access token with a fixed device name to the device API; the reply text is
     * kept in serverResult.
     */
    public class PostgetInitialBundle extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            JSONObject json = new JSONObject();
            try {
                json.put("token", modStatic.access_token);
                json.put("deviceName", "HT300S SMART");

                serverResult = modStatic.makeRequest(modStatic.urlGetDeviceApi, json.toString());
            } catch (Exception e) {
                Log.e("Error==>", e.getMessage());
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            // Without "success" in the reply the connection warning is shown, and the user stays on
            // this screen.
            if (serverResult.contains("success")) {
                // The whole reply text is kept in modStatic.initialData, where it stays after this
                // activity finishes.
                modStatic.initialData=serverResult;
                Intent mainPage = new Intent(TokenActivity.this.getApplicationContext(), MainActivity.class);
                startActivity(mainPage);
                finish();
            } else {
                modStatic.ShowInfo(getResources().getString(R.string.Warning), getResources().getString(R.string.checkConnection), TokenActivity.this);
            }
        }

    }


    /**
     * Runs the login request off the main thread, then on the main thread either calls SetUser or
     * opens the login screen.
     */
    public class UserLoginTask extends AsyncTask<Void, Void, Void> {
        private final String mUserName;
        private final String mPassword;
        private final String mState;
        private final String mRole;
        private final String mName;
        private String mUrl;

        /**
         * State, role and name are not used by the request; they are only passed on to SetUser.
         */
        UserLoginTask(String email, String password, String state,String mRole,String mName) {
            mUserName = email;
            mPassword = password;
            mState=state;
            this.mRole=mRole;
            this.mName=mName;
        }


        @Override
        protected Void doInBackground(Void... params) {

            JSONObject json = new JSONObject();
            try {
                    // The request body is a JSON object with "email" and "password" keys.
                    json.put("email", mUserName);
                    json.put("password", mPassword);
                    loginResult= modStatic.makeRequest(modStatic.urlLoginApi, json.toString());
            } catch (JSONException e) {
                Log.e("Error==>", e.getMessage());
            } catch (Exception e) {
                Log.e("Error==>", e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void success) {
            // The finished task is dropped; onCreate only starts one.
            mAuthTask = null;

            try {
                // A reply that is null, blank, the literal text "null", or that lacks "success"
                // opens login; for example the reply "null" never reaches SetUser.
                if(loginResult!=null &&! loginResult.trim().equals("null") && loginResult.trim().length()>0 && loginResult.contains("success")) {
                    SetUser(loginResult, mUserName, mPassword,mState,mRole,mName);
                }else{
                    Intent Giris = new Intent(TokenActivity.this.getApplicationContext(), LoginActivity.class);
                    startActivity(Giris);
                    finish();
                }
            } catch (JSONException e) {
                // A reply that lacks a key falls back to the login screen too.
                Log.e("Error==>", e.getMessage());
                Intent Giris = new Intent(TokenActivity.this.getApplicationContext(), LoginActivity.class);
                startActivity(Giris);
                finish();
            }

        }

        /**
         * If the task is cancelled, onPostExecute does not run, so no redirect happens and the
         * user stays on this screen.
         */
        @Override
        protected void onCancelled() {

        }
    }

}
