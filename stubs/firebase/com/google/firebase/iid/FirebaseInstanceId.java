// Stand-in for Firebase's FirebaseInstanceId, compiled with the app: a real token needs Google Play
// services and Google's servers. Only what the app calls.
package com.google.firebase.iid;

import java.util.UUID;

/**
 * Gives this install's id: a random UUID made on the first call and kept from then on.
 */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
