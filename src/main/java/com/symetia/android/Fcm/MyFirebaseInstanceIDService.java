/*
 * On a token refresh, reads the current push token and the session's user id and access token from
 * modStatic on the calling thread. It then posts them as JSON to the register-token address on a
 * new background thread. The reply is ignored, and any failure is only logged.
 */
package com.symetia.android.Fcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.symetia.android.Model.FcmParameterModel;
import com.symetia.android.Static.modStatic;

import org.json.JSONObject;

/**
 * Sends this install's push token with the session token to the server. TokenActivity calls
 * onTokenRefresh on a plain instance, so nothing here needs a Context.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        final FcmParameterModel model = new FcmParameterModel();
        // JSONObject.put with a null value removes the key, so a null token or user id leaves that
        // field out of the body.
        model.Register_ID = FirebaseInstanceId.getInstance().getToken();
        model.User_ID = modStatic.user_id;
        // Read into finals before the thread starts, so a later change to modStatic does not alter
        // this request.
        final String accessToken = modStatic.access_token;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject();
                    json.put("token", accessToken);
                    json.put("Register_ID", model.Register_ID);
                    json.put("User_ID", model.User_ID);
                    modStatic.makeRequest(modStatic.urlPostRegisterToken, json.toString());
                } catch (Exception e) {
                    Log.e("Error==>", String.valueOf(e.getMessage()));
                }
            }
        }).start();
    }
}
