package com.obvifen.commonsdk;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.obvifen.commonsdk.configure.QdConfig;
import com.obvifen.commonsdk.util.HttpRequestUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends what the device tells about its user to the common server. Each call answers the server's
 * code as text ("0" is success), or "" when the request failed.
 */
public class DeviceRequest {
    private static final String TAG = DeviceRequest.class.getName();
    private final HttpRequestUtil httpRequest = new HttpRequestUtil();

    public String doRequestSendPhoneNum(String phoneNum) {
        try {
            JSONObject data = new JSONObject();
            data.put("uid", ComSDKAbstract.UID);
            data.put("phone", phoneNum);
            return post(QdConfig.UserPhoneUrl, QdConfig.UserPhoneUrl_backup, data);
        } catch (Exception e) {
            QdLogger.e(TAG, "send phone number failed: " + e.getMessage());
            return "";
        }
    }

    /**
     * "check" asks whether the server wants the app list; "push_data" sends the installed
     * packages.
     */
    public String doRequestSendAppList(String action, Context context) {
        try {
            JSONObject data = new JSONObject();
            data.put("uid", ComSDKAbstract.UID);
            data.put("action", action);
            if (action.equals("push_data")) {
                JSONArray apps = new JSONArray();
                for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
                    apps.put(info.packageName);
                }
                data.put("apps", apps);
            }
            return post(QdConfig.DeviceAppUrl, QdConfig.DeviceAppUrl_backup, data);
        } catch (Exception e) {
            QdLogger.e(TAG, "send app list (" + action + ") failed: " + e.getMessage());
            return "";
        }
    }

    private String post(String mainUrl, String backupUrl, JSONObject data) throws Exception {
        String result = httpRequest.httpPostWithRetry(mainUrl, backupUrl, "data=" + data);
        return new JSONObject(result).get("code").toString();
    }
}
