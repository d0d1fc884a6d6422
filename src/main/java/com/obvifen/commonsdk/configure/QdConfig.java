package com.obvifen.commonsdk.configure;

import java.util.HashMap;
import java.util.Map;

/**
 * The common server's URLs and the SDK's global values. The four domains come from the
 * [ComSdkSetting] section of the settings file (QdPlatInfo hands each entry to
 * updateGlobalConfigValue), and every URL is rebuilt from them when one changes.
 */
public class QdConfig {
    public static final String Qd_ComSdk_UID = "Qd_ComSdk_UID";
    public static final String Qd_ComSdk_Time = "Qd_ComSdk_Time";
    public static final String Qd_ComSdk_Token = "Qd_ComSdk_Token";
    public static final String Qd_Sdk_UID = "Qd_Sdk_UID";
    public static final String Qd_Performance_Post_URL = "Qd_Performance_Post_URL";
    public static final String Qd_LogCat_Post_URL = "Qd_LogCat_Post_URL";
    public static final String Qd_LogCat_Enabled = "Qd_LogCat_Enabled";
    public static final String Qd_ObvifenPay_Enabled = "Qd_ObvifenPay_Enabled";

    public static String Release_Domain = "";
    public static String Release_Domain_backup = "";
    public static String Debug_Domain = "";
    public static String Debug_Domain_backup = "";

    public static String ConFigUrl, ConFigUrl_backup;
    public static String LoginEntranceUrl, LoginEntranceUrl_backup;
    public static String PayNoUrl, PayNoUrl_backup;
    public static String UserPhoneUrl, UserPhoneUrl_backup;
    public static String DeviceAppUrl, DeviceAppUrl_backup;
    public static String ActivateUrl, ActivateUrl_backup;
    public static String CreateVodeUrl, CreateVodeUrl_backup;
    public static String UserIdentityUrl, UserIdentityUrl_backup;
    public static String CheckPayResUrl, CheckPayResUrl_backup;
    public static String CommonLostStatistisUrl, CommonLostStatistisUrl_backup;
    public static String OnlineReportUrl, OnlineReportUrl_backup;

    private static final Map<String, String> globalConfig = new HashMap<>();

    static {
        buildUrls();
    }

    private static void buildUrls() {
        ConFigUrl = "http://" + Release_Domain + "/comsdk/config";
        ConFigUrl_backup = "http://" + Release_Domain_backup + "/comsdk/config";
        LoginEntranceUrl = "http://" + Release_Domain + "/comsdk/login";
        LoginEntranceUrl_backup = "http://" + Release_Domain_backup + "/comsdk/login";
        PayNoUrl = "http://" + Release_Domain + "/comsdk/payno";
        PayNoUrl_backup = "http://" + Release_Domain_backup + "/comsdk/payno";
        UserPhoneUrl = "http://" + Release_Domain + "/comsdk/userphone";
        UserPhoneUrl_backup = "http://" + Release_Domain_backup + "/comsdk/userphone";
        DeviceAppUrl = "http://" + Release_Domain + "/comsdk/deviceapp";
        DeviceAppUrl_backup = "http://" + Release_Domain_backup + "/comsdk/deviceapp";
        ActivateUrl = "http://" + Release_Domain + "/comsdk/activate";
        ActivateUrl_backup = "http://" + Release_Domain_backup + "/comsdk/activate";
        CreateVodeUrl = "http://" + Release_Domain + "/comsdk/createvode";
        CreateVodeUrl_backup = "http://" + Release_Domain_backup + "/comsdk/createvode";
        UserIdentityUrl = "http://" + Release_Domain + "/comsdk/useridentity";
        UserIdentityUrl_backup = "http://" + Release_Domain_backup + "/comsdk/useridentity";
        CheckPayResUrl = "http://" + Release_Domain + "/comsdk/checkpay";
        CheckPayResUrl_backup = "http://" + Release_Domain_backup + "/comsdk/checkpay";
        CommonLostStatistisUrl = "http://" + Release_Domain + "/comsdk/loststatistics";
        CommonLostStatistisUrl_backup = "http://" + Release_Domain_backup + "/comsdk/loststatistics";
        OnlineReportUrl = "http://" + Release_Domain + "/comsdk/online";
        OnlineReportUrl_backup = "http://" + Release_Domain_backup + "/comsdk/online";
    }

    public static synchronized String get(String key) {
        return globalConfig.get(key);
    }

    public static synchronized void set(String key, String value) {
        globalConfig.put(key, value);
    }

    /**
     * Stores a global value. A domain key also sets that domain and rebuilds the URLs.
     */
    public static synchronized void updateGlobalConfigValue(String key, String value) {
        globalConfig.put(key, value);
        if (key.equals("Release_Domain")) {
            Release_Domain = value;
        } else if (key.equals("Release_Domain_backup")) {
            Release_Domain_backup = value;
        } else if (key.equals("Debug_Domain")) {
            Debug_Domain = value;
        } else if (key.equals("Debug_Domain_backup")) {
            Debug_Domain_backup = value;
        } else {
            return;
        }
        buildUrls();
    }
}
