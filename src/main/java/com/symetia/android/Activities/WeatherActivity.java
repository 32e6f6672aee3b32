/*
 * Shows daily and hourly weather lists for the station in modStatic.EspID. When connected,
 * onCreate starts PostGetWeather, which posts the station id and token through
 * modStatic.makeRequest and stores the reply in serverResult. On the UI thread, SetWeather parses
 * the reply and binds each list to its ListView through an adaptor. When offline, only a toast is
 * shown and no views are looked up.
 */
package com.symetia.android.Activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.symetia.android.Adaptors.WeatherDailyAdaptor;
import com.symetia.android.Adaptors.WeatherHourlyAdaptor;
import com.symetia.android.Model.WeatherNewModels;
import com.symetia.android.R;
import com.symetia.android.Static.modStatic;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherActivity extends AppCompatActivity {

    String resultData;
    private String serverResult="";

    ActionBar actionBar;
    TextView txtHourly,textView24;
    ListView list_hourly, list_daily;

    private ArrayList<WeatherNewModels> dailyList = new ArrayList<WeatherNewModels>();
    private ArrayList<WeatherNewModels> hourlyList = new ArrayList<WeatherNewModels>();

    WeatherDailyAdaptor weatherDailyAdaptor;
    WeatherHourlyAdaptor weatherHourlyAdaptor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);

        if (modStatic.isInternetAvailable(this))
        {
            // The task starts before the views are looked up, which works because onPostExecute is
            // posted to the UI thread and can only run after onCreate returns.
            new PostGetWeather().execute();
            list_hourly= findViewById(R.id.list_hourly);
            list_daily= findViewById(R.id.list_daily);
            actionBar = getSupportActionBar();
            txtHourly = findViewById(R.id.txtHourly);
            textView24= findViewById(R.id.textView24);
        }
        else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.checkConnection), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Turns a day-month-year string into the full weekday name in the device's default locale.
     * Unparseable input returns null, and that null is stored as the day's date.
     */
    private String getDay(String dateString){
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        Date date = null;
        try {
            date = sdf.parse(dateString);
        } catch (Exception e){
            Log.e("Error:", "Exception " + e.toString());
            return null;
        }
        // Reuses the same formatter, switching it from parsing to output of the weekday name only.
        sdf.applyPattern("EEEE");
        return sdf.format(date);
    }

    public void SetWeather(String result) {

        try {
            // A null or empty reply, as after a failed request, leaves the existing lists and
            // adapters untouched.
            if (result != null && !result.equals("")) {
                JSONObject jsonObject = new JSONObject(result);

                // Any result value other than "success" also leaves the views as they were.
                if (jsonObject.getString("result").equals("success")) {

                    // Both lists are cleared first so that repeated calls do not pile up entries.
                    dailyList.clear();
                    hourlyList.clear();

                    // getString coerces a nested object to its JSON text, so the response is
                    // parsed the same way whether it arrives as a string or as an object.
                    String strResponse = jsonObject.getString("response");
                    JSONObject response = new JSONObject(strResponse);

                    String Daily = response.getString("dailyTemperatures");
                    JSONArray jsonArray1 = new JSONArray(Daily);

                    if (jsonArray1.length() > 0) {
                        for (int i=0;i<jsonArray1.length();i++)
                        {
                            JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                            WeatherNewModels weatherNewModels = new WeatherNewModels();

                            weatherNewModels.date=getDay(jsonObject1.getString("date"));
                            weatherNewModels.icon=jsonObject1.getString("icon");
                            weatherNewModels.temperatureMax=jsonObject1.getDouble("temperatureMax");
                            weatherNewModels.temperatureMin=jsonObject1.getDouble("temperatureMin");
                            dailyList.add(weatherNewModels);
                        }
                    }
                    // The daily adapter is set even when the array is empty, which shows an empty
                    // list.
                    weatherDailyAdaptor=new WeatherDailyAdaptor(WeatherActivity.this,dailyList);
                    list_daily.setAdapter(weatherDailyAdaptor);

                    String Hourly = response.getString("hourlyTemperatures");
                    JSONArray jsonArray = new JSONArray(Hourly);

                    if (jsonArray.length() > 0) {
                        for (int i=0;i<jsonArray.length();i++)
                        {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            WeatherNewModels weatherNewModels = new WeatherNewModels();
                            // Hourly dates are kept as received and not converted to weekday
                            // names.
                            weatherNewModels.date=jsonObject1.getString("date");
                            weatherNewModels.icon=jsonObject1.getString("icon");
                            // The single hourly temperature is stored in temperatureMax.
                            weatherNewModels.temperatureMax=jsonObject1.getDouble("temperature");
                            hourlyList.add(weatherNewModels);
                        }
                    }
                    weatherHourlyAdaptor=new WeatherHourlyAdaptor(WeatherActivity.this,hourlyList);
                    list_hourly.setAdapter(weatherHourlyAdaptor);

                }
            }
        } catch (Exception ac) {
            // A missing key or malformed JSON stops parsing here; if the daily list was already
            // bound, it stays updated while the hourly list does not.
            Log.e("Error==>", ac.getMessage());
        }

    }

    public class PostGetWeather extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // The request body has the form {"stationID": EspID, "token": access_token}.
            JSONObject json = new JSONObject();
            try {
                json.put("stationID",modStatic.EspID);
                json.put("token",modStatic.access_token);
                // On any failure serverResult stays "", and SetWeather then changes nothing.
                serverResult= modStatic.makeRequest(modStatic.urlPostWeather, json.toString());
            } catch (Exception e) {
                Log.e("Error==>", "weather request failed", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void success) {
            // Runs on the UI thread, so SetWeather can set the list adapters.
            SetWeather(serverResult);
        }

    }

}
