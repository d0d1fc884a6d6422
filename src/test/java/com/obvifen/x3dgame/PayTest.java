package com.obvifen.x3dgame;

import static com.obvifen.x3dgame.GameHost.count;
import static com.obvifen.x3dgame.GameHost.lastJson;
import static com.obvifen.x3dgame.GameHost.login;
import static com.obvifen.x3dgame.GameHost.server;
import static com.obvifen.x3dgame.GameHost.serverGot;
import static com.obvifen.x3dgame.GameHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.obvifen.commonsdk.BinderLayer;
import com.obvifen.commonsdk.ICommonCallback;
import com.obvifen.platinfo.api.ComSDKPlatform;
import com.obvifen.x3dgame.lib.PlatformHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private static final String EVENT = "GameMain.commonCallFunc(";

    private static void pay(float price) {
        PlatformHelper.openPay(11, 600, 3, 4, 1, 60, "s1", "Server 1", "role-7", "Hero", price,
                "CNY", "CNY", "cp-11", "", "60 gems");
    }

    private static boolean event(int type) {
        return GameHost.scriptGot(EVENT + "{\"type\":" + type + ",");
    }

    @Test
    public void anUnpaidOrderReachesTheScript() throws Exception {
        GameHost.startGame();
        String uid = login().getString("uid");
        int since = server().requests.size();

        pay(6.0f);

        waitFor("the unpaid answer", () -> event(1001));
        assertTrue(serverGot(since, "/comsdk/payno", "\"cpOrderId\":\"cp-11\""));
        assertTrue(serverGot(since, "/comsdk/payno", "\"price\":6"));
        assertTrue(serverGot(since, "/comsdk/payno", "\"platformUserId\":\"" + uid + "\""));
        String order = lastJson(EVENT).getJSONObject("bundle").getString("order");
        assertTrue(order.startsWith("P"));
        assertTrue(GameHost.channelGot("doopenPay"));
        assertEquals("unpaid", PlatformHelper.getError("s1"));
    }

    @Test
    public void aPaidOrderIsCheckedWithTheServerAndReported() throws Exception {
        GameHost.startGame();
        String uid = login().getString("uid");
        ComSDKPlatform.setPaying(true);
        try {
            pay(6.0f);
            waitFor("the checked order", () -> event(1000));
        } finally {
            ComSDKPlatform.setPaying(false);
        }
        assertTrue(event(117));
        JSONObject paid = lastJson(EVENT).getJSONObject("bundle");
        assertEquals("6.0", paid.getString("money"));
        assertEquals(uid, paid.getString("user"));
    }

    @Test
    public void aPayOverTheLimitIsAToastUnlessTheGameAskedForIt() throws Exception {
        GameHost.startGame();
        login();

        pay(3000f);
        waitFor("the limit toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("A single pay may not exceed"));
        assertEquals(0, count(EVENT + "{\"type\":4000"));

        PlatformHelper.callSdkFunc(4004, "", 0);
        pay(3000f);
        waitFor("the limit event", () -> event(4000));
        assertTrue(lastJson(EVENT).getJSONObject("bundle").getString("pay_msg").startsWith("A single pay may not exceed"));
        assertEquals(0, count(EVENT + "{\"type\":1001"));
    }

    @Test
    public void extrasGoWithEveryLaterLoginAndPay() throws Exception {
        MainActivity activity = GameHost.startGame().get();
        final Map<Integer, Bundle> events = Collections.synchronizedMap(new HashMap<Integer, Bundle>());
        BinderLayer.isInitSuccess = false;
        BinderLayer binder = new BinderLayer(activity, new ICommonCallback() {
            @Override
            public void commonCallFunc(int type, int status, String des, Bundle bundle) {
                events.put(type, bundle);
            }
        });
        binder.doCallFunc(1, null, new HashMap<String, Object>(Map.of("appid", "1001", "appkey", "k")), null);
        binder.AddLoginSuccessExtra(Map.of("user_type", "vip"));
        binder.SetSdkVersion("2");
        binder.AddPayExtra(Map.of("channel_ext", "x", "price", "7.0"));
        int since = server().requests.size();

        binder.doCallFunc(18, null, null, null);
        waitFor("login", () -> events.containsKey(115));
        assertTrue(serverGot(since, "/comsdk/login", "\"user_type\":\"vip\""));
        assertTrue(serverGot(since, "/comsdk/login", "\"sdkcode_flag\":\"2\""));

        binder.doCallFunc(7, null, new HashMap<String, Object>(Map.of("price", 5.0f, "platformUserId", "")), null);
        waitFor("pay", () -> events.containsKey(1001));
        assertTrue(serverGot(since, "/comsdk/payno", "\"channel_ext\":\"x\""));
        assertTrue(serverGot(since, "/comsdk/payno", "\"price\":\"7.0\""));
        ShadowLooper.idleMainLooper();
    }
}
