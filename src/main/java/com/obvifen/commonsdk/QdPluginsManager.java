package com.obvifen.commonsdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs the plugins (pay, face, ad tracking) that the settings name in "Plugins", a comma-separated
 * list of class names, each with a constructor (Context, BinderLayer). The plugins are other
 * modules: each event is handed to the same-named method of every plugin that has one.
 */
public class QdPluginsManager {
    private static final String TAG = QdPluginsManager.class.getName();
    private static QdPluginsManager instance = null;

    private final Context context;
    private final BinderLayer binder;
    private final List<Object> plugins = new ArrayList<>();

    private QdPluginsManager(Context context, BinderLayer binder) {
        this.context = context.getApplicationContext();
        this.binder = binder;
    }

    /**
     * Throws NullPointerException until getInstance(Context, BinderLayer) has made the instance.
     */
    public static QdPluginsManager getInstance() {
        if (instance == null) {
            throw new NullPointerException("QdPluginsManager is not initialized");
        }
        return instance;
    }

    public static synchronized QdPluginsManager getInstance(Context context, BinderLayer binder) {
        if (instance == null) {
            instance = new QdPluginsManager(context, binder);
        }
        return instance;
    }

    /**
     * Creates the plugins the settings name, once, then tells each of them.
     */
    public void onCreate() {
        if (plugins.isEmpty()) {
            String names = QdPlatInfo.getInstance().getPlatInfoValue("Plugins");
            for (String name : names == null ? new String[0] : names.split(",")) {
                if (name.trim().length() == 0) {
                    continue;
                }
                try {
                    Class<?> clz = getClass().getClassLoader().loadClass(name.trim());
                    plugins.add(clz.getConstructor(Context.class, BinderLayer.class).newInstance(context, binder));
                    QdLogger.i(TAG, "plugin loaded: " + name);
                } catch (Exception e) {
                    QdLogger.e(TAG, "cannot load plugin " + name + ": " + e);
                }
            }
        }
        call("onCreate", new Class<?>[]{});
    }

    private void call(String method, Class<?>[] types, Object... args) {
        for (Object plugin : plugins) {
            Method m;
            try {
                m = plugin.getClass().getMethod(method, types);
            } catch (NoSuchMethodException e) {
                continue;
            }
            try {
                m.invoke(plugin, args);
            } catch (Exception e) {
                QdLogger.e(TAG, plugin.getClass().getName() + "." + method + " failed: " + e);
            }
        }
    }

    /**
     * Whether a plugin of that name (its class's simple name) was loaded.
     */
    public boolean judgeExistPlugin(String name) {
        for (Object plugin : plugins) {
            if (plugin.getClass().getSimpleName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether a loaded plugin does face recognition.
     */
    public boolean hasRealFacePlugin() {
        for (Object plugin : plugins) {
            try {
                plugin.getClass().getMethod("faceRecognition", Map.class);
                return true;
            } catch (NoSuchMethodException e) {
                // not a face plugin
            }
        }
        return false;
    }

    public void loginSucc() {
        call("loginSucc", new Class<?>[]{});
    }

    public void getSdkUid(JSONObject result) {
        call("getSdkUid", new Class<?>[]{JSONObject.class}, result);
    }

    public void register(String uid) {
        call("register", new Class<?>[]{String.class}, uid);
    }

    public void preLogin() {
        call("preLogin", new Class<?>[]{});
    }

    public void logout() {
        call("logout", new Class<?>[]{});
    }

    public void pay(Map<String, Object> params) {
        call("pay", new Class<?>[]{Map.class}, params);
    }

    public void onPay(Map<String, Object> params) {
        call("onPay", new Class<?>[]{Map.class}, params);
    }

    public void paySucc(Bundle bundle) {
        call("paySucc", new Class<?>[]{Bundle.class}, bundle);
    }

    public void faceRecognition(Map<String, Object> params) {
        call("faceRecognition", new Class<?>[]{Map.class}, params);
    }

    public void onCreateRole(Map<String, Object> params) {
        call("onCreateRole", new Class<?>[]{Map.class}, params);
    }

    public void onLevelUp(Map<String, Object> params) {
        call("onLevelUp", new Class<?>[]{Map.class}, params);
    }

    public void onEnterServer(Map<String, Object> params) {
        call("onEnterServer", new Class<?>[]{Map.class}, params);
    }

    public void firstEnter(String userId) {
        call("firstEnter", new Class<?>[]{String.class}, userId);
    }

    public void onWebus(Map<String, Object> params) {
        call("onWebus", new Class<?>[]{Map.class}, params);
    }

    public void onStart() {
        call("onStart", new Class<?>[]{});
    }

    public void onResume() {
        call("onResume", new Class<?>[]{});
    }

    public void onPause() {
        call("onPause", new Class<?>[]{});
    }

    public void onStop() {
        call("onStop", new Class<?>[]{});
    }

    public void onRestart() {
        call("onRestart", new Class<?>[]{});
    }

    public void onDestroy() {
        call("onDestroy", new Class<?>[]{});
    }

    public void onNewIntent(Intent intent) {
        call("onNewIntent", new Class<?>[]{Intent.class}, intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        call("onActivityResult", new Class<?>[]{int.class, int.class, Intent.class}, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        call("onRequestPermissionsResult", new Class<?>[]{int.class, String[].class, int[].class}, requestCode, permissions, grantResults);
    }

    /**
     * "true" when the user lets this app post notifications, else "false".
     */
    public String isCheckPushOpen() {
        return String.valueOf(NotificationManagerCompat.from(context).areNotificationsEnabled());
    }

    /**
     * Opens this app's notification settings, or below Android 8 its details page.
     */
    public void openNotification() {
        Intent intent;
        if (Build.VERSION.SDK_INT >= 26) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the guide page whose address is under "url".
     */
    public void openGuideWebview(Map<String, Object> params) {
        Object url = params == null ? null : params.get("url");
        if (url == null) {
            QdLogger.e(TAG, "openGuideWebview without url");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.toString()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
