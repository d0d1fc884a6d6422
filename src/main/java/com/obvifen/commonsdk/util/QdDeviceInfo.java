/*
 * Keeps one shared map of device facts as strings: build fields, screen size, Android ID and
 * network operator, plus SIM operator and phone type when READ_PHONE_STATE is granted.
 * getInstance(Context) makes the instance on its first call and gathers again on every call.
 * getInstance() only returns it and throws before that. gather builds a fresh map and swaps it in
 * whole, and getDeviceInfo hands out a copy, so readers never see a half-filled map and cannot
 * change the stored one.
 */
package com.obvifen.commonsdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Map;

/**
 * The device description sent with every request to the common server. getInstance(Context)
 * gathers it anew, so a permission granted since the last call adds what it lets us read.
 */
public class QdDeviceInfo {
    private static QdDeviceInfo instance = null;
    private Map<String, String> deviceInfo = new HashMap<>();

    /**
     * Throws NullPointerException until getInstance(Context) has made the instance.
     */
    public static QdDeviceInfo getInstance() {
        if (instance == null) {
            throw new NullPointerException("QdDeviceInfo is not initialized");
        }
        return instance;
    }

    public static synchronized QdDeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new QdDeviceInfo();
        }
        instance.gather(context);
        return instance;
    }

    public synchronized Map<String, String> getDeviceInfo() {
        return new HashMap<>(deviceInfo);
    }

    private synchronized void gather(Context context) {
        Map<String, String> info = new HashMap<>();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // String.valueOf stores a null field as the text "null", so the map holds no null values.
        info.put("brand", String.valueOf(Build.BRAND));
        info.put("model", String.valueOf(Build.MODEL));
        info.put("manufacturer", String.valueOf(Build.MANUFACTURER));
        info.put("os_version", String.valueOf(Build.VERSION.RELEASE));
        info.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
        // Width then height in pixels, for example "1080x1920".
        info.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
        info.put("android_id", String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)));
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        info.put("operator", String.valueOf(telephony.getNetworkOperatorName()));
        // Without the permission these two keys are absent, not empty. Because the map is rebuilt
        // each time, they also drop out once the permission is gone.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            info.put("sim_operator", String.valueOf(telephony.getSimOperator()));
            info.put("phone_type", String.valueOf(telephony.getPhoneType()));
        }
        deviceInfo = info;
    }
}
