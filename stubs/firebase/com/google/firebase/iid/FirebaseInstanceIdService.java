/*
 * Stand-in for Firebase's instance id service, which no registry here serves. The app's
 * subclass overrides onTokenRefresh; no Google server is reached.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /** Called when this install's token is new or has changed. */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
