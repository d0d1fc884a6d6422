package com.obvifen.x3dgame;

import static com.obvifen.x3dgame.GameHost.count;
import static com.obvifen.x3dgame.GameHost.login;
import static com.obvifen.x3dgame.GameHost.server;
import static com.obvifen.x3dgame.GameHost.serverGot;
import static com.obvifen.x3dgame.GameHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.obvifen.commonsdk.configure.QdConfig;
import com.obvifen.x3dgame.lib.PlatformHelper;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void loginGivesTheScriptTheUserTheServerValidated() throws Exception {
        GameHost.startGame();
        int since = server().requests.size();

        JSONObject user = login();

        assertEquals("player1", user.getString("sdk_uid"));
        assertEquals(QdConfig.get(QdConfig.Qd_ComSdk_UID), user.getString("uid"));
        assertEquals(QdConfig.get(QdConfig.Qd_ComSdk_Token), user.getString("comsdk_token"));
        assertEquals(QdConfig.get(QdConfig.Qd_ComSdk_Time), user.getString("comsdk_time"));
        assertEquals("player1", QdConfig.get(QdConfig.Qd_Sdk_UID));
        // only whitelisted keys: the channel's session token stays inside the SDK
        assertFalse(user.has("token"));
        assertEquals(1, PlatformHelper.getLoginState("1"));
        assertFalse(PlatformHelper.callDefineVisitor());
        waitFor("the login online report", () -> serverGot(since, "/comsdk/online", "\"type\":\"login\""));
    }

    @Test
    public void aLoginSendsThePhoneNumberAndTheAppList() throws Exception {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setLine1Number("+8613800000000");
        GameHost.startGame();
        int since = server().requests.size();

        String uid = login().getString("uid");

        waitFor("the phone number", () -> serverGot(since, "/comsdk/userphone", "\"phone\":\"+8613800000000\"", uid));
        waitFor("the app list", () -> serverGot(since, "/comsdk/deviceapp", "\"action\":\"push_data\"", "com.obvifen.x3dgame"));
        assertTrue(serverGot(since, "/comsdk/login", "\"qdDeviceInfo\":{", "\"model\":"));
    }

    private static void loginFailsWithToast(String toast) throws Exception {
        PlatformHelper.openLogin();
        waitFor("toast " + toast, () -> ShadowToast.showedToast(toast));
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(0, count("GameMain.LoginResult("));
    }

    @Test
    public void aRefusedOrTokenlessLoginEndsInAToast() throws Exception {
        GameHost.startGame();
        final String[] answer = new String[1];
        server().http.createContext("/comsdk/login", (HttpExchange exchange) -> {
            byte[] bytes = answer[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        try {
            answer[0] = "{\"code\":5,\"msg\":\"account locked\"}";
            loginFailsWithToast("ComSdk用户校验失败，cCode 102 , sCode 5,msg:account locked");
            answer[0] = "{\"code\":0,\"uid\":\"42\",\"data\":{\"comsdk_time\":\"1\",\"sdk_uid\":\"player1\"}}";
            loginFailsWithToast("ComSdk获取Token失败，cCode 109");
        } finally {
            server().http.removeContext("/comsdk/login");
        }
    }

    @Test
    public void logoutReachesTheScriptOnceUntilTheNextLogin() throws Exception {
        GameHost.startGame();
        login();
        int since = server().requests.size();

        PlatformHelper.logout("1");
        waitFor("logout", () -> count("GameMain.logout(") == 1);
        waitFor("the offline report", () -> serverGot(since, "/comsdk/online", "\"type\":\"offline\""));
        assertEquals(0, PlatformHelper.getLoginState("1"));

        PlatformHelper.logout("1");
        ShadowLooper.idleMainLooper();
        assertEquals(1, count("GameMain.logout("));

        login();
        PlatformHelper.logout("1");
        waitFor("logout after the next login", () -> count("GameMain.logout(") == 2);
    }

    @Test
    public void switchingAccountLogsOutThenTheNextLoginIsTheNewAccount() throws Exception {
        GameHost.startGame();
        assertEquals("player1", login().getString("sdk_uid"));

        PlatformHelper.callLogoutOrBind();
        waitFor("logout of the old account", () -> count("GameMain.logout(") == 1);

        JSONObject user = login();
        assertEquals("player2", user.getString("sdk_uid"));
        assertTrue(GameHost.channelGot("doSendStatistic 53"));
    }
}
