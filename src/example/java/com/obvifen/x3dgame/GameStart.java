package com.obvifen.x3dgame;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.obvifen.x3dgame.lib.PlatformHelper;
import com.obvifen.x3dgame.lib.PlatformInterfaceManager;
import com.obvifen.x3dgame.lib.qdKeyBoardHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the app on Robolectric as the host, the common-server stand-in first, then the game's
 * script as the engine would run it. Each line the script receives is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    private int printed = 0;

    private void step(String what) throws Exception {
        GameHost.waitFor(what, () -> GameHost.script().size() > printed);
        Thread.sleep(300);
        GameHost.waitFor(what, () -> true);
        System.out.println("== " + what);
        for (String message : GameHost.script().subList(printed, GameHost.script().size())) {
            System.out.println("   script got " + message);
        }
        printed = GameHost.script().size();
    }

    @Test
    public void run() throws Exception {
        MainActivity game = GameHost.startGame().get();
        step("the launcher opened the game; the platform SDK is up");

        PlatformHelper.openLogin();
        step("login");

        PlatformHelper.openPay(1, 600, 3, 4, 1, 60, "1", "Server 1", "role-7", "Hero", 6.0f,
                "CNY", "CNY", "cp-order-1", "", "60 gems");
        step("pay");

        System.out.println("== SetExitFlag answers " + PlatformInterfaceManager.Instance().CallPlatformFunc("SetExitFlag", "{\"flag\":true}", ""));
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        step("back key");

        // the device has WeChat installed, and the game wrote a screenshot
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        File image = new File(game.getFilesDir(), "screenshot.png");
        new FileOutputStream(image).close();
        PlatformInterfaceManager.Instance().CallPlatformFunc("WechatImageShare", image.getPath(), "");
        step("image share");

        qdKeyBoardHelper.OpenKeyBoard("", 0, false, false, false, true, "name");
        GameHost.waitFor("keyboard", () -> qdKeyBoardHelper.mSoftInputDialog != null);
        EditText field = qdKeyBoardHelper.mSoftInputDialog.findViewById(0x3f050001);
        field.setText("  Hero of the day ");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        System.out.println("== keyboard: the engine reads \"" + qdKeyBoardHelper.GetText() + "\"");

        PlatformHelper.logout("1");
        step("logout");
    }
}
