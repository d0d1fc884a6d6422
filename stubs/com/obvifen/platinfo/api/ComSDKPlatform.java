/*
 * STAND-IN for the channel SDK (the store's sign-in and billing), which this app loads by name and
 * which is not part of it. It signs in local accounts "player1", "player2", ... with a fresh
 * session token, answers every pay as unpaid unless a test's own call to setPaying(true) says
 * otherwise, and reports through the binder's proxy callback as a channel does.
 */
package com.obvifen.platinfo.api;

import android.app.Activity;
import android.os.Bundle;

import com.obvifen.commonsdk.BinderLayer;
import com.obvifen.commonsdk.ComSDKAbstract;
import com.obvifen.commonsdk.ICommonCallback;
import com.obvifen.commonsdk.QdLogger;

import java.util.Map;
import java.util.UUID;

public class ComSDKPlatform extends ComSDKAbstract {
    private static boolean paying = false;

    private final Activity activity;
    private String appId = null;
    private int account = 1;
    private boolean loggedIn = false;

    public ComSDKPlatform(Activity activity, BinderLayer binder) {
        this.activity = activity;
        ProtectSetBinder(binder);
    }

    /**
     * For tests only: whether the next pays are paid.
     */
    public static void setPaying(boolean pay) {
        paying = pay;
    }

    @Override
    public void doCannInit() {
        appId = AppId;
        binder.getProxyCallback().commonCallFunc(100, 0, "", null);
    }

    @Override
    public void doOpenCommonLogin(ICommonCallback callback) {
        loggedIn = true;
        callback.commonCallFunc(115, 0, "", session());
    }

    @Override
    public void doopenLogin(ICommonCallback callback) {
        doOpenCommonLogin(callback);
    }

    @Override
    public void doopenLoginExtra(int type, ICommonCallback callback) {
        doOpenCommonLogin(callback);
    }

    /**
     * The signed-in account's session; the common server turns its token into a uid.
     */
    private Bundle session() {
        Bundle bundle = new Bundle();
        bundle.putString("plat_user_name", "player" + account);
        bundle.putString("token", "player" + account + ":" + UUID.randomUUID());
        return bundle;
    }

    @Override
    public void doopenPay(Map<String, Object> params, ICommonCallback callback) {
        QdLogger.i(TAG, "doopenPay " + params);
        Bundle bundle = new Bundle();
        bundle.putString("order", String.valueOf(params.get("comsdkOrder")));
        if (!paying) {
            callback.commonCallFunc(1001, 1, "unpaid", bundle);
            return;
        }
        bundle.putString("money", String.valueOf(params.get("price")));
        bundle.putString("user", String.valueOf(params.get("platformUserId")));
        callback.commonCallFunc(117, 0, "", bundle);
    }

    @Override
    public void dologout(String username, ICommonCallback callback) {
        loggedIn = false;
        callback.commonCallFunc(120, 0, "", null);
    }

    @Override
    public int dogetLoginState(String username) {
        return loggedIn ? 1 : 0;
    }

    @Override
    public String dogetPlatformAppId() {
        return appId;
    }

    @Override
    public void dodoSdkQuit(Runnable onQuit) {
        activity.runOnUiThread(onQuit);
    }

    /**
     * Statistic 53 is the switch-account panel: the next account signs in.
     */
    @Override
    public void doSendStatistic(int type, Map<String, Object> params) {
        QdLogger.i(TAG, "doSendStatistic " + type + " " + params);
        if (type == 53) {
            account++;
            loggedIn = true;
            binder.getProxyCallback().commonCallFunc(1100, 0, "", session());
        }
    }
}
