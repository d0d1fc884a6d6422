package com.obvifen.commonsdk;

import android.content.Intent;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.Map;

/**
 * A channel SDK as BinderLayer drives it. The channel reports back through the binder's proxy
 * callback. Every call a channel may do without is written down in the log and does nothing else
 * here.
 */
public abstract class ComSDKAbstract {
    protected static final String TAG = ComSDKAbstract.class.getName();

    public static String AppId = null;
    public static String AppKey = null;
    public static String UID = null;

    protected BinderLayer binder = null;
    private String userType = "0";

    /**
     * Init without a channel: report init success at once.
     */
    public static void staticCanInit(BinderLayer binder) {
        QdLogger.i(TAG, "no channel SDK, init done");
        binder.getProxyCallback().commonCallFunc(100, 0, "", null);
    }

    public void ProtectSetBinder(BinderLayer binder) {
        this.binder = binder;
    }

    public abstract void doCannInit();

    public abstract void doOpenCommonLogin(ICommonCallback callback);

    public abstract void doopenPay(Map<String, Object> params, ICommonCallback callback);

    public abstract void dologout(String username, ICommonCallback callback);

    public abstract int dogetLoginState(String username);

    public abstract String dogetPlatformAppId();

    public abstract void dodoSdkQuit(Runnable onQuit);

    public abstract void doSendStatistic(int type, Map<String, Object> params);

    /**
     * The common server's login answer: keeps the user type the server gave.
     */
    public void doOnGetUid(JSONObject result) {
        JSONObject data = result.optJSONObject("data");
        if (data != null && data.has("user_type")) {
            userType = data.optString("user_type");
        }
    }

    public String getUserType() {
        return userType;
    }

    public void dologin(Map<String, Object> params) {
        QdLogger.i(TAG, "dologin " + params);
    }

    public void doopenLogin(ICommonCallback callback) {
        QdLogger.i(TAG, "doopenLogin");
    }

    public void doopenLoginExtra(int type, ICommonCallback callback) {
        QdLogger.i(TAG, "doopenLoginExtra " + type);
    }

    public void doSendStatistic(int type, String info, ICommonCallback callback) {
        QdLogger.i(TAG, "doSendStatistic " + type + " " + info);
    }

    public void doPreGetCommonPayNo(Map<String, Object> params) {
        QdLogger.i(TAG, "doPreGetCommonPayNo " + params);
    }

    public void doopenUserPanel() {
        QdLogger.i(TAG, "doopenUserPanel");
    }

    public void doexit() {
        QdLogger.i(TAG, "doexit");
    }

    public void dogetError(String username) {
        QdLogger.i(TAG, "dogetError " + username);
    }

    public void dogetChannelId() {
        QdLogger.i(TAG, "dogetChannelId");
    }

    public void doplayAnimation() {
        QdLogger.i(TAG, "doplayAnimation");
    }

    public void doFaceRecognition(Map<String, Object> params) {
        QdLogger.i(TAG, "doFaceRecognition " + params);
    }

    public void doOnWebus(Map<String, Object> params) {
        QdLogger.i(TAG, "doOnWebus " + params);
    }

    public void doOnCreateRole(Map<String, Object> params) {
        QdLogger.i(TAG, "doOnCreateRole " + params);
    }

    public void doOnLevelUp(Map<String, Object> params) {
        QdLogger.i(TAG, "doOnLevelUp " + params);
    }

    public void doOnEnterServer(Map<String, Object> params) {
        QdLogger.i(TAG, "doOnEnterServer " + params);
    }

    public void CanSelectServer(Map<String, Object> params) {
        QdLogger.i(TAG, "CanSelectServer " + params);
    }

    public void CheckoutSelect() {
        QdLogger.i(TAG, "CheckoutSelect");
    }

    public void CommOpenRealView() {
        QdLogger.i(TAG, "CommOpenRealView");
    }

    public void doonStart() {
        QdLogger.i(TAG, "doonStart");
    }

    public void doonResume() {
        QdLogger.i(TAG, "doonResume");
    }

    public void doonPause() {
        QdLogger.i(TAG, "doonPause");
    }

    public void doonStop() {
        QdLogger.i(TAG, "doonStop");
    }

    public void doonRestart() {
        QdLogger.i(TAG, "doonRestart");
    }

    public void doonDestroy() {
        QdLogger.i(TAG, "doonDestroy");
    }

    public void doonBackPressed() {
        QdLogger.i(TAG, "doonBackPressed");
    }

    public void doonNewIntent(Intent intent) {
        QdLogger.i(TAG, "doonNewIntent " + intent);
    }

    public void doonActivityResult(int requestCode, int resultCode, Intent data) {
        QdLogger.i(TAG, "doonActivityResult " + requestCode + " " + resultCode + " " + data);
    }

    public void doonRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        QdLogger.i(TAG, "doonRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
    }
}
