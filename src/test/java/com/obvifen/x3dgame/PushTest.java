/*
 * Robolectric tests of the game's push service. Starting the game is expected to start
 * PushService, which goes to the foreground under notification id 1. Each push intent with an id,
 * title and text then becomes a notification under that id. The push and posted helpers send one
 * start command and read back what the NotificationManager shadow holds under an id.
 */
package com.obvifen.x3dgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.obvifen.pushservice.QdPushService;
import com.obvifen.x3dgame.lib.NotificationReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private static void push(ServiceController<PushService> service, int id, String title, String text) {
        // Each push is a separate start command whose intent holds only the three push extras, and
        // every push passes flags 0 and start id 1.
        service.withIntent(new Intent().putExtra(QdPushService.EXTRA_ID, id)
                .putExtra(QdPushService.EXTRA_TITLE, title).putExtra(QdPushService.EXTRA_TEXT, text)).startCommand(0, 1);
    }

    private Notification posted(int id, String title, String text) {
        // Reads back what was posted under this id with no tag; if nothing was posted, reading the
        // extras on the next line fails the test.
        Notification notification = shadowOf(notifications).getNotification(id);
        assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(text, notification.extras.getString(Notification.EXTRA_TEXT));
        return notification;
    }

    @Test
    public void theGamesPushServiceTurnsAPushIntoANotificationThatOpensTheGame() throws Exception {
        GameHost.startGame();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());

        ServiceController<PushService> service = Robolectric.buildService(PushService.class, started).create();
        // Creating the service alone puts it in the foreground under id 1, apart from the push ids
        // 7 and 8 used in these tests.
        assertEquals(1, shadowOf(service.get()).getLastForegroundNotificationId());
        push(service, 7, "Gift", "Claim your gift");
        posted(7, "Gift", "Claim your gift");
        int shown = shadowOf(notifications).size();
        // Same id 7 again: the count taken before must not grow, so the second text replaces the
        // first instead of adding a notification.
        push(service, 7, "Gift", "Two gifts wait");
        Notification notification = posted(7, "Gift", "Two gifts wait");
        assertEquals(shown, shadowOf(notifications).size());

        PendingIntent tap = notification.contentIntent;
        assertTrue(shadowOf(tap).isBroadcast());
        Intent tapped = shadowOf(tap).getSavedIntent();
        assertEquals(NotificationReceiver.class.getName(), tapped.getComponent().getClassName());
        // The runner does not deliver the pending broadcast, so the saved intent is handed to a
        // fresh receiver directly.
        new NotificationReceiver().onReceive(app, tapped);
        assertEquals(PermissionsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void twoIdsStandSideBySide() {
        // Built without the start intent from GameHost and without starting the game, so only the
        // service's handling of two ids is checked.
        ServiceController<PushService> service = Robolectric.buildService(PushService.class).create();
        push(service, 7, "Gift", "Claim your gift");
        push(service, 8, "Event", "The arena opens");
        posted(7, "Gift", "Claim your gift");
        posted(8, "Event", "The arena opens");
    }
}
