/*
 * STAND-IN for the JShare sharing SDK, which no package registry serves: it hands an image to the
 * chosen platform's app, if that app is installed, with a plain ACTION_SEND.
 */
package cn.jiguang.share.android.api;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class JShareInterface {
    private static final String TAG = "JShareInterface";
    /** Error code of onError when the image is not there. */
    public static final int ERROR_NO_IMAGE = 40001;
    private static final HashMap<String, String> clients = new HashMap<>();
    private static Application application = null;
    private static boolean debug = false;

    static {
        clients.put("Wechat", "com.tencent.mm");
        clients.put("WechatMoments", "com.tencent.mm");
        clients.put("QQ", "com.tencent.mobileqq");
        clients.put("QZone", "com.tencent.mobileqq");
        clients.put("SinaWeibo", "com.sina.weibo");
    }

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void init(Application app) {
        application = app;
    }

    /**
     * Whether the app of that platform is installed.
     */
    public static boolean isClientValid(String platformName) {
        String client = clients.get(platformName);
        if (application == null || client == null) {
            return false;
        }
        try {
            application.getPackageManager().getPackageInfo(client, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void share(String platformName, ShareParams params, PlatActionListener listener) {
        Platform platform = new Platform(platformName);
        File image = new File(String.valueOf(params.imagePath));
        if (!image.isFile()) {
            listener.onError(platform, params.shareType, ERROR_NO_IMAGE, new FileNotFoundException(params.imagePath));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(clients.get(platformName));
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
        if (debug) {
            Log.d(TAG, "shared " + image + " to " + platformName);
        }
        listener.onComplete(platform, params.shareType, new HashMap<String, Object>());
    }
}
