/*
 * Launches the game screen: on creation it calls PermissionHelper's device-info setup and hands a
 * new PlatformSdk, built around this activity, to PlatformHelper, and every resume repeats
 * PermissionHelper's resume step after the superclass's own.
 */
package com.obvifen.x3dgame;

import android.os.Bundle;
import android.util.Log;

import com.obvifen.lib.PermissionHelper;
import com.obvifen.platform.PlatformSdk;
import com.obvifen.x3dgame.lib.PlatformHelper;

public class MainActivity extends X3DGameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("U8application", "mainactivity oncreate");
        PermissionHelper.initGetDeviceInfo(this);
        PlatformSdk platformSdk = new PlatformSdk(this);
        PlatformHelper.init(platformSdk, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PermissionHelper.permissionResumeInit(this);
    }
}
