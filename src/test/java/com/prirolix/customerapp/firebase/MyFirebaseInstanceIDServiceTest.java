/*
 * Starts MyFirebaseInstanceIDService through Robolectric, calls onTokenRefresh and checks that a
 * "Refreshed token: " line logged under tag "test" carries the token FirebaseInstanceId returns
 * afterwards.
 */
package com.prirolix.customerapp.firebase;

import static org.junit.Assert.assertTrue;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseInstanceIDServiceTest {

    @Test
    public void tokenRefreshLogsTheToken() {
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertTrue(ShadowLog.getLogsForTag("test").stream().anyMatch(log -> log.msg.equals("Refreshed token: " + token)));
    }
}
