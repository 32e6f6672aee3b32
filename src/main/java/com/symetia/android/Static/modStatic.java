package com.symetia.android.Static;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.symetia.android.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Session state shared by every screen, the server's addresses and the network helpers.
 */
public class modStatic {

    /**
     * Every address is built on this base. The system property symetia.api points the app at
     * another server, such as the backend stand-in on this machine.
     */
    private static final String urlBase = System.getProperty("symetia.api", "http://www.vendor-docs.example:9090/api/");
    public static final String urlLoginApi = urlBase + "login";
    public static final String urlGetDeviceApi = urlBase + "device";
    public static final String urlPostStationApi = urlBase + "station";
    public static final String urlPostUpdateControllerApi = urlBase + "updateController";
    public static final String urlPostPowerOnApi = urlBase + "powerOn";
    public static final String urlPostPowerOffApi = urlBase + "powerOff";
    public static final String urlPostWeather = urlBase + "weather";
    public static final String urlPostgetSettings = urlBase + "getSettings";
    public static final String urlPostsetSettings = urlBase + "setSettings";
    public static final String urlPostRegisterToken = urlBase + "registerToken";
    /** "ClientName=" and the station id are appended by the caller. */
    public static final String urlGetUserList = urlBase + "users?";

    /** Connect and read timeout of every request, in milliseconds. */
    public static int timeout = 10000;

    public static String access_token = "";
    public static String EspID = "";
    public static String stationRFID = "";
    public static String Initialized = "";
    public static String username = "";
    public static String user_id = "";
    public static String name = "";
    public static String nameUser = "";
    public static String controllername = "";
    public static String locationTitle = "";
    public static String profileImageUrl = "";
    /** The last initial bundle, as the server sent it. */
    public static String initialData = "";
    /** Set-point step of the up and down buttons, from the station settings. */
    public static double sensitivity = 0.5;
    public static double latitude = 0;
    public static double longitute = 0;

    /**
     * Posts the JSON text to the url and returns the reply body. A refusal's body is returned as
     * well; only a failed connection throws.
     */
    public static String makeRequest(String url, String json) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnectedInternet(Context context) {
        return isInternetAvailable(context);
    }

    public static void ShowInfo(String title, String message, Context context) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.btnok, null).show();
    }

    public static Typeface getTypeface(Context context, String assetName) {
        return Typeface.createFromAsset(context.getAssets(), assetName);
    }
}
