/*
 * Checks how HCFirebaseMessagingService turns a pushed message into notification 1: its title, its
 * text and the intent it opens. deliver starts the service with the message as its intent.
 * onStartCommand turns that intent into the RemoteMessage handed to onMessageReceived, and deliver
 * then reads back the notification posted with id 1.
 */
package com.britedex.www.HealthySelf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HCFirebaseMessagingServiceTest {

    private Notification deliver(Intent message) {
        HCFirebaseMessagingService service = Robolectric.buildService(HCFirebaseMessagingService.class, message)
                .create().startCommand(0, 1).get();
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // If nothing was posted with id 1 this gives null, and the test fails on its first read of
        // extras.
        return shadowOf(manager).getNotification(1);
    }

    @Test
    public void pushedMessageBecomesNotificationThatOpensMain() {
        // "from" is the sender, not a data entry, so the text comes from "message" alone.
        Notification notification = deliver(new Intent().putExtra("from", "portal").putExtra("message", "Cita a las 9"));

        assertEquals("Wellness Portal", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Cita a las 9", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(main.class.getName(), opens.getComponent().getClassName());
        assertEquals("si", opens.getStringExtra("notification"));
    }

    @Test
    public void textComesFromDataThenNotificationBodyElseEmpty() {
        Notification fromBody = deliver(new Intent().putExtra("notification.body", "Nuevo resultado"));
        assertEquals("Nuevo resultado", fromBody.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // With both present, the data entry "message" wins over the notification body.
        Notification fromData = deliver(new Intent().putExtra("message", "Dato").putExtra("notification.body", "Cuerpo"));
        assertEquals("Dato", fromData.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Data without "message" still falls back to the body, so the choice turns on that key and
        // not on whether data is empty.
        Notification dataWithoutMessage = deliver(new Intent().putExtra("tipo", "cita").putExtra("notification.body", "Cuerpo"));
        assertEquals("Cuerpo", dataWithoutMessage.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // A message with no extras at all gives empty text rather than no text.
        Notification empty = deliver(new Intent());
        assertEquals("", empty.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
