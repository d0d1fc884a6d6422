package com.obvifen.commonsdk;

import android.content.Context;

import com.obvifen.commonsdk.configure.QdConfig;
import com.obvifen.commonsdk.util.HttpRequestUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Tells the common server when a user logs in, stays online and logs out. A "login" report starts
 * an "online" report every ONLINE_PERIOD_MS until timerOnlineReportStop.
 */
public class OnlineReport {
    private static final String TAG = OnlineReport.class.getName();
    private static final long ONLINE_PERIOD_MS = 5 * 60 * 1000;
    private static Timer timer = null;

    public static void onlineReportRequest(final Context context, final String type, final String time, final String token, final String uid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(context, type, time, token, uid);
            }
        }).start();
        if ("login".equals(type)) {
            synchronized (OnlineReport.class) {
                timerOnlineReportStop();
                timer = new Timer(true);
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        post(context, "online", time, token, uid);
                    }
                }, ONLINE_PERIOD_MS, ONLINE_PERIOD_MS);
            }
        }
    }

    public static synchronized void timerOnlineReportStop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private static void post(Context context, String type, String time, String token, String uid) {
        try {
            JSONObject data = new JSONObject();
            data.put("type", type);
            data.put("comsdk_time", time);
            data.put("comsdk_token", token);
            data.put("uid", uid);
            data.put("commonGameID", QdPlatInfo.getCommAppid(context));
            data.put("ditchId", QdPlatInfo.getInstance().getDitchId());
            String result = new HttpRequestUtil().httpPostWithRetry(QdConfig.OnlineReportUrl, QdConfig.OnlineReportUrl_backup, "data=" + data);
            QdLogger.i(TAG, "online report " + type + ": " + result);
        } catch (JSONException | IOException e) {
            QdLogger.e(TAG, "online report " + type + " failed: " + e.getMessage());
        }
    }
}
