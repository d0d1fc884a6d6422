/*
 * Robolectric tests of the script bridge, where the script calls
 * PlatformInterfaceManager.CallPlatformFunc with a key and an argument string and gets a string
 * reply. The first two tests check replies, what GameHost records as reaching the channel, and the
 * static exit flag. The share tests install packages in the shadow PackageManager so the JShare
 * client check can pass, run the main looper, and inspect the started activity and the script
 * messages GameHost records. The keyboard tests drive the soft input dialog opened through
 * qdKeyBoardHelper and check the reported text, the active flag and the dialog's teardown.
 */
package com.obvifen.x3dgame;

import static com.obvifen.x3dgame.GameHost.channelGot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.obvifen.x3dgame.lib.PlatformInterfaceDelegation;
import com.obvifen.x3dgame.lib.PlatformInterfaceManager;
import com.obvifen.x3dgame.lib.SoftInputDialog;
import com.obvifen.x3dgame.lib.qdKeyBoardHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ScriptBridgeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PlatformInterfaceManager bridge = PlatformInterfaceManager.Instance();

    @Test
    public void registeredKeysReachThePlatformAndReplyAsWritten() throws Exception {
        GameHost.startGame();
        // A JSON argument is expected to reach the channel as the flat param "roleId=r1", as the
        // rows using it show.
        String role = "{\"roleId\":\"r1\"}";
        // key, argument, reply, what the channel got, with which param
        String[][] calls = {
                {"QQVPlus", "", "success", "doSendStatistic 170", ""},
                {"StartUserCenter", "{\"type\":60}", null, "doSendStatistic 60", ""},
                {"OpenUserCenter", "", "success", "doSendStatistic 60", ""},
                {"NicePlayEveryDaySign", role, "success", "doSendStatistic 165", "roleId=r1"},
                {"NicePlayFirstRecharge", role, "success", "doSendStatistic 166", "roleId=r1"},
                {"NicePlayShowVipDialog", role, "success", "doSendStatistic 167", "roleId=r1"},
                {"NicePlayReceiveGold", role, "success", "doSendStatistic 22", "roleId=r1"},
                {"NicePlayFirstCreateRole", "", "success", "doSendStatistic 168", ""},
                {"NicePlayUserRating", "", "success", "doSendStatistic 50", ""},
                {"ItemConsume", "{\"item\":\"potion\"}", null, "doSendStatistic 22", "item=potion"},
                {"OPPOLaunchGameCenter", "", "success", "doSendStatistic 4006", ""},
                {"OpenOfficialWeb", "", "success", "doOnWebus", "page=official"},
                {"OpenFBWeb", "", "success", "doOnWebus", "page=facebook_web"},
        };
        // For each row the reply must equal column 2, where null means the key answers null yet
        // still reaches the channel. Column 0 is used as the assertion message, so a failure names
        // the key.
        for (String[] call : calls) {
            assertEquals(call[0], call[2], bridge.CallPlatformFunc(call[0], call[1], ""));
            assertTrue(call[0], channelGot(call[3], call[4]));
        }
        // These keys answer fixed strings and have no channel check in this test.
        assertEquals("true", bridge.CallPlatformFunc("IsImageShareCB", "", ""));
        assertEquals("false", bridge.CallPlatformFunc("OPPOisFromGameCenter", "", ""));
        assertEquals("success", bridge.CallPlatformFunc("CheckPushAndNotification", "", ""));
        GameHost.login();
        // Checked only after GameHost.login(), so this reply is the one for a logged-in session.
        assertEquals("false", bridge.CallPlatformFunc("NicePlayDefineVisitor", "", ""));
    }

    @Test
    public void anUnknownKeyAnswersNullAndABadExitFlagIsIgnored() throws Exception {
        GameHost.startGame();
        // An unregistered key gives null rather than an error string.
        assertNull(bridge.CallPlatformFunc("NoSuchFunction", "{}", ""));

        // Trace: the first call sets the flag to true. "flag=false" is not JSON and "no" is not a
        // boolean, so both leave it true. Only the well-formed false on the last call clears it.
        bridge.CallPlatformFunc("SetExitFlag", "{\"flag\":true}", "");
        bridge.CallPlatformFunc("SetExitFlag", "flag=false", "");
        bridge.CallPlatformFunc("SetExitFlag", "{\"flag\":\"no\"}", "");
        assertTrue(PlatformInterfaceDelegation.exit_flag);
        bridge.CallPlatformFunc("SetExitFlag", "{\"flag\":false}", "");
        assertFalse(PlatformInterfaceDelegation.exit_flag);
    }

    /**
     * Registers a package with the shadow PackageManager so getPackageInfo finds it;
     * JShareInterface.isClientValid then passes for every platform mapped to that package, such as
     * QQ and QZone for com.tencent.mobileqq.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void anImageGoesToTheInstalledAppAndTheScriptHearsOfIt() throws Exception {
        MainActivity game = GameHost.startGame().get();
        install("com.tencent.mobileqq");
        File image = new File(game.getFilesDir(), "shot.png");
        // An empty file is enough, since the share only requires the path to be an existing file.
        new FileOutputStream(image).close();

        // The call itself answers null. The test idles the main looper before checking, so the
        // share is expected to run from there.
        assertNull(bridge.CallPlatformFunc("QZoneImageShare", image.getPath(), ""));
        ShadowLooper.idleMainLooper();

        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mobileqq", send.getPackage());
        assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The script must hear of the finished share exactly once, with the platform name in the
        // message.
        assertEquals(1, GameHost.count("GameMain.ImageShare(QZone)"));
    }

    @Test
    public void aShareWithoutTheAppOrTheImageTellsTheScriptNothing() throws Exception {
        MainActivity game = GameHost.startGame().get();
        File image = new File(game.getFilesDir(), "shot.png");
        new FileOutputStream(image).close();

        // First case: the image exists but no Weibo package is installed.
        bridge.CallPlatformFunc("SinaWeiboImageShare", image.getPath(), "");
        ShadowLooper.idleMainLooper();
        install("com.sina.weibo");
        // Second case: the app is installed but the file was never created, so the share reports
        // an error instead of sending.
        bridge.CallPlatformFunc("SinaWeiboImageShare", new File(game.getFilesDir(), "gone.png").getPath(), "");
        ShadowLooper.idleMainLooper();

        // Neither case may start an activity or send the script any ImageShare message.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(GameHost.scriptGot("GameMain.ImageShare("));
    }

    /**
     * Opens the keyboard with the given text, mode and flags, with the other options and hint
     * fixed. It idles the main looper because the dialog is shown from there, then returns the
     * dialog's EditText.
     */
    private static EditText openKeyBoard(String text, int inputMode, boolean multiline, boolean isPassword) {
        qdKeyBoardHelper.OpenKeyBoard(text, inputMode, false, multiline, isPassword, true, "hint");
        ShadowLooper.idleMainLooper();
        assertTrue(qdKeyBoardHelper.mSoftInputDialog.isShowing());
        assertTrue(qdKeyBoardHelper.mactive);
        return qdKeyBoardHelper.mSoftInputDialog.findViewById(0x3f050001);
    }

    @Test
    public void theKeyboardReportsTheTrimmedTextWhenDone() throws Exception {
        GameHost.startGame();
        EditText field = openKeyBoard("ab", 7, false, false);
        // Mode 7 is expected to give a text field with the email-address variation.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, field.getInputType());
        SoftInputDialog dialog = qdKeyBoardHelper.mSoftInputDialog;

        field.setText(" ab@c.d ");
        // While the dialog is open, GetText returns the field's live text, untrimmed.
        assertEquals(" ab@c.d ", qdKeyBoardHelper.GetText());
        // Done trims the text, clears the active flag, marks the dialog done, dismisses it and
        // drops the helper's reference to it.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);

        assertEquals("ab@c.d", qdKeyBoardHelper.GetText());
        assertFalse(qdKeyBoardHelper.mactive);
        assertTrue(SoftInputDialog.IsDone());
        assertNull(qdKeyBoardHelper.mSoftInputDialog);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backReportsTheTextCancelOnlyClosesAndAnUnknownModeKeepsOnlyTheFlags() throws Exception {
        GameHost.startGame();
        EditText field = openKeyBoard("", 9, true, true);
        // Mode 9 has no known mapping, so no class bits are set; only the multi-line flag and the
        // password variation remain.
        assertEquals(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_VARIATION_PASSWORD, field.getInputType());
        field.setText(" typed ");
        // Back reports the text trimmed, the same way Done does.
        qdKeyBoardHelper.mSoftInputDialog.onBackPressed();
        assertEquals("typed", qdKeyBoardHelper.GetText());
        assertFalse(qdKeyBoardHelper.mactive);

        openKeyBoard("kept", 0, false, false).setText("kept more");
        // Dialog.cancel sends its cancel message through the main looper, so the test idles the
        // looper before checking.
        qdKeyBoardHelper.mSoftInputDialog.cancel();
        ShadowLooper.idleMainLooper();
        assertFalse(qdKeyBoardHelper.mactive);
        // Cancel closes the dialog but keeps the last text reported, here untrimmed.
        assertEquals("kept more", qdKeyBoardHelper.GetText());
    }
}
