package com.obvifen.x3dgame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.obvifen.x3dgame.lib.PlatformHelper;
import com.obvifen.x3dgame.lib.PlatformInterfaceDelegation;
import com.obvifen.x3dgame.lib.ShareHelper;

/**
 * The game's activity: it sets up sharing, the script's platform functions and the push service,
 * and tells the platform SDK of each step of its life.
 */
public class X3DGameActivity extends Activity {
    public static Context mContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ShareHelper.Init(this);
        ShareHelper.InitJShare(getApplication());
        PlatformInterfaceDelegation.Init(this);
        startService(new Intent(this, PushService.class));
    }

    @Override
    protected void onStart() {
        super.onStart();
        PlatformHelper.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlatformHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlatformHelper.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlatformHelper.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PlatformHelper.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PlatformHelper.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PlatformHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        PlatformHelper.onDestory();
        super.onDestroy();
    }

    /**
     * Back asks to leave the game: through the channel's own exit dialog when it has one, which
     * ends the game when the player quits; else through the script's exit dialog, once the script
     * has allowed it with SetExitFlag.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (PlatformHelper.isSdkExit()) {
            PlatformHelper.doSdkQuit(new Runnable() {
                @Override
                public void run() {
                    PlatformHelper.exit();
                    finish();
                    // The exited SDK cannot start again in this process.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
        } else if (PlatformInterfaceDelegation.exit_flag) {
            PlatformHelper.showExitDialog("");
        }
        return true;
    }
}
