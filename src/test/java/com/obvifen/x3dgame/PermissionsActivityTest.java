package com.obvifen.x3dgame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PermissionsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private AlertDialog dialogAfter(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private void confirm(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void allGrantedOpensTheGameAndFinishesLater() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        PermissionsActivity gate = Robolectric.buildActivity(PermissionsActivity.class).setup().get();

        Intent started = shadowOf(gate).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6900));
        assertFalse(gate.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(gate.isFinishing());
    }

    @Test
    public void missingStorageAsksWithTheStorageTexts() {
        PermissionsActivity gate = Robolectric.buildActivity(PermissionsActivity.class).setup().get();

        assertEquals(null, dialogAfter(400));
        AlertDialog dialog = dialogAfter(100);
        assertEquals("Storage", shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.permission_WRITE_EXTERNAL_STORAGE_desc), shadowOf(dialog).getMessage().toString());
        confirm(dialog);
        ShadowActivity.PermissionsRequest request = shadowOf(gate).getLastRequestedPermission();
        assertEquals(555, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
    }

    @Test
    public void phoneStateIsAskedOnceStorageIsGranted() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionsActivity gate = Robolectric.buildActivity(PermissionsActivity.class).setup().get();

        AlertDialog dialog = dialogAfter(500);
        assertEquals("Phone state", shadowOf(dialog).getTitle().toString());
        confirm(dialog);
        assertEquals(777, shadowOf(gate).getLastRequestedPermission().requestCode);
    }

    @Test
    public void aFinalDenialOffersTheAppSettings() {
        ActivityController<PermissionsActivity> controller = Robolectric.buildActivity(PermissionsActivity.class).setup();
        PermissionsActivity gate = controller.get();
        confirm(dialogAfter(500));
        gate.onRequestPermissionsResult(555, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});

        controller.pause().resume();
        AlertDialog choice = dialogAfter(500);
        assertEquals("Permission needed", shadowOf(choice).getTitle().toString());
        assertEquals(app.getString(R.string.permission_WRITE_EXTERNAL_STORAGE_denied), shadowOf(choice).getMessage().toString());
        confirm(choice);
        Intent settings = shadowOf(gate).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.obvifen.x3dgame", settings.getDataString());
    }

    @Test
    public void refusedWriteSettingsOpensItsSettingsScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        PermissionsActivity gate = Robolectric.buildActivity(PermissionsActivity.class).setup().get();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("System settings", shadowOf(dialog).getTitle().toString());
        confirm(dialog);
        ShadowActivity.IntentForResult request = shadowOf(gate).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, request.intent.getAction());
        assertEquals(333, request.requestCode);
    }
}
