package com.obvifen.x3dgame;

import static com.obvifen.x3dgame.GameHost.channelGot;
import static com.obvifen.x3dgame.GameHost.count;
import static com.obvifen.x3dgame.GameHost.server;
import static com.obvifen.x3dgame.GameHost.serverGot;
import static com.obvifen.x3dgame.GameHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;

import com.obvifen.commonsdk.BinderLayer;
import com.obvifen.commonsdk.QdPlatInfo;
import com.obvifen.commonsdk.configure.QdConfig;
import com.obvifen.platform.PlatformSdk;
import com.obvifen.x3dgame.lib.PlatformHelper;
import com.obvifen.x3dgame.lib.PlatformInterfaceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlatformCallsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void initTurnsOnPerformancePostsAndASecondInitIsReplayed() throws Exception {
        MainActivity activity = GameHost.startGame().get();
        waitFor("the server config", () -> QdConfig.get(QdConfig.Qd_Performance_Post_URL) != null);
        int since = server().requests.size();

        PlatformHelper.openUserPanel();
        assertTrue(channelGot("doopenUserPanel"));
        waitFor("the performance post", () -> serverGot(since, "/comsdk/performance", "Action_Qd_Open_User_Panel"));

        new PlatformSdk(activity);
        assertEquals(2, count("GameMain.commonCallFunc({\"type\":100,"));
        assertTrue(QdConfig.LoginEntranceUrl.endsWith("/comsdk/login?ng_game_id=1001&ng_ditch_id=1"));
        assertTrue(QdConfig.PayNoUrl.endsWith("/comsdk/payno?ng_game_id=1001&ng_ditch_id=1"));
    }

    @Test
    public void aChannelEventThatTheBinderForwardsReachesTheGameOnce() throws Exception {
        MainActivity activity = GameHost.startGame().get();
        List<Integer> events = Collections.synchronizedList(new ArrayList<Integer>());
        BinderLayer binder = new BinderLayer(activity, (type, status, des, bundle) -> events.add(type));

        binder.getProxyCallback().commonCallFunc(5100, 0, "", new Bundle());
        assertEquals(1, Collections.frequency(events, 5100));
    }

    @Test
    public void theDebugEnvironmentMovesEveryUrlToTheDebugDomains() throws Exception {
        MainActivity activity = GameHost.startGame().get();
        QdConfig.updateGlobalConfigValue("Release_Domain_backup", "localhost:18180");
        QdConfig.updateGlobalConfigValue("Debug_Domain_backup", "localhost:18180/debug");
        QdConfig.updateGlobalConfigValue("commonenvirment", "obvifen_debug_envirment");
        int since = server().requests.size();

        new PlatformSdk(activity);

        for (Field field : QdConfig.class.getFields()) {
            if (field.getName().endsWith("Url")) {
                assertTrue(field.getName(), ((String) field.get(null)).startsWith("http://127.0.0.1:18180/debug/comsdk/"));
            } else if (field.getName().endsWith("Url_backup")) {
                assertTrue(field.getName(), ((String) field.get(null)).startsWith("http://localhost:18180/debug/comsdk/"));
            }
        }
        waitFor("the debug config request", () -> serverGot(since, "/debug/comsdk/config"));
    }

    @Test
    public void scriptCallsReachTheChannelWithTheirParams() throws Exception {
        GameHost.startGame();
        waitFor("the server config", () -> QdConfig.get(QdConfig.Qd_Performance_Post_URL) != null);
        int since = server().requests.size();

        PlatformHelper.callSdkFunc(2001, "{\"roleId\":\"r1\",\"roleName\":\"Hero\"}", 0);
        PlatformHelper.callSdkFunc(2002, "{\"roleId\":\"r1\",\"roleLevel\":2}", 0);
        PlatformHelper.callSdkFunc(2101, "{\"platformUserId\":\"u1\",\"serverId\":\"s1\"}", 3);
        PlatformHelper.callSdkFunc(4002, "", 0);
        PlatformHelper.sendSDKStatistic(60, "start user center");
        PlatformHelper.setUserInfo(10, 2, 300, "r1", "Knight", "s1", "Server 1", 1700000000, "");

        assertTrue(channelGot("doOnCreateRole", "roleName=Hero", "roleId=r1", "param2=0"));
        assertTrue(channelGot("doOnLevelUp", "roleLevel=2", "roleId=r1"));
        assertTrue(channelGot("doOnEnterServer", "platformUserId=u1", "serverId=s1", "param2=3"));
        assertTrue(channelGot("CheckoutSelect"));
        assertTrue(channelGot("doSendStatistic 60"));
        waitFor("the role info", () -> serverGot(since, "/comsdk/performance", "Action_Qd_Set_User_Info",
                "\"roleName\":\"Knight\"", "\"roleCTime\":1700000000", "\"roleLevel\":10"));
    }

    @Test
    public void queriesAnswerFromTheSdkAndTheApp() throws Exception {
        GameHost.startGame();

        assertEquals(0, PlatformHelper.getLoginState("s1"));
        assertEquals("1001", PlatformHelper.getPlatformAppId());
        assertEquals("1", PlatformHelper.getChannelId());
        assertEquals("", PlatformHelper.getError("s1"));
        assertFalse(PlatformHelper.isSdkExit());
        assertFalse(PlatformHelper.callOPPOisFromGameCenter());

        Intent fromGameCenter = new Intent(app, MainActivity.class).putExtra(PlatformSdk.EXTRA_FROM_GAME_CENTER, true);
        Robolectric.buildActivity(MainActivity.class, fromGameCenter).setup();
        assertTrue(PlatformHelper.callOPPOisFromGameCenter());
    }

    @Test
    public void beforeInitTheHelperFallsBack() {
        PlatformHelper.init(null, null);
        assertEquals(-3, PlatformHelper.getLoginState("s1"));
        assertEquals("[FATAL ERROR] Platform SDK is not inited yet.", PlatformHelper.getError("s1"));
        assertTrue(PlatformHelper.callDefineVisitor());
        assertFalse(PlatformHelper.isSdkExit());
    }

    @Test
    public void channelFeaturesReachTheChannel() throws Exception {
        GameHost.startGame();

        PlatformHelper.openFacebook("u1");
        PlatformHelper.openKakaotalk("u2");
        PlatformHelper.playAnimation();
        PlatformHelper.callUserRating();
        PlatformHelper.callAssociateAccount();
        PlatformHelper.callOfficialAccount();
        PlatformHelper.callNewPlayerTask("{\"roleId\":\"r1\"}");
        PlatformHelper.showDialog("Tips", "Server is busy");
        ShadowLooper.idleMainLooper();

        assertTrue(channelGot("doOnWebus", "page=facebook", "userId=u1"));
        assertTrue(channelGot("doOnWebus", "page=kakaotalk", "userId=u2"));
        assertTrue(channelGot("doplayAnimation"));
        assertTrue(channelGot("doSendStatistic 50 null"));
        assertTrue(channelGot("doSendStatistic 51 null"));
        assertTrue(channelGot("doSendStatistic 52 null"));
        assertTrue(channelGot("doSendStatistic 21 {roleId=r1}"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Tips", shadowOf(dialog).getTitle().toString());
        assertEquals("Server is busy", shadowOf(dialog).getMessage().toString());

        PlatformHelper.openYYBLogin(2);
        waitFor("the YYB login", () -> GameHost.scriptGot("GameMain.LoginResult("));
    }

    @Test
    public void settingsAndPagesOpenFromTheSdk() throws Exception {
        GameHost.startGame();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        PlatformHelper.callCheckPush();
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        shadowOf(notifications).setNotificationsEnabled(false);
        PlatformHelper.callCheckPush();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        PlatformHelper.callSdkFunc(4100, "{\"url\":\"https://guide.example/start\"}", 0);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://guide.example/start", page.getDataString());
    }

    @Test
    public void lostStatisticsAreSentWhenTheServerHasNoConfigForTheGame() throws Exception {
        server().games.remove("1001");
        try {
            GameHost.startGame();
            waitFor("the lost-statistics switch", () -> !ShadowLog.getLogsForTag(BinderLayer.class.getName()).stream()
                    .filter(item -> item.msg.equals("qdCommonLostStatisticsEnable from json = 1")).findAny().isEmpty());
        } finally {
            server().games.add("1001");
        }
        int since = server().requests.size();
        PlatformHelper.callSdkFunc(1101, "{\"ac\":\"login_lost\"}", 0);
        waitFor("the lost statistics", () -> serverGot(since, "/comsdk/loststatistics", "login_lost"));
        assertTrue(serverGot(since, "/comsdk/loststatistics", "&sign="));
    }

    @Test
    public void lifecycleReachesTheChannel() throws Exception {
        ActivityController<MainActivity> game = GameHost.startGame();

        game.pause().stop().restart().start().resume();
        game.newIntent(new Intent("again"));
        game.get().onActivityResult(1, 2, new Intent("picked"));
        game.pause().stop().destroy();

        for (String call : new String[]{"doonStart", "doonResume", "doonPause", "doonStop", "doonRestart",
                "doonNewIntent Intent { act=again", "doonActivityResult 1 2 Intent { act=picked", "doonDestroy"}) {
            assertTrue(call, channelGot(call));
        }
    }

    @Test
    public void backKeyShowsTheScriptsExitDialogOnceAllowedAndTheChannelQuits() throws Exception {
        MainActivity game = GameHost.startGame().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        PlatformInterfaceManager.Instance().CallPlatformFunc("SetExitFlag", "{\"flag\":false}", "");
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(GameHost.scriptGot("GameMain.showExitDialog("));

        PlatformInterfaceManager.Instance().CallPlatformFunc("SetExitFlag", "{\"flag\":true}", "");
        game.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(GameHost.scriptGot("GameMain.showExitDialog("));

        Field platInfo = QdPlatInfo.class.getDeclaredField("platInfo");
        platInfo.setAccessible(true);
        ((Map<String, String>) platInfo.get(QdPlatInfo.getInstance())).put("SdkQuit", "true");
        game.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(channelGot("doexit"));
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void aRotationKeepsTheGameAndItsSdk() throws Exception {
        ActivityController<MainActivity> controller = GameHost.startGame();
        MainActivity game = controller.get();
        Configuration rotated = new Configuration(game.getResources().getConfiguration());
        rotated.screenWidthDp = game.getResources().getConfiguration().screenHeightDp;
        rotated.screenHeightDp = game.getResources().getConfiguration().screenWidthDp;
        rotated.orientation = Configuration.ORIENTATION_LANDSCAPE;

        controller.configurationChange(rotated);
        assertSame(game, controller.get());
        PlatformHelper.openUserPanel();
        assertTrue(channelGot("doopenUserPanel"));
    }
}
