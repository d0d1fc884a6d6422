/*
 * A base service for pushes. onStartCommand hands an intent that carries all three extras to
 * popNotificationNow, which the subclass implements. Any other intent is ignored, including a null
 * one.
 */
package com.obvifen.pushservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Receives pushes: an intent with EXTRA_ID, EXTRA_TITLE and EXTRA_TEXT becomes a notification,
 * posted by the subclass.
 */
public abstract class QdPushService extends Service {
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_TEXT = "text";

    protected abstract void popNotificationNow(int id, String title, String text);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(EXTRA_ID) && intent.hasExtra(EXTRA_TITLE) && intent.hasExtra(EXTRA_TEXT)) {
            popNotificationNow(intent.getIntExtra(EXTRA_ID, 0), intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_TEXT));
        }
        // START_STICKY has the system recreate the service after it is killed, and then the intent
        // can be null, which the check above drops.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind to the service.
        return null;
    }
}
