/*
 * Tests the notification list against StubBackend, started once for the class. The first test
 * reaches the list through the dashboard's notification link and checks the newest message and its
 * time relative to now. The second logs the stored token out on the server directly, so the list's
 * request gets the session-out alert, and ok opens SplashActivity and finishes the screen. The
 * third feeds an empty answer into networkCallback while the real request is pending and expects
 * the progress dialog closed and the API error shown.
 */
package com.prirolix.customerapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.prirolix.customerapp.R;
import com.prirolix.customerapp.SplashActivity;
import com.prirolix.customerapp.StubBackend;
import com.prirolix.customerapp.utils.Constants;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.time.LocalDateTime;
import java.time.ZoneId;

import javax.net.ssl.HttpsURLConnection;

@RunWith(RobolectricTestRunner.class)
public class NotificationListActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubBackend.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubBackend.stop();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardLinkListsEachMessageWithItsTimeRelativeToNow() throws Exception {
        StubBackend.signIn("jane@example.com", "secret123");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView dashboard = home.findViewById(R.id.shipmentList);
        // An adapter alone isn't enough: the click needs the first row bound, because the
        // notification_link view lives in that row.
        StubBackend.idleUntil(() -> dashboard.getAdapter() != null && dashboard.findViewHolderForAdapterPosition(0) != null);
        dashboard.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.notification_link).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(NotificationListActivity.class.getName(), opened.getComponent().getClassName());
        NotificationListActivity screen = Robolectric.buildActivity(NotificationListActivity.class, opened).setup().get();
        RecyclerView list = screen.findViewById(R.id.notification_listview);
        // Same wait on the list screen: its rows appear only after the server's answer has been
        // bound.
        StubBackend.idleUntil(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);

        // Three messages, the newest at position 0.
        assertEquals(3, list.getAdapter().getItemCount());
        View newest = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Invoice INV-2024-0003 has been issued, due 2024-07-21", text(newest, R.id.message));
        // The stub's creation time is read as local time in the default zone and the expected text
        // is built with DateUtils at assert time, to the minute, so the assertion doesn't depend
        // on today's date; a message from days ago reads in days, not minutes.
        long created = LocalDateTime.parse("2024-06-21T08:31:00").atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        assertEquals(DateUtils.getRelativeTimeSpanString(created, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString(),
                text(newest, R.id.date));
    }

    @Test
    public void loggedOutTokenShowsSessionOutAndOkSignsOut() throws Exception {
        StubBackend.signIn("jane@example.com", "secret123");
        // The logout goes straight to the server over HTTPS with the stored bearer token, outside
        // the app, so the app still holds a token the server no longer accepts.
        HttpsURLConnection logout = (HttpsURLConnection) new URL(Constants.BASE_URL + Constants.LOGOUT_URL).openConnection();
        logout.setRequestProperty("Authorization", "Bearer " + RuntimeEnvironment.getApplication()
                .getSharedPreferences("waybill", Context.MODE_PRIVATE).getString("access_token", ""));
        // A 200 here means the token was actually logged out before the screen sends its own
        // request.
        assertEquals(200, logout.getResponseCode());

        // Built without an intent; the screen loads the list on its own from the stored session.
        NotificationListActivity screen = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        StubBackend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.session_out), text(dialog.getWindow().getDecorView(), android.R.id.message));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the ok click's posted work start the splash screen before
        // it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SplashActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyAnswerClosesTheProgressAndShowsTheError() throws Exception {
        StubBackend.signIn("jane@example.com", "secret123");
        NotificationListActivity screen = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        // The request is sent while the screen is set up, so the latest dialog right after setup
        // is the progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        // An empty body fed in directly, while the real request is still pending, runs the
        // empty-answer path with the progress dialog still up.
        screen.networkCallback("", 1, 200);
        assertFalse(progress.isShowing());
        assertEquals(screen.getString(R.string.apierror), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        RecyclerView list = screen.findViewById(R.id.notification_listview);
        // Waiting for the adapter lets the pending real request finish before the class's server
        // is stopped.
        StubBackend.idleUntil(() -> list.getAdapter() != null); // the server's own answer
    }
}
