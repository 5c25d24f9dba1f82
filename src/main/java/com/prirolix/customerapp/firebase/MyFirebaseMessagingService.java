/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications whose tap opens a
 * screen chosen by the message data. onMessageReceived takes the title and body, plus the link_id
 * and link_type data values, and hands them to sendNotification. sendNotification builds the
 * notification, picks the target activity from link_type, wraps it in a PendingIntent and posts it
 * on the channel NOTIFICATION_CHANNEL_ID, creating that channel first on Android 8.0 and later.
 * Messages with no notification payload show nothing.
 */
package com.prirolix.customerapp.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.prirolix.customerapp.R;
import com.prirolix.customerapp.SplashActivity;
import com.prirolix.customerapp.home.RequestDetailsActivity;
import com.prirolix.customerapp.invoices.InvoiceDetailsActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * The builder and the channel created in sendNotification both use this ID, so they must keep
     * the same value or the notification has no channel on API 26+.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "0101";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d("firebase", "message received ----------> " + remoteMessage.getData().toString());

        // Both branches need a notification payload. When data is present, link_id and link_type
        // come from it and are null if the keys are absent. Otherwise "0" and "0" are passed,
        // which match no link type, so a tap opens SplashActivity.
        if (remoteMessage.getData() != null && remoteMessage.getNotification() != null) {
            sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), remoteMessage.getData().get("link_id"), remoteMessage.getData().get("link_type"));
        } else if (remoteMessage.getNotification() != null) {
            sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), "0", "0");
        }

    }

    /**
     * Builds and shows a notification for the received FCM message.
     */

    private void sendNotification(String title, String messagebodyText, String linkId, String linkType) {
        Intent intent;

        NotificationCompat.Builder notificationBuilder;

        // String concatenation turns a null body into the text "null" rather than passing null.
        notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(title)
                .setContentText("" + messagebodyText)
                .setAutoCancel(true);
        // The array is a delay followed by alternating on and off durations in milliseconds. On
        // API 26+ the channel's own pattern applies instead.
        notificationBuilder.setVibrate(new long[]{100, 100, 100, 100, 100});

        // link_type is compared ignoring case, so "Shipment" and "SHIPMENT" both open the shipment
        // details. A null linkId is stored as the string "null".
        if (linkType != null && linkType.equalsIgnoreCase("shipment")) {

            intent = new Intent(getApplicationContext(), RequestDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("shipment_id", "" + linkId);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        } else if (linkType != null && linkType.equalsIgnoreCase("invoice")) {

            intent = new Intent(getApplicationContext(), InvoiceDetailsActivity.class);
            Bundle bundle = new Bundle();
            // A null or empty id is skipped before parsing. A non-numeric id such as "INV-7"
            // throws NumberFormatException, which is caught, so the activity opens without an
            // invoiceid extra.
            if (linkId != null && !linkId.isEmpty()) {
                try {
                    bundle.putInt("invoiceid", Integer.parseInt(linkId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (linkType != null && linkType.equalsIgnoreCase("comment")) {
            intent = new Intent(getApplicationContext(), RequestDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("shipment_id", "" + linkId);
            // Opens the same screen as a shipment link, with an extra flag telling it to jump to
            // the comments.
            bundle.putBoolean("move_to_comments", true);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        } else {
            intent = new Intent(getApplicationContext(), SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        }

        // PendingIntents match on request code and intent target while ignoring extras. So
        // FLAG_UPDATE_CURRENT rewrites the extras of an existing matching one with this message's
        // ids.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0 /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(pendingIntent);


        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // On API 26+ a notification is not shown unless its channel exists, so the channel is
        // registered before notify. Registering an existing ID again keeps the user's current
        // settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "New Message",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("New Message");
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setVibrationPattern(new long[]{100, 100, 100, 100});
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }

        // Because the ID is fixed at 0, each new message replaces the notification already on
        // screen rather than adding another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
