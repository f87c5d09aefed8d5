package com.britedex.www.HealthySelf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * A {@link FirebaseMessagingService} that shows received messages as notifications.
 */
public class HCFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Once a message is received, we process the message details and display them
        // using the showNotification method.

        // Get message sender
        String sender = remoteMessage.getFrom();
        Log.d(TAG, "From: " + sender);

        // Prefer the "message" key of the data payload, then the notification body.
        String msg;
        if (remoteMessage.getData().get("message") != null) {
            msg = remoteMessage.getData().get("message");
        } else if (remoteMessage.getNotification() != null) {
            msg = remoteMessage.getNotification().getBody();
        } else {
            msg = "";
        }

        Log.d(TAG, "Notification Message Body: " + msg);

        // Show notification
        showNotification(msg);
    }

    private void showNotification(String messageBody) {

        Intent resultIntent = new Intent(this, main.class);

        Bundle extras = new Bundle();
        extras.putString("notification", "si");
        resultIntent.putExtras(extras);

        // Required when an activity is started from a service context rather than an Activity.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each new
        // notification replaces its extras.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this,0 /* Request code */, resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notificationh)
                .setColor(getResources().getColor(R.color.colorAccent))
                .setContentTitle("Wellness Portal")
                .setContentText(messageBody)
                .setTicker(messageBody)
                .setAutoCancel(true)
                .setVibrate(new long[] { 100, 250, 100, 500} )
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 1 makes each message replace the previous notification instead of adding
        // another.
        notificationManager.notify(1, notificationBuilder.build());
    }
}
