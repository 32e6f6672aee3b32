/*
 * Runs as a foreground service. onCreate posts the required notification, then asks the GPS and
 * network providers for updates with a 10000 ms minimum interval and a 10 m minimum distance. Each
 * fix becomes a broadcast carrying the coordinates as strings. onDestroy removes the listener; the
 * provider and status callbacks do nothing.
 */
package com.symetia.android.Gps;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.symetia.android.R;

/**
 * Follows the phone's position for location mode and broadcasts each one with the action
 * str_receiver and the String extras "latutide" and "longitude".
 */
public class GoogleService extends Service implements LocationListener {
    /**
     * The action that both this broadcast and its receivers must use.
     */
    public static String str_receiver = "com.symetia.android.Gps.receiver";
    /**
     * Channel id, created only on API 26 and above; older versions ignore the channel id given to
     * the builder.
     */
    private static final String CHANNEL = "location";
    private LocationManager locationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Started with startForegroundService from API 26, so it must go to the foreground.
        if (Build.VERSION.SDK_INT >= 26) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL, getString(R.string.msgKonum), NotificationManager.IMPORTANCE_LOW));
        }
        // Id 1 names the ongoing notification. A service started with startForegroundService must
        // call this soon after starting, or the system stops the app.
        startForeground(1, new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(R.drawable.onicon)
                .setContentTitle(getString(R.string.msgKonum))
                .setContentText(getString(R.string.msgLocationService))
                .build());
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Each provider is tried on its own, so both feed fixes when both are enabled. A missing
        // location permission throws SecurityException, which is logged and skips that provider.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, 10000, 10, this);
                }
            } catch (SecurityException e) {
                Log.e("Error==>", String.valueOf(e.getMessage()));
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        Intent intent = new Intent(str_receiver);
        // Coordinates travel as decimal strings under the keys "latutide" and "longitude".
        intent.putExtra("latutide", String.valueOf(location.getLatitude()));
        intent.putExtra("longitude", String.valueOf(location.getLongitude()));
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        // Stops the provider updates so the manager no longer calls this service once it is
        // destroyed.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null means the service cannot be bound, only started.
        return null;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
