package com.obvifen.x3dgame;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.obvifen.commonserver.CommonServer;
import com.obvifen.commonsdk.BinderLayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the device and the engine do around the app in a run: the common-server stand-in, the
 * game started as the permission gate starts it, and the script's side of the bridge.
 */
public class GameHost {

    public static CommonServer server() throws IOException {
        return CommonServer.startFromSettings(new File("src/main/assets/qdplatinfo.ini"));
    }

    /**
     * Starts the launcher with every permission granted and the game activity it opens, once
     * the common SDK has told the script that init is done.
     */
    public static MainActivity startGame() throws Exception {
        server();
        // init is kept in a static for the process; each run here is a fresh start of the app
        BinderLayer.isInitSuccess = false;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(PermissionsActivity.class).setup();
        Intent game = shadowOf(app).getNextStartedActivity();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, game).setup().get();
        waitFor("init reported to the script", () -> scriptGot("GameMain.commonCallFunc({\"type\":100"));
        return activity;
    }

    /**
     * Runs the main looper until the condition holds, for 10 s at most.
     */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what + "; the script got " + script());
    }

    /**
     * What the script received, one "object.method(text)" a message.
     */
    public static List<String> script() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            messages.add(item.msg);
        }
        return messages;
    }

    public static boolean scriptGot(String prefix) {
        for (String message : script()) {
            if (message.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
