/*
 * Receives Firebase instance ID token refreshes: onTokenRefresh reads the current token from
 * FirebaseInstanceId and passes it to sendRegistrationToServer, which writes it to the debug log
 * under the tag "test".
 */
package com.prirolix.customerapp.firebase;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "test";

    /**
     * Called when the InstanceID token is generated or refreshed.
     */
    @Override
    public void onTokenRefresh() {


        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String refreshedToken) {

        Log.d(TAG, "token " + refreshedToken);

    }
}
