package com.obvifen.commonsdk;

import android.os.Bundle;

import com.obvifen.commonsdk.configure.QdConfig;
import com.obvifen.commonsdk.util.HttpRequestUtil;

import org.json.JSONObject;

import java.util.Map;

/**
 * Asks the common server whether an order the channel reported (platformUserId, price,
 * comsdkOrder, dsp_type) is paid; a paid order is reported through the callback as 1000 with
 * order, money and user.
 */
public class CheckOrderRunable implements Runnable {
    private static final String TAG = CheckOrderRunable.class.getName();
    private final Map<String, Object> params;
    private final ComSDKAbstract platformSdk;
    private final ICommonCallback callback;

    public CheckOrderRunable(Map<String, Object> params, ComSDKAbstract platformSdk, ICommonCallback callback) {
        this.params = params;
        this.platformSdk = platformSdk;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            JSONObject data = new JSONObject(params);
            data.put("commonGameID", ComSDKAbstract.AppId);
            if (platformSdk != null) {
                data.put("platformAppId", platformSdk.dogetPlatformAppId());
            }
            String result = new HttpRequestUtil().httpPostWithRetry(QdConfig.CheckPayResUrl, QdConfig.CheckPayResUrl_backup, "data=" + data);
            QdLogger.i(TAG, "check order " + params.get("comsdkOrder") + ": " + result);
            if (!new JSONObject(result).get("code").toString().equals("0")) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("order", String.valueOf(params.get("comsdkOrder")));
            bundle.putString("money", String.valueOf(params.get("price")));
            bundle.putString("user", String.valueOf(params.get("platformUserId")));
            callback.commonCallFunc(1000, 0, "", bundle);
        } catch (Exception e) {
            QdLogger.e(TAG, "check order failed: " + e.getMessage());
        }
    }
}
