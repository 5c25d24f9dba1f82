// Stand-in for Firebase's FirebaseMessagingService, compiled with the app: real messages need
// Google Play services and Google's servers. A plain Service with the method the app overrides.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /**
     * Called for each message received. Nothing to do here.
     */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
