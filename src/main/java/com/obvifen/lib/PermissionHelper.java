package com.obvifen.lib;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.obvifen.commonsdk.BinderLayer;
import com.obvifen.commonsdk.util.QdDeviceInfo;

/**
 * Gathers what the device tells the common SDK: the device info, and the phone number that a
 * validated login sends, which READ_PHONE_STATE lets us read.
 */
public class PermissionHelper {

    public static void initGetDeviceInfo(Activity activity) {
        QdDeviceInfo.getInstance(activity);
        readPhoneNum(activity);
    }

    /**
     * A permission granted while the game was in the background lets us read more: gather again.
     */
    public static void permissionResumeInit(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            initGetDeviceInfo(activity);
        }
    }

    private static void readPhoneNum(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String number = telephony.getLine1Number();
        if (number != null) {
            BinderLayer.phoneNum = number;
        }
    }
}
