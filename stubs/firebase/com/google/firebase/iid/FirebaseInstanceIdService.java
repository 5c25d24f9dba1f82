// Stand-in for Firebase's FirebaseInstanceIdService, compiled with the app: no served firebase-iid
// has this class. A plain Service with the method the app overrides.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /**
     * Called when the install's token changes. Nothing to do here.
     */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
