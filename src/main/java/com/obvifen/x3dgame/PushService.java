/*
 * Runs the push service in the foreground and turns pushed messages into system notifications.
 * popNotificationNow builds each notification from the app icons, the given title and text, and a
 * tap action that broadcasts to NotificationReceiver, then posts it under the caller's id.
 */
package com.obvifen.x3dgame;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.obvifen.pushservice.QdPushService;
import com.obvifen.x3dgame.lib.NotificationReceiver;

public class PushService extends QdPushService {

    @Override
    public void onCreate() {
        super.onCreate();
        // startForeground keeps the service at foreground priority; 1 is the id of this
        // placeholder notification, which has no content set.
        startForeground(1, new Notification());
    }

    @Override
    protected void popNotificationNow(int id, String title, String text) {
        Context appContext = getApplicationContext();
        NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(appContext);
        Intent intent = new Intent(this, NotificationReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT gives every notification the same PendingIntent,
        // updated in place rather than one per id.
        PendingIntent pendingIntent = PendingIntent
                .getBroadcast(this, 0,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Auto-cancel removes the notification once it is tapped.
        builder.setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.small_notification_icon)
                .setLargeIcon(
                        BitmapFactory.decodeResource(appContext.getResources(),
                                R.drawable.app_icon)
                )
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        Notification notification = builder.build();
        // Posting with an id that is already shown replaces that notification.
        notificationManager.notify(id, notification);
    }

}
