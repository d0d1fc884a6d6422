/*
 * Acts as a full-screen splash gate that shows an image from the app's assets and, from API 23 on,
 * walks the user through storage, phone-state and system-settings write access before launching
 * MainActivity. Each onResume checks the three in that fixed order and handles only the first one
 * missing, by asking for it, sending the user to app settings, or opening the write-settings
 * screen. The system permission dialog and the settings screens return by resuming this activity,
 * so the same check runs again after every answer. Denials recorded in onRequestPermissionsResult
 * set the canAsk flags that choose between asking again and redirecting.
 */
package com.obvifen.x3dgame;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obvifen.x3dgame.lib.ChoiceDialog;
import com.obvifen.x3dgame.lib.ConfirmDialog;
import com.obvifen.x3dgame.lib.X3DListener;
import com.obvifen.x3dgame.lib.X3DResUtil;

import java.io.IOException;
import java.io.InputStream;

public class PermissionsActivity extends Activity {

    private static final String TAG = "PermissionsActivity";
    /**
     * Request codes passed to requestPermissions. They must match the cases in
     * onRequestPermissionsResult for a denial to update canAskStorage or canAskPhoneState.
     */
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 555;
    private static final int PERMISSION_READ_PHONE_STATE = 777;
    /**
     * Used by requiresmsPermission; onRequestPermissionsResult has no case for this code, so an
     * SMS answer changes no flag.
     */
    private static final int PERMISSION_SEND_SMS = 888;
    private static final int PERMISSION_WRITE_SETTINGS = 666;
    private static final int PERMISSION_READ_CALENDAR = 999;
    private static final int PERMISSION_READ_CONTACTS = 444;
    /**
     * Request code for the write-settings screen started from onResume, matched again in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_WRITE_SETTINGS = 333;
    private static final int REQUEST_CODE_OVERLAY_PERMISSION = 222;
    private ImageView mImageView;

    /**
     * Set to this in onCreate; the delayed runnables and the dialog methods use it, and several
     * paths cast it back to Activity.
     */
    private Context permissionContext = null;

    /**
     * Starts true so the first pass shows the request dialog; after a denial it takes the result
     * of shouldShowRequestPermissionRationale, which is false once the user has chosen not to be
     * asked again, and that switches onResume to the settings-redirect dialog. A new instance of
     * the activity starts at true again.
     */
    private boolean canAskStorage = true;
    /**
     * Same rule as canAskStorage, for READ_PHONE_STATE and its two dialogs.
     */
    private boolean canAskPhoneState = true;
    private boolean canAsk2 = true;
    private boolean canAsk3 = true;
    private boolean canAsk4 = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionContext = this;

        Log.d("U8application", "permission activity on create");
        // Window setup comes before setContentView because requestWindowFeature has to run before
        // any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        LayoutInflater inflater = LayoutInflater.from(this);
        Resources resources = this.getResources();
        // The layout and the image view id are found by name at runtime with getIdentifier, so
        // these names must match the packaged resources.
        int layoutResId = resources.getIdentifier("permissions_layout", "layout", this.getPackageName());
        View view = inflater.inflate(layoutResId, null);
        setContentView(view);
        InputStream buf = null;
        try {
            // If the asset cannot be opened the exception is only printed and buf stays null.
            buf = this.getAssets().open("bin/Data/splash.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        int imageResId = resources.getIdentifier("permissionImageView", "id", this.getPackageName());
        mImageView = view.findViewById(imageResId);
        Bitmap bitmap = BitmapFactory.decodeStream(buf);
        mImageView.setImageBitmap(bitmap);
        // The stream is closed only after decodeStream has read it, and only when opening
        // succeeded.
        if (buf != null) {
            try {
                buf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives answers to the requestPermissions calls made from the confirm dialogs. On a grant
     * it only logs; moving on to the next permission is left to the onResume that follows the
     * system dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_WRITE_EXTERNAL_STORAGE:
                // An empty grantResults array, which the platform passes when a request is
                // interrupted, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "Storage Permission Granted");
                } else {
                    Log.d(TAG, "Storage Permission Denied");
                    // Read right after the denial: true means the user may still be asked, false
                    // means a new request would be refused without showing a dialog.
                    canAskStorage = ((Activity) permissionContext).shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    Log.d(TAG, "canAskStorage = " + canAskStorage);
                }
                break;
            case PERMISSION_READ_PHONE_STATE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "READ_PHONE_STATE Permission Granted");
                } else {
                    Log.d(TAG, "READ_PHONE_STATE Permission Denied");
                    canAskPhoneState = ((Activity) permissionContext).shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE);
                    Log.d(TAG, "canAskPhoneState = " + canAskPhoneState);
                }
                break;
        }
    }

    /**
     * Called when the write-settings screen returns; these checks only log, and the onResume that
     * follows makes the actual decision.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult");
        // The grant is read back from Settings.System.canWrite; resultCode is not consulted.
        if (requestCode == REQUEST_CODE_WRITE_SETTINGS && Settings.System.canWrite(this)) {
            Log.i(TAG, "onActivityResult write settings granted");
        }
        if (requestCode == REQUEST_CODE_OVERLAY_PERMISSION && Settings.System.canWrite(this)) {
            Log.i(TAG, "onActivityResult REQUEST_CODE_WRITE_SETTINGS granted");
        }
    }

    /**
     * Shows a ConfirmDialog whose title and text are looked up by resource name; only when its
     * listener fires is the system request made under PERMISSION_WRITE_EXTERNAL_STORAGE, answered
     * in onRequestPermissionsResult. mContext must be an Activity because the callback casts it.
     */
    public void requireStoragePermission(final Context mContext) {
        ConfirmDialog.start(mContext,
                new X3DListener() {
                    @Override
                    public void x3dCallback() {
                        ((Activity) mContext)
                                .requestPermissions(
                                        new String[]{
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                                        }, PERMISSION_WRITE_EXTERNAL_STORAGE
                                );
                    }
                }, mContext.getString(
                        X3DResUtil.getStringId(
                                mContext, "permission.WRITE_EXTERNAL_STORAGE.title"
                        )
                ), mContext.getString(
                        X3DResUtil.getStringId(
                                mContext, "permission.WRITE_EXTERNAL_STORAGE.desc"
                        )
                )
        );
    }

    /**
     * Same flow as requireStoragePermission, for READ_PHONE_STATE under
     * PERMISSION_READ_PHONE_STATE.
     */
    public void requireReadPhoneStatePermission(final Context mContext) {
        ConfirmDialog.start(mContext,
                new X3DListener() {
                    @Override
                    public void x3dCallback() {
                        ((Activity) mContext)
                                .requestPermissions(
                                        new String[]{
                                                Manifest.permission.READ_PHONE_STATE
                                        }, PERMISSION_READ_PHONE_STATE
                                );
                    }
                }, mContext.getString(
                        X3DResUtil.getStringId(
                                mContext, "permission.READ_PHONE_STATE.title"
                        )
                ), mContext.getString(
                        X3DResUtil.getStringId(
                                mContext, "permission.READ_PHONE_STATE.desc"
                        )
                )
        );
    }

    /**
     * Used once storage requests would be refused silently: the ChoiceDialog's listener opens this
     * app's details page in system settings, addressed by a package: URI, where the permission can
     * be granted by hand. Coming back resumes this activity and reruns the checks.
     */
    public void denyPermissionChoice(final Context mContext) {
        ChoiceDialog.start(mContext, new X3DListener() {
                    @Override
                    public void x3dCallback() {
                        Uri packageUri = Uri.parse("package:" + mContext.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                        mContext.startActivity(intent);
                    }
                }, "permission.denied.title", mContext.getString(
                        X3DResUtil.getStringId(
                                mContext, "permission.WRITE_EXTERNAL_STORAGE.denied"
                        )
                ), false
        );
    }

    /**
     * Phone-state version of denyPermissionChoice, with its own denial text.
     */
    public void denyReadPhoneStatePermissionChoice(final Context mContext) {
        ChoiceDialog.start(mContext, new X3DListener() {
                @Override
                public void x3dCallback() {
                Uri packageUri = Uri.parse("package:" + mContext.getPackageName());
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                mContext.startActivity(intent);
            }
        }, "permission.denied.title", mContext.getString(
                X3DResUtil.getStringId(
                        mContext, "permission.READ_PHONE_STATE.denied"
                )
        ), false
        );
    }

    /**
     * SMS version of the same settings redirect.
     */
    public void denysmsPermissionChoice(final Context mContext) {
        ChoiceDialog.start(mContext, new X3DListener() {
            @Override
            public void x3dCallback() {
                Uri packageUri = Uri.parse("package:" + mContext.getPackageName());
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                mContext.startActivity(intent);
            }
        }, "permission.denied.title", mContext.getString(
                X3DResUtil.getStringId(
                        mContext, "permission.SEND_SMS.denied"
                )
        ), false
        );
    }

    /**
     * Confirm dialog for SEND_SMS, requested under PERMISSION_SEND_SMS once the user confirms.
     */
    public void requiresmsPermission(final Context mContext) {
        ConfirmDialog.start(mContext,
                new X3DListener() {
                    @Override
                    public void x3dCallback() {
                        ((Activity) mContext)
                                .requestPermissions(
                                        new String[]{
                                                Manifest.permission.SEND_SMS
                                        }, PERMISSION_SEND_SMS
                                );
                    }
                }, mContext.getString(
                        X3DResUtil.getStringId(
                                mContext, "permission.SEND_SMS.title"
                        )
                ), mContext.getString(
                        X3DResUtil.getStringId(
                                mContext, "permission.SEND_SMS.desc"
                        )
                )
        );
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // Below API 23 permissions are granted at install time and requestPermissions does not
        // exist, so the activity goes straight on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.d(TAG, "Android API Level<23. Directly goMainActivity");
            goMainActivity();
        } else {
            // Only the first missing item in the order storage, phone state, write settings is
            // handled per resume; later ones wait for a later resume.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Handler() binds to the current thread's looper, the main thread here, so the
                // runnable runs on the UI thread 500 ms later and reads canAskStorage as it stands
                // then.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (canAskStorage) {
                            Log.d(TAG, "Storage Permission is not granted: start requiring");
                            requireStoragePermission(permissionContext);
                        } else {
                            Log.d(TAG, "User set No Longer Ask. Have to make a choice.");
                            denyPermissionChoice(permissionContext);
                        }
                    }
                }, 500);
            } else if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Same delayed branch for phone state, reached only once storage is granted.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (canAskPhoneState) {
                            Log.d(TAG, "READ_PHONE_STATE Permission is not granted: start requiring");
                            requireReadPhoneStatePermission(permissionContext);
                        } else {
                            Log.d(TAG, "User set No Longer Ask. Have to make a choice.");
                            denyReadPhoneStatePermissionChoice(permissionContext);
                        }
                    }
                }, 500);
            } else if (!Settings.System.canWrite(permissionContext)) {
                X3DListener listr = new X3DListener() {
                    @Override
                    public void x3dCallback() {
                        try {
                            // The package: URI opens the write-settings page for this app.
                            Uri selfPackageUri = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, selfPackageUri);
                            startActivityForResult(intent, REQUEST_CODE_WRITE_SETTINGS);
                        } catch (Exception err) {
                            Log.e(TAG, Log.getStackTraceString(err));
                        }
                    }
                };
                ConfirmDialog.start(permissionContext, listr
                        , permissionContext.getString(
                                X3DResUtil.getStringId(
                                        permissionContext, "permission.WRITE_SETTINGS.title"
                                )
                        )
                        , permissionContext.getString(
                                X3DResUtil.getStringId(
                                        permissionContext, "permission.WRITE_SETTINGS.desc"
                                )
                        )
                );
            } else {
                // Reached only when storage, phone state and write settings are all granted.
                Log.d(TAG, "Storage Permission has already been granted.");
                goMainActivity();
            }
        }
    }

    /**
     * Starts MainActivity with no transition animation, then finishes this activity after 7000 ms
     * on the main thread instead of at once, so it stays in the back stack behind MainActivity
     * until then.
     */
    private void goMainActivity() {
        Log.d(TAG, "goMainActivity");
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        ((Activity)permissionContext).overridePendingTransition(0, 0);
        Log.d("U8application", "permission activity finish");
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                finish();
            }
        }, 7000);
    }
}
