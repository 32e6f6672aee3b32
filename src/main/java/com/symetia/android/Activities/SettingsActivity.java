/*
 * Lets the user view and change a station's calibration, sensitivity and backlight settings, kept
 * in step with a server. Each time the activity resumes, PostGetSettings fetches the settings and
 * SetSettings parses the reply into the shared model and positions the two seek bars. Moving a bar
 * or tapping the backlight icon updates the model, and PostSaveSettings sends it. Its reply is
 * applied by SetSavedSettings in the same way. Both tasks pass their reply through the
 * serverResult field, and the sensitivity bar has to be placed before the calibration bar because
 * the calibration scale depends on sensitivity.
 */
package com.symetia.android.Activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.symetia.android.Model.SettingsNewModel;
import com.symetia.android.R;
import com.symetia.android.Static.modStatic;

import org.json.JSONObject;

public class SettingsActivity extends AppCompatActivity {

    String resultData;
    SeekBar seekCalib,seekTemp;
    TextView txtCalib,txtTemp,txtProfileLink;
    private ImageView imgBackLightState;
    /**
     * Written in the background by whichever request task ran, then read in that task's
     * onPostExecute; an empty value makes both Set methods return without touching the views.
     */
    private String serverResult = "";
    /**
     * The single copy of the settings: the listeners write it, the Set methods overwrite it from
     * server replies, and PostSaveSettings serialises it.
     */
    private SettingsNewModel model = new SettingsNewModel();
    /**
     * valueC holds the last calibration in °C and valueT the sensitivity bar position as a float
     * before rounding.
     */
    private float valueT = 0,valueC = 0,seekMaxC = 16,seekMinC = 0;
    /**
     * The sensitivity bar runs 0..10, one step per 0.1 °C, so sensitivity times (seekMaxT -
     * seekMinT) gives its position.
     */
    private int seekMaxT = 10,seekMinT = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        txtCalib = findViewById(R.id.txtCalib);
        txtTemp = findViewById(R.id.txtTemp);
        seekCalib = findViewById(R.id.seekCalib);
        seekTemp = findViewById(R.id.seekTemp);
        imgBackLightState = findViewById(R.id.imgBackLightState);
        txtProfileLink = findViewById(R.id.txtReportDate);
        seekTemp.setMax(seekMaxT);
        seekCalib.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The calibration bar always covers -8..+8 °C, so its step count depends on
                // sensitivity: at 0.5 it gets 160 / 5 = 32 steps.
                seekCalib.setMax(160/(int)(model.sensitivity*10));
                // Progress maps to -8 plus progress times sensitivity: at sensitivity 0.5,
                // progress 0 gives -8.0, 16 gives 0.0 and 32 gives 8.0.
                valueC = ((progress*model.sensitivity)-8);
                // The default locale may format with a decimal comma, so it is swapped for a dot
                // before the unit is added.
                txtCalib.setText(String.format("%.1f", valueC).replace(',','.') + "°C");
                model.calibration = valueC;

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saving happens only when the user releases the bar, not on every step; offline
                // it only shows a toast, and the change stays in the model until a later save.
                if (modStatic.isInternetAvailable(SettingsActivity.this)) {
                   new PostSaveSettings().execute();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.checkConnection), Toast.LENGTH_SHORT).show();
                }
            }
        });
        seekTemp.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0..10 becomes 0.0..1.0, and 0 is raised to 0.1 so that
                // (int)(sensitivity*10), the divisor of the calibration maximum, is never zero.
                float i = progress/10F;
                if (i==0){
                    i=0.1F;
                }
                model.sensitivity = i;
                txtTemp.setText(model.sensitivity + "°C");
                }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (modStatic.isInternetAvailable(SettingsActivity.this)) {
                    new PostSaveSettings().execute();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.checkConnection), Toast.LENGTH_SHORT).show();
                }
            }
        });

        imgBackLightState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon flips and a save starts at once, before the server answers;
                // SetSavedSettings later redraws the icon from the reply. Unlike the seek bars,
                // this path posts without checking connectivity first.
                if (model.backLight) {
                    model.backLight = false;
                    imgBackLightState.setImageResource(R.drawable.officon);
                    new PostSaveSettings().execute();
                } else {
                    model.backLight = true;
                    imgBackLightState.setImageResource(R.drawable.onicon);
                    new PostSaveSettings().execute();
                }
            }
        });

        // The view found by the id txtReportDate opens ProfileSettingsActivity.
        txtProfileLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ProfileSettingsActivity.class);
                startActivity(intent);
            }
        });


    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Settings are fetched on every resume, including the return from the profile screen, so
        // the bars reflect the server rather than what was last shown.
        if (modStatic.isInternetAvailable(SettingsActivity.this)) {
            new PostGetSettings().execute();
        } else {
           Toast.makeText(getApplicationContext(), getResources().getString(R.string.checkConnection), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    /**
     * The request runs off the UI thread and leaves the reply in serverResult. Parsing and view
     * updates happen in onPostExecute on the UI thread. A failed request is ignored, and
     * serverResult keeps its previous contents.
     */
    public class PostGetSettings extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            JSONObject json = new JSONObject();
            try {
                // The fetch identifies the station by modStatic.EspID and authenticates with the
                // access token.
                json.put("stationID", modStatic.EspID);
                json.put("token", modStatic.access_token);
                serverResult = modStatic.makeRequest(modStatic.urlPostgetSettings, json.toString());
            } catch (Exception e) {


            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            SetSettings(serverResult);
        }
    }

    /**
     * Applies a fetch reply to the model and views, but only when result is "success". The
     * response and its settings are each read as a string and parsed again. A parse error stops
     * the method at that point, so model fields assigned before it keep their new values.
     */
    public void SetSettings(String JsonString) {
        try {
            if(JsonString == null || JsonString.equals(""))
            {
                return;
            }
            JSONObject mainObj = new JSONObject(JsonString);
            if(mainObj.getString("result").equals("success"))
            {
                String outer = mainObj.getString("response");
                String str = new JSONObject(outer).getString("settings");
                JSONObject obj = new JSONObject(str);
                model.calibration = obj.getDouble("calibration");
                model.sensitivity = (float)obj.getDouble("sensitivity");
                model.backLight = obj.getBoolean("backLight");
                if (model.backLight) {
                    imgBackLightState.setImageResource(R.drawable.onicon);
                } else {
                    imgBackLightState.setImageResource(R.drawable.officon);
                }

                // Example: sensitivity 0.5 gives 160 / 5 = 32 steps with centre 32 / 2 = 16.
                int maxCalib = 160/(int)(model.sensitivity*10);
                Double sens = Double.valueOf(model.sensitivity);
                Double calib = Double.valueOf(model.calibration);
                txtTemp.setText(model.sensitivity + "°C");
                txtCalib.setText(model.calibration + "°C");
                // seek bar position: centre of the range shifted by calibration in sensitivity steps
                int tmp = 0;
                // (int)(calib*10) truncates toward zero, so any calibration strictly between -0.1
                // and 0.1 counts as zero and puts the bar at the centre. Otherwise, at sensitivity
                // 0.5, calibration -2.0 rounds to 16 - 4 = 12, and 1.5 goes to ceil(16 + 3.0) =
                // 19.
                if ((int)(calib*10) == 0){
                    tmp = maxCalib/2;
                }else   if ((int)(calib*10) < 0){
                    tmp = (int)Math.round(maxCalib/2 + calib/sens);
                }else{
                    tmp = (int)Math.ceil(maxCalib/2 + calib/sens);
                    }


                valueC = (float)(double)calib;
                valueT = (model.sensitivity*(seekMaxT-seekMinT));
                // Sensitivity 0.5 gives valueT 5.0 and progress 5, while any sensitivity up to 0.1
                // gives progress 0, which the listener turns back into 0.1.
                if (valueT<=1){
                    seekTemp.setProgress(0);
                }else{
                    seekTemp.setProgress((int) Math.ceil(valueT));
                }
                // When the position changes, setProgress fires the listener, which rewrites
                // model.calibration from the bar and resets its maximum. seekTemp is set first, so
                // that listener already sees the sensitivity taken from the bar. The maximum is
                // set before the position, so a position above the old maximum is not clamped.
                seekCalib.setMax(maxCalib);
                seekCalib.setProgress(tmp);

            }

        } catch (Exception e) {
            Log.e("Error==>", e.getMessage());
        }
    }

    /**
     * Calibration and sensitivity are sent as one-decimal strings with a dot, and backLight as a
     * boolean. The reply is applied through SetSavedSettings.
     */
    public class PostSaveSettings extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            JSONObject json = new JSONObject();
            try {
                // One decimal is enough because the sensitivity bar moves in 0.1 steps, and the
                // calibration listener formats its value the same way.
                String calibration = String.format("%.1f", model.calibration).replace(',','.');
                String sensitivity = String.format("%.1f", model.sensitivity).replace(',','.');
                // Unlike the fetch request, the save request carries the token but no stationID.
                json.put("token", modStatic.access_token);
                JSONObject param = new JSONObject();
                param.put("calibration", calibration);
                param.put("sensitivity", sensitivity);
                param.put("backLight", model.backLight);
                json.put("settings", param);
                // The reply overwrites the same serverResult field that PostGetSettings uses, so a
                // fetch and a save running at once share it.
                serverResult = modStatic.makeRequest(modStatic.urlPostsetSettings, json.toString());
            } catch (Exception e) {


            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            SetSavedSettings(serverResult);
        }
    }

    /**
     * Repeats SetSettings step for step on the save reply, so the bars show the values the server
     * stored; any change to the parsing or bar placement must be made in both methods.
     */
    public void SetSavedSettings(String JsonString) {
        try {
            if(JsonString == null || JsonString.equals(""))
            {
                return;
            }
            JSONObject mainObj = new JSONObject(JsonString);
            if(mainObj.getString("result").equals("success"))
            {
                String outer = mainObj.getString("response");
                String str = new JSONObject(outer).getString("settings");
                JSONObject obj = new JSONObject(str);
                model.calibration = obj.getDouble("calibration");
                model.sensitivity = (float)obj.getDouble("sensitivity");
                model.backLight = obj.getBoolean("backLight");
                if (model.backLight) {
                    imgBackLightState.setImageResource(R.drawable.onicon);
                } else {
                    imgBackLightState.setImageResource(R.drawable.officon);
                }

                int maxCalib = 160/(int)(model.sensitivity*10);
                Double sens = Double.valueOf(model.sensitivity);
                Double calib = Double.valueOf(model.calibration);
                txtTemp.setText(model.sensitivity + "°C");
                txtCalib.setText(model.calibration + "°C");
                int tmp = 0;
                // Same zero band and rounding as in SetSettings: calibration below zero rounds,
                // calibration above it rounds up.
                if ((int)(calib*10) == 0){
                    tmp = maxCalib/2;
                }else   if ((int)(calib*10) < 0){
                    tmp = (int)Math.round(maxCalib/2 + calib/sens);
                }else{
                    tmp = (int)Math.ceil(maxCalib/2 + calib/sens);
                }

                valueC = (float)(double)calib;
                valueT = (model.sensitivity*(seekMaxT-seekMinT));
                if (valueT<=1){
                    seekTemp.setProgress(0);
                }else{
                    seekTemp.setProgress((int) Math.ceil(valueT));
                }
                // The order matches SetSettings: seekTemp first, then the calibration maximum,
                // then its position, so the calibration listener sees the new sensitivity and the
                // position is not clamped.
                seekCalib.setMax(maxCalib);
                seekCalib.setProgress(tmp);


            }

        } catch (Exception e) {
            // Failures are only logged, and the views keep whatever state they had reached.
            Log.e("Error==>", e.getMessage());
        }
    }
}
