/*
 * Delivers Firebase messages to MyFirebaseMessagingService and inspects the notifications the
 * NotificationManager shadow holds. push puts link_type and link_id in the data map, attaches a
 * fixed title and body, and returns the intent saved in the first notification's content
 * PendingIntent. The link type picks the screen: RequestDetailsActivity for shipments and
 * comments, InvoiceDetailsActivity with a numeric id for invoices, SplashActivity for "news" or no
 * link. A message with data but no notification posts nothing.
 */
package com.prirolix.customerapp.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.prirolix.customerapp.SplashActivity;
import com.prirolix.customerapp.home.RequestDetailsActivity;
import com.prirolix.customerapp.invoices.InvoiceDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /** Delivers a message with a notification and that link (null: no such key), gives the tap's intent. */
    private static Intent push(String linkType, String linkId) {
        Map<String, String> data = new HashMap<>();
        // With a null type neither key is put, so the service sees a message with no link at all
        // rather than keys holding null.
        if (linkType != null) {
            data.put("link_type", linkType);
            data.put("link_id", linkId);
        }
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage(data, new RemoteMessage.Notification("Shipment update", "Your parcel left Miami")));
        // Index 0 is the right one even after several pushes, because the notifications replace
        // each other and only one is ever held (checked at the end of linkTypeChoosesTheScreen).
        return shadowOf(notifications().get(0).contentIntent).getSavedIntent();
    }

    @Test
    public void shipmentMessageShowsOneNotificationOpeningTheShipment() {
        Intent tap = push("shipment", "17");

        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("0101", notification.getChannelId());
        assertEquals("Shipment update", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your parcel left Miami", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(RequestDetailsActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("17", tap.getStringExtra("shipment_id"));
        // A shipment link opens the details without the comments flag; only the "comment" type
        // sets move_to_comments.
        assertFalse(tap.hasExtra("move_to_comments"));
    }

    @Test
    public void linkTypeChoosesTheScreen() {
        Intent comment = push("comment", "17");
        assertEquals(RequestDetailsActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("17", comment.getStringExtra("shipment_id"));
        // Same screen and same shipment_id as a shipment link; the flag is the only difference.
        assertTrue(comment.getBooleanExtra("move_to_comments", false));

        // Before "42": Robolectric's FLAG_UPDATE_CURRENT merges extras where Android replaces them.
        assertFalse(push("invoice", "abc").hasExtra("invoiceid"));
        // invoiceid is an Integer extra (42, not "42"), so link_id is parsed as a number; the
        // "abc" id just above produced no extra at all.
        Intent invoice = push("invoice", "42");
        assertEquals(InvoiceDetailsActivity.class.getName(), invoice.getComponent().getClassName());
        assertEquals(42, invoice.getExtras().get("invoiceid"));

        // Both an unhandled type and a message without link keys fall back to SplashActivity.
        assertEquals(SplashActivity.class.getName(), push("news", "5").getComponent().getClassName());
        assertEquals(SplashActivity.class.getName(), push(null, null).getComponent().getClassName());
        assertEquals(1, notifications().size());
    }

    @Test
    public void dataOnlyMessageShowsNothing() {
        Map<String, String> data = new HashMap<>();
        data.put("link_type", "shipment");
        data.put("link_id", "17");
        // Same link data as a shipment push but a null notification, and nothing is posted, so the
        // link data alone never makes a notification.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data, null));
        assertTrue(notifications().isEmpty());
    }
}
