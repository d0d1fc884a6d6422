package com.obvifen.x3dgame;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.obvifen.commonserver.CommonServer;
import com.obvifen.commonsdk.BinderLayer;
import com.obvifen.commonsdk.ComSDKAbstract;
import com.obvifen.commonsdk.QdPlatInfo;
import com.obvifen.commonsdk.QdPluginsManager;
import com.obvifen.commonsdk.util.QdDeviceInfo;
import com.obvifen.x3dgame.lib.PlatformHelper;

import org.json.JSONException;
import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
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
    public static ActivityController<MainActivity> startGame() throws Exception {
        server();
        // The SDK keeps its state in statics for the process; each run here is a fresh start.
        BinderLayer.isInitSuccess = false;
        for (Class<?> singleton : new Class<?>[]{QdPlatInfo.class, QdPluginsManager.class, QdDeviceInfo.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(PermissionsActivity.class).setup();
        Intent game = shadowOf(app).getNextStartedActivity();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, game).setup();
        waitFor("init reported to the script", () -> scriptGot("GameMain.commonCallFunc({\"type\":100"));
        return controller;
    }

    /**
     * Logs in as the script does and answers what the script got.
     */
    public static JSONObject login() throws Exception {
        int before = count("GameMain.LoginResult(");
        PlatformHelper.openLogin();
        waitFor("login result", () -> count("GameMain.LoginResult(") > before);
        return lastJson("GameMain.LoginResult(");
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
        return count(prefix) > 0;
    }

    public static int count(String prefix) {
        int count = 0;
        for (String message : script()) {
            if (message.startsWith(prefix)) {
                count++;
            }
        }
        return count;
    }

    /**
     * The JSON argument of the last message that starts with the prefix.
     */
    public static JSONObject lastJson(String prefix) throws JSONException {
        String last = null;
        for (String message : script()) {
            if (message.startsWith(prefix)) {
                last = message;
            }
        }
        return new JSONObject(last.substring(prefix.length(), last.length() - 1));
    }

    /**
     * Whether, among the requests since the given count, one to the path holds each part.
     */
    public static boolean serverGot(int since, String path, String... parts) throws IOException {
        List<String> requests = server().requests;
        synchronized (requests) {
            for (String request : requests.subList(since, requests.size())) {
                if (holds(request, path, parts)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean holds(String line, String start, String... parts) {
        boolean all = line.startsWith(start);
        for (String part : parts) {
            all &= line.contains(part);
        }
        return all;
    }

    /**
     * Whether the channel SDK logged a call that starts with the text and holds each part.
     */
    public static boolean channelGot(String call, String... parts) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ComSDKAbstract.class.getName())) {
            if (holds(item.msg, call, parts)) {
                return true;
            }
        }
        return false;
    }
}
