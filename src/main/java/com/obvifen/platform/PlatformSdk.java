/*
 * Turns each call of the game's platform interface into binder.doCallFunc with a numeric type and
 * a map of params. Events come back through commonCallFunc. The constructor sends type 1 right
 * after making the binder, so that call comes before any other. Calls that return a value pass a
 * two-slot String array and read slot 1 once doCallFunc returns. lastError is the only state that
 * events leave behind for later calls.
 */
package com.obvifen.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.obvifen.commonsdk.BinderLayer;
import com.obvifen.commonsdk.ICommonCallback;
import com.obvifen.commonsdk.QdPlatInfo;
import com.obvifen.commonsdk.configure.QdConfig;
import com.obvifen.x3dgame.lib.IQdSDKAbstract;
import com.obvifen.x3dgame.lib.PlatformHelper;
import com.obvifen.x3dgame.lib.PlatformInterfaceManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The platform SDK of this game: each PlatformHelper call becomes a call of the common SDK
 * (BinderLayer), and the common SDK's events go back to the script: a login to
 * PlatformHelper.loginResult, a logout to PlatformHelper.logoutCallback, every other event to the
 * script function "commonCallFunc" as JSON of type, status, des and bundle.
 */
public class PlatformSdk implements IQdSDKAbstract, ICommonCallback {
    private static final String TAG = PlatformSdk.class.getName();
    /** Boolean extra of the start intent: the game was opened from the OPPO game centre. */
    public static final String EXTRA_FROM_GAME_CENTER = "fromGameCenter";

    private final Activity activity;
    private final BinderLayer binder;
    /**
     * Starts empty and keeps the des of the latest event with a non-zero status and non-empty des.
     * A successful event never clears it.
     */
    private String lastError = "";

    public PlatformSdk(Activity activity) {
        this.activity = activity;
        binder = new BinderLayer(activity, this);
        // Type 1 carries the app id and key read from QdPlatInfo.
        call(1, map("appid", QdPlatInfo.getCommAppid(activity), "appkey", QdPlatInfo.getCommAppkey(activity)));
    }

    /**
     * Passes no reply array and no Runnable, so nothing comes back to the caller.
     */
    private void call(int type, Map<String, Object> params) {
        binder.doCallFunc(type, null, params, null);
    }

    /**
     * Takes keys and values in turn: map("a", 1, "b", 2) gives {a=1, b=2}. Each key must be a
     * String. A repeated key keeps its later value, and an odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    /**
     * The script's text as params: the fields of a JSON object, or the text under "info".
     */
    private static Map<String, Object> fromText(String text) {
        Map<String, Object> params = new HashMap<>();
        if (text == null) {
            return params;
        }
        try {
            // For {"roleId":"7","level":3} the map gets roleId and level with their JSON values.
            // Text that is not a JSON object, such as "abc" or "[1]", goes whole under info.
            JSONObject json = new JSONObject(text);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, json.get(key));
            }
        } catch (JSONException e) {
            params.put("info", text);
        }
        return params;
    }

    @Override
    public void commonCallFunc(int type, int status, String des, Bundle bundle) {
        Log.d(TAG, "commonCallFunc " + type + " " + status + " " + des + " " + bundle);
        // Only failures that come with text replace lastError: status 0 leaves it alone, and so
        // does an empty des.
        if (status != 0 && !TextUtils.isEmpty(des)) {
            lastError = des;
        }
        if (type == 115) {
            // Flattens the bundle into key and value strings in turn, so uid=42 and comsdk_token=t
            // give [uid, 42, comsdk_token, t], in keySet order.
            List<String> loginInfo = new ArrayList<>();
            for (String key : bundle.keySet()) {
                loginInfo.add(key);
                loginInfo.add(String.valueOf(bundle.get(key)));
            }
            PlatformHelper.loginResult(status, des, bundle.getString("uid"), bundle.getString("comsdk_token"), loginInfo.toArray(new String[0]));
        } else if (type == 120) {
            PlatformHelper.logoutCallback();
        } else {
            JSONObject event = new JSONObject();
            try {
                event.put("type", type);
                event.put("status", status);
                event.put("des", des);
                JSONObject values = new JSONObject();
                if (bundle != null) {
                    for (String key : bundle.keySet()) {
                        // wrap turns arrays, collections and maps into JSON values, so the script
                        // gets nested JSON.
                        values.put(key, JSONObject.wrap(bundle.get(key)));
                    }
                }
                event.put("bundle", values);
            } catch (JSONException e) {
                Log.e(TAG, "event " + type + " cannot be told to the script: " + e.getMessage());
                // When the JSON cannot be built, the script hears nothing of this event.
                return;
            }
            PlatformInterfaceManager.Instance().CallScriptFunc("commonCallFunc", event.toString());
        }
    }

    @Override
    public void _QdopenLogin() {
        call(18, null);
    }

    @Override
    public void _QdopenYYBLogin(int num) {
        call(4, map("num", num));
    }

    @Override
    public void _Qdlogin(String strServerId, String strRoleId, String strReserved, Object callback) {
        call(2, map("serverId", strServerId, "roleId", strRoleId, "reserved", strReserved, "callback", callback));
    }

    @Override
    public void _Qdlogout(String strServerId) {
        call(10, map("username", strServerId));
    }

    @Override
    public int _QdgetLoginState(String serverId) {
        // doCallFunc fills the array with its reply. Slot 1 holds the state as text, so "2" gives
        // 2 and an empty slot gives 0.
        String[] changeby = new String[2];
        binder.doCallFunc(12, changeby, map("username", serverId), null);
        return changeby[1] == null ? 0 : Integer.parseInt(changeby[1]);
    }

    /**
     * The common SDK answers nothing here: the answer is the text of the last event that failed.
     */
    @Override
    public String _QdgetError(String serverId) {
        call(13, map("username", serverId));
        return lastError;
    }

    @Override
    public String _QdgetChannelId() {
        call(14, null);
        // The id comes from the local platform info, not from the reply to type 14.
        return QdPlatInfo.getInstance().getDitchId();
    }

    @Override
    public String _QdgetPlatformAppId() {
        String[] changeby = new String[2];
        binder.doCallFunc(15, changeby, null, null);
        // Null when the binder leaves slot 1 empty.
        return changeby[1];
    }

    @Override
    public void _QdopenPay(int OrderIDInt, int TotalAmount, int ID, int IAPID, int Num, int Amount,
                           String sServerId, String sServerName,
                           String sCharUID, String sCharName,
                           float fxPrice, String sCurrencyName,
                           String sCurrencyCode, String sOrderIDStr, String sReserved, String sProductName) {
        // Renames the arguments to the SDK's keys: ID becomes productId, sCharUID becomes roleId
        // and sOrderIDStr becomes cpOrderId.
        call(7, map("orderId", OrderIDInt, "totalAmount", TotalAmount, "productId", ID, "iapId", IAPID,
                "num", Num, "amount", Amount, "serverId", sServerId, "serverName", sServerName,
                "roleId", sCharUID, "roleName", sCharName, "price", fxPrice, "currencyName", sCurrencyName,
                "currencyCode", sCurrencyCode, "cpOrderId", sOrderIDStr, "reserved", sReserved, "productName", sProductName));
    }

    @Override
    public void _QdsetUserInfo(int nLevel, int nVIPLevel, int nRestGold, String sRoleId, String sRoleName, String sServerId, String sServerName, int nCreateTime, String sReserved) {
        call(8, map("roleLevel", nLevel, "vipLevel", nVIPLevel, "restGold", nRestGold, "roleId", sRoleId,
                "roleName", sRoleName, "serverId", sServerId, "serverName", sServerName, "roleCTime", nCreateTime, "reserved", sReserved));
    }

    @Override
    public void _QdSendStatistic(int type, String strExtrInfo) {
        // The statistic's type is itself the call type, so the script picks the SDK function.
        call(type, fromText(strExtrInfo));
    }

    @Override
    public void _QdCallSdkFuncFromLua(int sdkFunc, String param, int param2) {
        Map<String, Object> params = fromText(param);
        // Added after parsing, so it replaces any param2 field the JSON text carried.
        params.put("param2", param2);
        call(sdkFunc, params);
    }

    @Override
    public void _QdopenUserPanel() {
        call(9, null);
    }

    @Override
    public void _QdplayAnimation() {
        call(16, null);
    }

    @Override
    public void _Qdexit() {
        call(11, null);
    }

    /**
     * Whether the channel shows its own exit dialog, as the settings say.
     */
    @Override
    public boolean _QdisSdkQuit() {
        // parseBoolean gives true only for "true" in any case. A missing value or any other text
        // gives false.
        return Boolean.parseBoolean(QdPlatInfo.getInstance().getPlatInfoValue("SdkQuit"));
    }

    @Override
    public void _QddoSdkQuit(Runnable onQuit) {
        // The only call here that hands the binder a Runnable: onQuit goes with type 17.
        binder.doCallFunc(17, null, null, onQuit);
    }

    @Override
    public void _QdshowDialog(final String sTips, final String sMsg) {
        // Dialogs must be shown on the UI thread, so building is posted there whatever thread
        // calls this.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity).setTitle(sTips).setMessage(sMsg).setPositiveButton(android.R.string.ok, null).show();
            }
        });
    }

    @Override
    public void _QdonStart() {
        // Life-cycle types start at 1000: start 1005, resume 1000, pause 1001, stop 1006, restart
        // 1007, new intent 1008, activity result 1003, destroy 1002.
        call(1005, null);
    }

    @Override
    public void _QdonResume() {
        call(1000, null);
    }

    @Override
    public void _QdonPause() {
        call(1001, null);
    }

    @Override
    public void _QdonStop() {
        call(1006, null);
    }

    @Override
    public void _QdonRestart() {
        call(1007, null);
    }

    @Override
    public void _QdonNewIntent(Intent intent) {
        call(1008, map("intent", intent));
    }

    @Override
    public void _QdonActivityResult(int requestCode, int resultCode, Intent data) {
        call(1003, map("requestCode", requestCode, "resultCode", resultCode, "data", data));
    }

    @Override
    public void _QdonDestory() {
        call(1002, null);
    }

    @Override
    public void _QdOpenFacebook(String userID) {
        // The four page openers share type 1100 and differ only in the page value, with a userId
        // for the two that take one.
        call(1100, map("page", "facebook", "userId", userID));
    }

    @Override
    public void _QdOpenKakaotalk(String userID) {
        call(1100, map("page", "kakaotalk", "userId", userID));
    }

    @Override
    public void _QdOpenOfficialWeb() {
        call(1100, map("page", "official"));
    }

    @Override
    public void _QdOpenFBWeb() {
        call(1100, map("page", "facebook_web"));
    }

    @Override
    public void _QdQQVPlus() {
        call(170, null);
    }

    /**
     * Opens the notification settings when the user has turned this app's notifications off.
     */
    @Override
    public void _QdCheckPush() {
        // Only the exact answer "false" sends type 4101. Null or any other text does nothing.
        if ("false".equals(binder.doReturnFunc(1, null, ""))) {
            call(4101, null);
        }
    }

    @Override
    public boolean _QdOPPOisFromGameCenter() {
        // Gives false when the start intent lacks the extra.
        return activity.getIntent().getBooleanExtra(EXTRA_FROM_GAME_CENTER, false);
    }

    @Override
    public void _QdOPPOLaunchGameCenter() {
        call(4006, null);
    }

    /**
     * A visitor is a player without a validated login.
     */
    @Override
    public boolean _QdDefineVisitor() {
        // A null or empty UID in QdConfig counts as a visitor.
        return TextUtils.isEmpty(QdConfig.get(QdConfig.Qd_ComSdk_UID));
    }

    @Override
    public void _QdAssociateAccount() {
        call(51, null);
    }

    @Override
    public void _QdLogoutOrBind() {
        call(53, null);
    }

    @Override
    public void _QdOfficialAccount() {
        call(52, null);
    }

    @Override
    public void _QdUserRating() {
        call(50, null);
    }

    @Override
    public void _QdUserCenter() {
        call(60, null);
    }

    @Override
    public void _QdNewPlayerTask(String sGameRole) {
        // The role text goes through fromText: JSON fields become params, and plain text goes
        // under info.
        call(21, fromText(sGameRole));
    }

    @Override
    public void _QdReceiveGold(String sGameRole) {
        call(22, fromText(sGameRole));
    }

    @Override
    public void _QdEveryDaySign(String sGameRole) {
        call(165, fromText(sGameRole));
    }

    @Override
    public void _QdFirstRecharge(String sGameRole) {
        call(166, fromText(sGameRole));
    }

    @Override
    public void _QdShowVipDialog(String sGameRole) {
        call(167, fromText(sGameRole));
    }

    @Override
    public void _QdCallFirstCreateRole() {
        call(168, null);
    }

    @Override
    public void _QdItemConsume(String info) {
        call(22, fromText(info));
    }
}
