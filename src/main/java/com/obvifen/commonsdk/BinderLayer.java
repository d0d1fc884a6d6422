package com.obvifen.commonsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.obvifen.commonsdk.configure.QdConfig;
import com.obvifen.commonsdk.log.ObvifenLoggerHelper;
import com.obvifen.commonsdk.log.ObvifenReportLogger;
import com.obvifen.commonsdk.util.HttpRequestUtil;
import com.obvifen.commonsdk.util.Md5;
import com.obvifen.commonsdk.util.QdCrashHandler;
import com.obvifen.commonsdk.util.QdDeviceInfo;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BinderLayer implements IBinderCall, IReturnCall {
    private String CommlogTag = "Commlog";
    private static boolean NoCom = false;
    public Activity mContext;
    public ICommonCallback destCallback;
    private ComSDKAbstract platformSdk = null;
    /**
     * Shared across instances. It only numbers log lines.
     */
    private static int MessageNum = 1;
    private QdLooper looperQuene = null;
    private static String TAG = BinderLayer.class.getName();

    private boolean isfirstchangeout = false;
    private Bundle changekeepbundle = null;
    private Map<String,String> ExtraPayPatams = null;
    private Map<String, String> ExtraLoginPatams = null;
    private static String SdkCodeFlag = "";

    private Bundle InstanceState = null;
    public static boolean isInitSuccess = false;
    private static boolean isLogoutSuccess = false;

    private int qdCommonLostStatisticsEnable = 0;
    private Handler checkHandle = new Handler();
    private String callFuncType = "";

    private String commonToken = "";
    private String commonTime;
    private String faceString=null;
    public static String sHistoricalTreasure = "";
    private Map<String, Object> mFaceRecognitionMap;
    private Map<String, Object> payParams;
    public static String jsonLoginDataToCP = null;
    public static String isSendAppList = "1";
    public static String isAnti = "1";
    public static String isAntiGift = "";
    private static String openreal="";
    public static String real_board = "1";
    public static String phoneNum = "";
    public static String uidS="";
    private static String Sditchid = "0";
    private static boolean openPayLimit = false;

    private static String open_pview="close";
    private static String web_type="";


    private DeviceRequest deviceRequest = new DeviceRequest();
    private HttpRequestUtil qdHttpRequest = new HttpRequestUtil();

    /**
     * mContext must be assigned before initAll, because initAll reads it for the app id and the UI
     * posts.
     */
    public BinderLayer(Activity _context, ICommonCallback targetCallback) {
        this.mContext = _context;
        this.destCallback = targetCallback;
        initAll(_context);
        ExtraPayPatams = new HashMap<>();
        ExtraLoginPatams = new HashMap<>();
        // SdkCodeFlag is static. Every construction resets it to "1", discarding an earlier
        // SetSdkVersion.
        SdkCodeFlag = "1";
        isfirstlogin = false;
        try {
            // A missing setting gives null, and Boolean.valueOf(null) is false. The catch only
            // covers getPlatInfoValue itself throwing.
            NoCom = Boolean.valueOf(QdPlatInfo.getInstance().getPlatInfoValue("NoCom"));
        } catch(Exception e) {
            QdLogger.i(TAG, "Not setting params:'NoCom'");
        }
    }

    /**
     * Handles a channel login (type 115). When NoCom is true, the bundle goes straight to the
     * game. Otherwise it is enriched with channel and version fields and, if needed, validated by
     * the common server before the game sees a trimmed copy. A null bundle is logged and dropped.
     */
    private void ChangeLogin(final int type, final int status, final String des, final Bundle bundle) {
        if(bundle == null) {
            QdLogger.i(TAG,"Msg:null bundle" 
                                + ",File:" + Thread.currentThread().getStackTrace()[1].getFileName() 
                                + ",Line:" + Thread.currentThread().getStackTrace()[1].getLineNumber());
            return;
        }
        // A new login re-enables doCallFunc type 10, which is blocked after a reported logout.
        isLogoutSuccess = false;
        DoGameLog("channellog","channelSDK login success",bundle.toString());
        final String ditchName = QdPlatInfo.getInstance().getDitchName();
        final String ditchId = QdPlatInfo.getInstance().getDitchId();
        final String commonGameID = ComSDKAbstract.AppId;
        final String commonSdkVersion = CommonSdkFactory.getCommonSdkVersion();
        final String sdk = QdPlatInfo.getInstance().getSdkProviderName();
        final String sdkVersion = QdPlatInfo.getInstance().getSdkVersion();
        final String svnversion=CommonSdkFactory.getSvnVersion();

        StringBuilder log=new StringBuilder();
        log.append("ditchName:"+ditchName+"\n");
        log.append("ditchId:"+ditchId+"\n");
        // Kept in a static so the callback below can add it as "ditchid" to the game's bundle.
        Sditchid = ditchId;
        log.append("commonGameID:"+commonGameID+"\n");
        log.append("commonSdkVersion:"+commonSdkVersion+"\n");
        log.append("sdk:"+sdk+"\n");
        log.append("sdkVersion:"+sdkVersion+"\n");
        log.append("svn_version:"+svnversion+"\n");
        QdLogger.i(TAG,log.toString());

        // NoCom comes from the "NoCom" plat setting and is also forced to true by a 110 event.
        // When it is true, the game receives the channel bundle as is, and UID is only set when
        // the bundle carries "uid".
        if(true == NoCom) {//common method
            QdLogger.i(TAG,"Using Common");
            destCallback.commonCallFunc(type, status, des, bundle);
            if(bundle.getString("uid")!=null){
                ComSDKAbstract.UID = bundle.getString("uid").trim();
                QdPluginsManager.getInstance().loginSucc();
            }
        } else {
            QdLogger.i(TAG, "Using NoCom(Aboard)");
            bundle.putString("ditchName", ditchName);
            bundle.putString("ditchId", ditchId);
            bundle.putString("commonGameID", commonGameID);
            bundle.putString("commonSdkVersion", commonSdkVersion);
            bundle.putString("svn_version", svnversion);
            bundle.putString("sdk", sdk);
            bundle.putString("sdkVersion", sdkVersion);
            bundle.putString("sdkcode_flag",SdkCodeFlag);
            bundle.putString("user_type",  "0");
            // Extra login params are written after the standard keys, so an extra with the same
            // name (for example "user_type") replaces the standard value.
            if (ExtraLoginPatams != null && bundle!=null) {
                Set<String> keys = ExtraLoginPatams.keySet();
                try{
                // build Extra bundle if ExtraLoginPatams not null
                    for (String key : keys) {
                        bundle.putString(key,ExtraLoginPatams.get(key));
                    }
                } catch(Exception e) {
                    QdLogger.e(TAG,"set ExtraLoginPatams fail:\n" + e.getMessage());
                    e.printStackTrace();
                    // A failure while copying extras ends the whole login: no server call is made
                    // and the game is not called back.
                    return;
                }
            }
            // The server round trip runs when validation is forced or the channel gave no usable
            // uid. In the else branch UID is taken straight from the channel bundle and no request
            // is made.
            if(QdPlatInfo.getInstance().getForceValidateUserInfo() || bundle.getString("uid") == null || bundle.getString("uid").trim().length() == 0) {
                    QdLogger.i(TAG,"does not have uid , get uid from the CommonServer ");
                    getUid(mContext, bundle, new Runnable() {
                        @Override
                        public void run() {
                            // Only whitelisted keys reach the game. With getForceSDKUID the
                            // meanings are swapped. Example: server uid "1001" and sdk_uid "abc"
                            // become comsdk_uid "1001" and uid "abc".
                            Bundle newBundle = new Bundle();
                            StringBuilder logBuilder = new StringBuilder();
                            Set<String> keys = bundle.keySet();
                            for(String key : keys) {
                                Object valueObject = bundle.get(key);
                                String value = valueObject.toString();
                                logBuilder.append(key+":"+value + "\n");
                                if (key.equals("uid") || key.equals("comsdk_token") || key.equals("comsdk_time") || key.equals("sdk_uid") ||
                                        key.equals("anti_addiction") || key.equals("plat_user_name")||key.equals("board_type")) {
                                    if (QdPlatInfo.getInstance().getForceSDKUID()) {
                                        if (key.equals("uid")) {
                                            newBundle.putString("comsdk_uid", value);
                                        } else if (key.equals("sdk_uid")) {
                                            newBundle.putString("uid", value);
                                        } else {
                                            newBundle.putString(key, value);
                                        }
                                    } else {
                                        newBundle.putString(key, value);
                                    }
                                }
                            }
                            if(newBundle!=null&&Sditchid!=null){
                                newBundle.putString("commonGameID", commonGameID);
                                newBundle.putString("ditchid",Sditchid);
                                newBundle.putString("commonSdkVersion", commonSdkVersion);
                                newBundle.putString("svn_version", svnversion);
                                newBundle.putString("sdk", sdk);
                                newBundle.putString("sdkVersion", sdkVersion);
                            }
                            QdLogger.i(TAG,"Do_Common_Login_Success final bundle is :\n" + logBuilder.toString());

                            QdLogger.i(TAG,"onlineReportRequest login ");
                            // The online report reads the original bundle, which getUid filled
                            // with comsdk_time, comsdk_token and the server uid. It does not read
                            // the remapped newBundle.
                            OnlineReport.onlineReportRequest(mContext,"login",bundle.getString("comsdk_time"),bundle.getString("comsdk_token"), bundle.getString("uid"));

                            DoGameLog(CommlogTag, "commSDK login success", logBuilder.toString());

                            destCallback.commonCallFunc(type, status, des, newBundle);

                            // Under getForceSDKUID this is the channel's sdk_uid, so UID follows
                            // whatever the game was given as "uid".
                            ComSDKAbstract.UID = newBundle.getString("uid").trim();
                            QdPluginsManager.getInstance().loginSucc();
                            // phoneNum is static. The send happens after every validated login
                            // while it holds a non-empty value.
                            if (phoneNum != null && !phoneNum.equals("")){
                                Log.i("testYY", "phoneNum"+phoneNum);
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //发送电话挂号
                                        String sendResult = deviceRequest.doRequestSendPhoneNum(phoneNum);
                                        if (sendResult.equals("0")) {
                                            QdLogger.e(TAG,"require send phoneNum ret code = " + sendResult);
                                        }else
                                        {
                                            QdLogger.e(TAG,"require send phoneNum fail code = " + sendResult);
                                        }
                                    }

                                }).start();
                            }
                            // The "check" result is stored in the static isSendAppList whatever
                            // its value. The list is pushed only when the check returns "0".
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    //探测是否有app列表权限
                                    String checkResult = deviceRequest.doRequestSendAppList("check",mContext);
                                    isSendAppList=checkResult;
                                    Log.i("qqq","checkresult= "+checkResult);
                                    if (checkResult.equals("0"))
                                    {
                                        String sendResult = deviceRequest.doRequestSendAppList("push_data",mContext);
                                        if (sendResult.equals("0")) {
                                            QdLogger.e(TAG,"send AppList success  ret = " + sendResult);
                                        }else {
                                            QdLogger.e(TAG,"send AppList fail  ret = " + sendResult);
                                        }
                                    } else {
                                        QdLogger.e(TAG,"require send AppList fail code = " + checkResult);
                                    }
                                 }
                            }).start();
                        }
                    });

            } else {
                ComSDKAbstract.UID = bundle.getString("uid").trim();
                QdPluginsManager.getInstance().loginSucc();
                QdLogger.i(TAG,"Have uid , request comserver async ");
            }

        }
    }

    /**
     * Sends one lost-statistics report on a new thread, with params "ac" alongside channel, SDK,
     * device and package info. Errors are printed and dropped.
     */
    private void reportCommonLostStatistics(Map<String, Object> params) {
		Log.d(TAG, "qdCommonLostStatisticsEnable = " + qdCommonLostStatisticsEnable);
        // The flag is 1 only when the server config response had a non-zero code and its
        // data.open_lost_rate was the integer 1. Otherwise nothing is sent.
        if(qdCommonLostStatisticsEnable == 1) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject data = new JSONObject();
                        JSONObject ditchSdkData = new JSONObject();
                        ditchSdkData.put("ditchName", QdPlatInfo.getInstance().getDitchName());
                        ditchSdkData.put("ditchId", QdPlatInfo.getInstance().getDitchId());
                        ditchSdkData.put("commonGameID", QdPlatInfo.getCommAppid(mContext));
                        ditchSdkData.put("commonSdkVersion", CommonSdkFactory.getCommonSdkVersion());
                        ditchSdkData.put("svn_version", CommonSdkFactory.getSvnVersion());
                        ditchSdkData.put("sdk", QdPlatInfo.getInstance().getSdkProviderName());
                        ditchSdkData.put("sdkVersion", QdPlatInfo.getInstance().getSdkVersion());
                        ditchSdkData.put("sdkcode_flag", BinderLayer.SdkCodeFlag);
                        ditchSdkData.put("user_type",  "0");
                        ditchSdkData.put("ac", params.get("ac"));
                        // When UID has not been set yet, the literal "11111" is sent as uid.
                        ditchSdkData.put("uid", ComSDKAbstract.UID != null ? ComSDKAbstract.UID : "11111");

                        Map<String, String> commonSdkInfo = QdPlatInfo.getInstance().getCommonSdkInfo();
                        Map<String, String> deviceInfo = QdDeviceInfo.getInstance().getDeviceInfo();
                        Map<String, String> packageInfo = QdPlatInfo.getInstance().getAppPackageInfo();

                        data.put("ditchSdkData", ditchSdkData);
                        data.put("qdCommonSdkInfo", new JSONObject(commonSdkInfo));
                        data.put("qdDeviceInfo", new JSONObject(deviceInfo));
                        data.put("qdpackageInfo", new JSONObject(packageInfo));
                        ObvifenLoggerHelper.debug(TAG, "reportCommonLostStatistics before md5 str = " + "data=" + data.toString());
                        String dataStr = "data=" + data.toString();
                        // The digest covers the whole "data=..." string plus the app key, and it
                        // must be taken before "&sign=" is appended. Signing after appending would
                        // change the input. The payload travels in the query of both URLs, and the
                        // POST body is empty.
                        String sign = Md5.md5Digest(dataStr + QdPlatInfo.getCommAppkey(mContext));
                        dataStr = dataStr + "&sign=" + sign;
                        QdLogger.i(TAG, String.format("Send to ComServer URL:%s \nString:\n%s", QdConfig.CommonLostStatistisUrl, dataStr));
                        String status = qdHttpRequest.httpPostWithRetry(QdConfig.CommonLostStatistisUrl + "?" + dataStr,QdConfig.CommonLostStatistisUrl_backup + "?" + dataStr, "");
                        QdLogger.i(TAG, "reportCommonLostStatistics Get Server response: \n" + status);
                    } catch(JSONException e) {
                        QdLogger.e(TAG, "reportCommonLostStatistics make jsonObject exception");
                        e.printStackTrace();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }).start();
        }
    }

    /**
     * Runs the common-server login on a worker thread. The callback is posted to the UI thread
     * only when uid, comsdk_time, comsdk_token and sdk_uid are all non-blank. Every failure path
     * ends with a log, usually a toast and a game log, and no callback. _context must be an
     * Activity, because of the cast at the end.
     */
    private void getUid(final Context _context, final Bundle bundle, final Runnable callback) {
        DoGameLog(CommlogTag,"CommSDK login request",bundle.toString());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String uidS = "";
                String sdk_uid = "";
                String user_type ="";
                String ditchid=QdPlatInfo.getInstance().getDitchId();
                if (ditchid!=null&&ditchid.trim().length()!=0){
                }else{
                    QdLogger.e(TAG,"Get CommonSdk DitchId Failed");
                }
                QdLogger.i(TAG, "Send bundle to Server , mainURL = " + QdConfig.LoginEntranceUrl + " backupURL = " + QdConfig.LoginEntranceUrl_backup);
                JSONObject data = new JSONObject();
                JSONObject ditchSdkData = new JSONObject();
                Set<String> keys = bundle.keySet();
                try {
                    for (String key : keys) {
                        // Every key in the channel bundle is sent, including the version fields
                        // and login extras added in ChangeLogin.
                        ditchSdkData.put(key, bundle.get(key));
                    }
                    data.put("ditchSdkData", ditchSdkData);
                } catch(JSONException e) {

                    QdLogger.e(TAG,"get uid parse bundle fail:\n" + e.getMessage());
                    e.printStackTrace();
                    return;
                }

                Map<String, String> commonSdkInfo = QdPlatInfo.getInstance().getCommonSdkInfo();
                Map<String, String> deviceInfo = QdDeviceInfo.getInstance().getDeviceInfo();
                Map<String, String> packageInfo = QdPlatInfo.getInstance().getAppPackageInfo();

                try {
                    data.put("qdCommonSdkInfo", new JSONObject(commonSdkInfo));
                    data.put("qdDeviceInfo", new JSONObject(deviceInfo));
                    data.put("qdpackageInfo", new JSONObject(packageInfo));
                } catch(JSONException e) {
                    QdLogger.e(TAG,"get uid make jsonObject exception");
                    e.printStackTrace();
                    return;
                }


                String dataStr = "";
                String resultStr = "";
                try {
                    dataStr = "data=" + data.toString();
                    QdLogger.i(TAG, String.format("Send to ComServer mainURL:%s backupURL:%s \nString:\n%s", QdConfig.LoginEntranceUrl,QdConfig.LoginEntranceUrl_backup, dataStr));
                    resultStr = qdHttpRequest.httpPostWithRetry(QdConfig.LoginEntranceUrl, QdConfig.LoginEntranceUrl_backup, dataStr);
                    QdLogger.i(TAG, "Get Server response: \n" + resultStr);

                    JSONObject resultJSONObj = new JSONObject(resultStr);
                    // org.json's get throws when "code" is absent. That case therefore reaches the
                    // JSONException handler below (cCode 104) rather than this branch.
                    if(resultJSONObj == null || resultJSONObj.get("code") == null) {
                        QdLogger.e(TAG, "Validate fail!");
                        makeToast("ComSdk用户校验失败,cCode 101");
                        DoGameLog(CommlogTag,"commSDK login faile","ComSdk用户校验失败,cCode 101");
                        return;
                    }

                    String sCode = resultJSONObj.get("code").toString();

                    if(sCode.equals("0") == false) {
                        String errMsg = null;
                        try {
                            errMsg = resultJSONObj.getString("msg");
                        } catch(JSONException e) {
                            QdLogger.e(TAG, "Validate fail With No Message!");
                            e.printStackTrace();
                        }

                        if(errMsg == null) {
                            errMsg = "";
                        }

                        QdLogger.e(TAG, "Valida fail! Reason is :\n" + errMsg);

                        // Code "2" shows only the server's message. Every other non-zero code
                        // shows it together with the code in the toast.
                        if(resultJSONObj.get("code").toString().equals("2")) //for login disabled
                        {
                            makeToast(errMsg);
                        }

                        else {
                            String toastStr="ComSdk用户校验失败，cCode 102 , sCode "+resultJSONObj.get("code").toString()+",msg:"+errMsg;
                            makeToast(toastStr);
                        }
                        DoGameLog(CommlogTag,"commSDK login faile",errMsg);
                        return;
                    }

                    try {
                        uidS = resultJSONObj.get("uid").toString();
                        if(uidS != null || uidS.trim().length() != 0) {
                            BinderLayer.uidS=uidS;
                            bundle.putString("uid", uidS);
                        }
                    } catch(JSONException e) {
                        QdLogger.e(TAG, "Valida fail! No UID!");
                        makeToast("Comsdk获取uid失败，cCode 103");
                        DoGameLog(CommlogTag,"commSDK login faile","Comsdk获取uid失败，cCode 103");
                    }

                    // Only the "data" key, matched case-insensitively, is read further. "code" and
                    // "msg" are skipped, and any other top-level key is ignored.
                    Iterator<String> jobjkeys = resultJSONObj.keys();
                    JSONObject valobj = null;
                    while(true) {
                        if (jobjkeys.hasNext() == false) {
                            break;
                        }

                        String key = jobjkeys.next();
                        if (key.toLowerCase().equals("code")) {
                        } else if (key.toLowerCase().equals("msg")) {
                        } else if (key.toLowerCase().equals("data")) {
                            valobj = resultJSONObj.getJSONObject(key);
                            if (valobj == null) {
                                QdLogger.e(TAG, "Lost data field");
                                makeToast("ComSdkj获取data失败，cCode 108");
                                DoGameLog(CommlogTag,"commSDK login faile","ComSdkj获取data失败，cCode 108");
                                continue;
                            }

                            // Each field below is read on its own. A missing one is reported but
                            // does not stop the others. Token, time and sdk_uid are enforced only
                            // by the blank checks after the loop.
                            try {
                                commonToken = valobj.get("comsdk_token").toString().trim();
                                bundle.putString("comsdk_token", commonToken);
                            } catch (JSONException e) {
                                QdLogger.e(TAG, "Lost Commonsdk Token ");
                                makeToast("ComSdk获取Token失败，cCode 109");
                                DoGameLog(CommlogTag, "commSDK login faile", "ComSdk获取Token失败，cCode 109");
                            }

                            try {
                                String anti_addiction = valobj.get("anti_addiction").toString().trim();
                                if (anti_addiction != null || user_type.trim().length() != 0) {
                                    bundle.putString("anti_addiction", anti_addiction);
                                    openreal=anti_addiction;
                                    Log.e("test","openreal: "+openreal);
                                }
                            }  catch (JSONException e) {
                                QdLogger.e(TAG, "Valida fail! No anti_sing!");
                                makeToast("取出anti_open取uid失败");
                                DoGameLog(CommlogTag,"commSDK login faile","取出anti_open取uid失败");
                            }

                            try {
                                user_type = valobj.get("user_type").toString().trim();
                                if (user_type != null || user_type.trim().length() != 0) {
                                    bundle.putString("user_type", user_type);
                                    isAnti=user_type;
                                    Log.e("test","user_type: "+user_type);
                                }
                            } catch (JSONException e) {
                                QdLogger.e(TAG, "Valida fail! No anti_sing!");
                                makeToast("Comsdkuser_type取uid失败");
                                DoGameLog(CommlogTag, "commSDK login faile", "Comsdkuser_type取uid失败");
                            }
                            try {
                                String board_type = valobj.get("board_type").toString().trim();
                                if (board_type != null || board_type.trim().length() != 0) {
                                    bundle.putString("board_type", board_type);
                                    real_board=board_type;
                                    Log.e("test","board_type: "+board_type);
                                }
                            } catch (JSONException e) {
                                QdLogger.e(TAG, "Valida fail! No board_type!");
                                makeToast("Comsdkuser_type取board_type失败");
                                DoGameLog(CommlogTag,"commSDK login faile","Comsdkuser_type取board_type失败");
                            }
                            try {
                                String gift_qualification = valobj.get("gift_qualification").toString().trim();
                                if (gift_qualification != null || gift_qualification.trim().length() != 0) {
                                    bundle.putString("gift_qualification", gift_qualification);
                                    isAntiGift=gift_qualification;
                                    Log.e("test","gift_qualification: "+isAntiGift);
                                }
                            } catch (JSONException e) {
                                QdLogger.e(TAG, "Valida fail! No gift_qualification!");
                                makeToast("取gift_qualification失败");
                                DoGameLog(CommlogTag,"commSDK login faile","取gift_qualification失败");
                            }

                            try {
                                commonTime = valobj.get("comsdk_time").toString().trim();
                                bundle.putString("comsdk_time", commonTime);
                            } catch (JSONException e) {
                                QdLogger.e(TAG, "Lost Commonsdk Time ");
                                makeToast("ComSdk获取Time失败，cCode 110");
                                DoGameLog(CommlogTag, "commSDK login faile", "ComSdk获取Time失败，cCode 110");
                            }

                            try {
                                sdk_uid = valobj.get("sdk_uid").toString().trim();
                                bundle.putString("sdk_uid", sdk_uid);
                            } catch (JSONException e) {
                                QdLogger.e(TAG, "Lost ditch SDK uid ");
                                makeToast("ComSdk获取sdk_uid失败，cCode 111");
                                DoGameLog(CommlogTag, "commSDK login faile", "ComSdk获取sdk_uid失败，cCode 111");
                            }

                            // open_pview decides the pay route in doOpenPay: "close" uses the
                            // channel pay, anything else uses the ObvifenPay plugin when it
                            // exists. A missing value keeps the previous static value and shows no
                            // toast.
                            try {
                                open_pview= valobj.get("open_pview").toString().trim();
                                bundle.putString("open_pview", open_pview);
                            } catch (JSONException e) {
                                QdLogger.e(TAG, "Lost ditch open_pview ");
                                DoGameLog(CommlogTag, "commSDK login faile", "ComSdk获取open_pview失败，cCode 112");
                            }

                            try {
                                web_type= valobj.get("web_type").toString().trim();
                                bundle.putString("web_type", web_type);
                            } catch (JSONException e) {
                                QdLogger.e(TAG, "Lost ditch web_type ");
                                DoGameLog(CommlogTag, "commSDK login faile", "ComSdk获取web_type失败，cCode 113");
                            }

                            // data passed on to the game, without the internal fields
                            String datatocp=valobj.toString();
                            // The copy given to the game drops msg, comsdk_time, sdk_uid and
                            // comsdk_token and keeps the other data fields. It is also kept in the
                            // static jsonLoginDataToCP, which doCallFunc type 4002 resends.
                            JSONObject jsonObject=new JSONObject(datatocp);
                            jsonObject.remove("msg");
                            jsonObject.remove("comsdk_time");
                            jsonObject.remove("sdk_uid");
                            jsonObject.remove("comsdk_token");
                            jsonLoginDataToCP=jsonObject.toString();
                            bundle.putString("datatocp",jsonLoginDataToCP);

                        }
                    }


                    // The channel and the plugins receive the full response, including the token
                    // that was stripped from datatocp.
                    if(platformSdk != null)
                    {
                        platformSdk.doOnGetUid(resultJSONObj);
                        QdPluginsManager.getInstance().getSdkUid(resultJSONObj);
                    }

                } catch(IOException e) {
                    QdLogger.e(TAG, "Exception,IO Excetion in network!");
                    String toastStr="ComSdk网络异常，cCode 105" + e.toString();
                    makeToast(toastStr);
                    DoGameLog(CommlogTag,"commSDK login faile",toastStr);
                    e.printStackTrace();
                } catch(JSONException e) {
                    QdLogger.e(TAG, "Exception, json encode or decode error! String is :\n " + resultStr);
                    makeToast("ComSdkjson解析异常，cCode 104");
                    DoGameLog(CommlogTag,"commSDK login faile","ComSdkjson解析异常，cCode 104");
                    e.printStackTrace();
                } catch (Exception e) {
                    QdLogger.e(TAG, "Exception, can not validate the user!");
                    makeToast("ComSdk用户校验异常，cCode 107");
                    DoGameLog(CommlogTag,"commSDK login faile","ComSdk用户校验异常，cCode 107");
                    e.printStackTrace();
                }

                // These checks run in this order, and the first blank value ends the login with a
                // log line only; the game gets no callback or toast from here.
                if(uidS == null || uidS.trim().length() == 0) {
                    QdLogger.e(TAG, "Lost uid or uid is empty");
                    return;
                }

                if(commonTime == null || commonTime.trim().length() == 0) {
                    QdLogger.e(TAG, "Lost comsdk_time or comsdk_time is empty");
                    return;
                }

                if(commonToken == null || commonToken.trim().length() == 0) {
                    QdLogger.e(TAG, "Lost comsdk_token or comsdk_token is empty");
                    return;
                }

                if(sdk_uid == null || sdk_uid.trim().length() == 0) {
                    QdLogger.e(TAG, "Lost sdk_uid or sdk_uid is empty");
                    return;
                }

                QdLogger.i(TAG, String.format("ComServer Validate Success, uid is %s , commonToken is %s , commonTime is %s , sdkUid is %s", uidS,commonToken,commonTime,sdk_uid));

                // Stored before the callback runs, so code reached from the callback can read
                // these values from QdConfig.
                QdConfig.set(QdConfig.Qd_ComSdk_UID, uidS);
                QdConfig.set(QdConfig.Qd_ComSdk_Time, commonTime);
                QdConfig.set(QdConfig.Qd_ComSdk_Token, commonToken);
                QdConfig.set(QdConfig.Qd_Sdk_UID, sdk_uid);

                ((Activity)_context).runOnUiThread(callback);
            }
        }).start();
    }


    /**
     * Merged into every later pay request at doCallFunc type 7. Entries build up across calls, and
     * a later call replaces the value of a repeated key.
     */
    public void AddPayExtra(Map<String, String> ExtraPayPatams) {
        // 支付的其他额外参数
        if (this.ExtraPayPatams != null) {
            if (ExtraPayPatams != null) {
                this.ExtraPayPatams.putAll(ExtraPayPatams);
                Log.e("AddPayExtra","AddPayExtra is:"+ExtraPayPatams.toString());
            }
        }
    }

    /**
     * 添加额外的登陆信息
     * @param ExtraioginPatams
     */
    public void AddLoginSuccessExtra(Map<String, String> ExtraioginPatams) {
        // Applied to the login bundle in ChangeLogin only when NoCom is false, after the standard
        // keys.
        if (this.ExtraLoginPatams != null) {
            if (ExtraioginPatams != null) {
                this.ExtraLoginPatams.putAll(ExtraioginPatams);
                Log.e("AddPayExtra", "AddLoginSuccessExtra is:" + ExtraioginPatams.toString());
            }
        }
    }

    /**
     * 设置SDK版本的标识
     * @param SdkCodeFlag
     */
    public void SetSdkVersion(String SdkCodeFlag) {
        // This writes the static field. Its initial value "" is non-null, so any non-null argument
        // is stored, but a later construction resets it to "1".
        if (this.SdkCodeFlag != null) {
            if (SdkCodeFlag != null) {
                this.SdkCodeFlag = SdkCodeFlag;
                Log.e("SetSdkVersion", "SetSdkVersion is:" + this.SdkCodeFlag);
            }
        }
    }


    /**
     * Routes a pay request. When NoCom is false and common pay numbers are forced, an order number
     * is fetched first and the route runs only on success. Either way, open_pview "close" or the
     * absence of the ObvifenPay plugin sends the pay to the channel, and otherwise to the plugin.
     * onPay is always notified afterwards.
     */
    private void doOpenPay(final Map<String, Object> params) {
        ObvifenLoggerHelper.debug(TAG, "doOpenPay params = " + params + "NoCom = " + NoCom);
        if (NoCom == false && QdPlatInfo.getInstance().getForceUseCommonPayNo()) {
            // uidS starts as "" and is set by a validated login, so before that an empty
            // platformUserId is filled with "". A non-empty platformUserId from the game is kept.
            if (params != null && uidS != null) {
                String platID = (String) params.get("platformUserId");
                if (platID == null || platID.equals("")) {
                    params.put("platformUserId", uidS);
                    params.put("platformUserName", uidS);
                }
            }

            getCommonPayNo(mContext, params, new Runnable() {
                @Override
                public void run() {
                    boolean exist = QdPluginsManager.getInstance().judgeExistPlugin("ObvifenPay");
                    QdLogger.i(TAG, "update ObvifenPay plugin," + open_pview + "," + exist);
                    if("close".equals(open_pview)||!exist){
                        if(platformSdk != null) {
                            platformSdk.doopenPay(params, callback);
                        }
                        QdLogger.i(TAG,"doOpenPay normalPay");
                    }else{
                        QdPluginsManager.getInstance().pay(params);
                        QdLogger.i(TAG,"pay plugin");
                    }
                    QdPluginsManager.getInstance().onPay(params);
                }
            });
        } else {
            QdLogger.i(TAG, "update ObvifenPay plugin");
            boolean exist = QdPluginsManager.getInstance().judgeExistPlugin("ObvifenPay");
            if("close".equals(open_pview)||!exist){
                if(platformSdk != null) {
                    platformSdk.doopenPay(params, callback);
                }
                QdLogger.i(TAG,"doOpenPay normalPay");
            }else{
                QdPluginsManager.getInstance().pay(params);
                QdLogger.i(TAG,"pay plugin");
            }
            QdPluginsManager.getInstance().onPay(params);
        }
    }


    /**
     * Requests a common order number on a worker thread. On success it adds comsdkOrder and the
     * three ext fields to params. Then it either runs the pay callback on the UI thread or, when
     * check_face is present and a face plugin exists, starts face recognition and parks the params
     * until event 1400.
     */
    private void getCommonPayNo(final Context _context, final Map<String, Object> params,final  Runnable callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String payNo = "",ext1="",ext2="",ext3="";

                QdLogger.i(TAG, "Send bundle to Server , mainURL = " + QdConfig.PayNoUrl+ " backupURL = " + QdConfig.PayNoUrl_backup);

                JSONObject cpData = new JSONObject();
                Set<String> keys = params.keySet();
                for (String key : keys) {
                    Object valueObject = params.get(key);
                    try {
                        cpData.put(key, valueObject);
                    } catch (JSONException e) {
                        QdLogger.e(TAG, "getCommonOrder make jsonObject exception1");
                        e.printStackTrace();
                        return;
                    }
                }

                JSONObject data = new JSONObject();
                Map<String, String> commonSdkInfo = QdPlatInfo.getInstance().getCommonSdkInfo();
                Map<String, String> deviceInfo = QdDeviceInfo.getInstance().getDeviceInfo();
                Map<String, String> packageInfo = QdPlatInfo.getInstance().getAppPackageInfo();

                try {
                    data.put("cpData", cpData);
                    data.put("qdCommonSdkInfo", new JSONObject(commonSdkInfo));
                    data.put("qdDeviceInfo", new JSONObject(deviceInfo));
                    data.put("qdpackageInfo", new JSONObject(packageInfo));
                } catch (JSONException e) {
                    QdLogger.e(TAG, "getCommonOrder make jsonObject exception2");
                    e.printStackTrace();
                    return;
                }

                String dataStr = "";
                String resultStr = "";
                try {
                    dataStr = "data=" + data.toString();
                    QdLogger.i(TAG, String.format("Send to ComServer mainURL:%s backupURL:%s \nString:\n%s", QdConfig.PayNoUrl,QdConfig.PayNoUrl_backup, dataStr));
                    resultStr = qdHttpRequest.httpPostWithRetry(QdConfig.PayNoUrl, QdConfig.PayNoUrl_backup, dataStr);
                    QdLogger.i(TAG, "Get Server response: \n" + resultStr);

                    JSONObject resultJSONObj = new JSONObject(resultStr);
                    String sCode;
                    try {
                        sCode = resultJSONObj.get("code").toString();
                    } catch (JSONException e) {
                        QdLogger.e(TAG, "get comsdk_payNo fail!");
                        makeToast("ComSdk获取订单失败,cCode 601");
                        e.printStackTrace();
                        return;
                    }

                    // Code "3" with a message ends the request here. With openPayLimit, set by
                    // doCallFunc type 4004, the game gets event 4000. Without it, only a toast is
                    // shown. A code "3" without a message falls through to the generic failure
                    // below.
                    if (sCode.equals("3") && openPayLimit) { // 当CP需要支付限额时，code=3需要加以限额提示
                        // optInt gives 0 when "type" is absent or not numeric.
                        int type=resultJSONObj.optInt("type");//没找到，返回0
                        String msg = null;
                        try {
                            msg = resultJSONObj.getString("msg");
                        } catch (JSONException e) {
                            QdLogger.e(TAG, "get comsdk_payNo failed with no msg  with code == 3");
                            e.printStackTrace();
                        }
                        if (msg != null) {
                            callPayLimitToGame(type, msg);
                            return;
                        }
                    }else if(sCode.equals("3") && !openPayLimit){
                        int type=resultJSONObj.optInt("type");//没找到，返回0
                        String msg = null;
                        try {
                            msg = resultJSONObj.getString("msg");
                        } catch (JSONException e) {
                            QdLogger.e(TAG, "get comsdk_payNo failed with no msg  with code == 3");
                            e.printStackTrace();
                        }
                        if (msg != null) {
                            makeToast(msg);
                            return;
                        }

                    }

                    // if code =0 , success
                    if(sCode.equals("0") == false) {
                        String errMsg = null;
                        try {
                            errMsg = resultJSONObj.getString("msg");
                        } catch(JSONException e) {
                            QdLogger.e(TAG, "get comsdk_payNo failed with no msg");
                            e.printStackTrace();
                        }

                        if(errMsg == null) {
                            errMsg = "";
                        }
                        QdLogger.e(TAG, "get comsdk_payNo failed ! Reason is :\n" + errMsg);
                        makeToast(errMsg+"\n"+"ComSdk获取订单失败，cCode 602 , sCode"+resultJSONObj.get("code").toString()+",msg:");
                        return;
                    }

                    JSONObject getObj = null;
                    try {
                        getObj = resultJSONObj.getJSONObject("data");
                    } catch(JSONException e1) {
                        makeToast("ComSdk无Data数据cCode 602");
                        e1.printStackTrace();
                        return;
                    }

                    // A missing order number is reported but execution continues. The blank check
                    // after the try stops the pay.
                    try {
                        payNo = getObj.get("comsdk_payNo").toString();
                    } catch(JSONException e) {
                        QdLogger.e(TAG, "Get comsdk_payNo fail! No comsdk_payNo!");
                        makeToast("Comsdk获取comsdk_payNo失败，cCode 603");
                        e.printStackTrace();
                    }

                    try {
                        ext1 = getObj.get("comsdk_ext1").toString();
                    } catch(JSONException e) {
                        QdLogger.e(TAG, "Get comsdk_ext1 fail! No comsdk_ext1!");
                        makeToast("Comsdk获取comsdk_ext1失败，cCode 605");
                        e.printStackTrace();
                    }

                    try {
                        ext2 = getObj.get("comsdk_ext2").toString();
                    } catch(JSONException e) {
                        QdLogger.e(TAG, "Get comsdk_ext2 fail! No comsdk_ext2!");
                        makeToast("Comsdk获取comsdk_ext2失败，cCode 606");
                        e.printStackTrace();
                    }

                    try {
                        ext3 = getObj.get("comsdk_ext3").toString();
                    } catch(JSONException e) {
                        QdLogger.e(TAG, "Get comsdk_ext3 fail! No comsdk_ext3!");
                        makeToast("Comsdk获取comsdk_ext3失败，cCode 607");
                        e.printStackTrace();
                    }
                    Log.e("facebefore","facebefore");
                    //增加face实名认证返回的json
                    try {
                        // check_face holds a JSON string that must contain cert_id, cert_name and
                        // extension. The token, user name and time come from the last validated
                        // login.
                        if (getObj.has("check_face")){
                            faceString=getObj.getString("check_face");
                            Log.e("faceString","faceString:"+faceString);
                            JSONObject faceObject=new JSONObject(faceString);
                            mFaceRecognitionMap=new HashMap<>();
                            mFaceRecognitionMap.put("cert_id",faceObject.getString("cert_id"));
                            mFaceRecognitionMap.put("cert_name",faceObject.getString("cert_name"));
                            mFaceRecognitionMap.put("extension",faceObject.getString("extension"));
                            mFaceRecognitionMap.put("commonToken",commonToken);
                            mFaceRecognitionMap.put("platUserName",uidS);
                            mFaceRecognitionMap.put("c_time",commonTime);
                            Log.e("faceStringEnd","faceStringEnd:"+mFaceRecognitionMap.toString());
                        }
                    } catch (JSONException e) {
                        QdLogger.e(TAG, "Get FaceRecognice fail! No FaceRecognice!");
                        e.printStackTrace();
                    }

                } catch(JSONException e) {
                    QdLogger.e(TAG, "Exception, json encode or decode error!");
                    makeToast("ComSdkjson解析异常，cCode 104");
                    e.printStackTrace();
                } catch(IOException e) {
                    QdLogger.e(TAG, "Exception,IO Excetion in network!");
                    makeToast("ComSdk网络异常，cCode 105" + e.toString());
                    e.printStackTrace();
                } catch (Exception e) {
                    QdLogger.e(TAG, "Exception, can not validate the user! mainurl is :" + QdConfig.PayNoUrl + " backupurl is :" + QdConfig.PayNoUrl_backup);
                    makeToast("ComSdk用户校验异常，cCode 107");
                    e.printStackTrace();
                }

                if(payNo == null || payNo.trim().length() == 0) {
                    QdLogger.e(TAG, "get comsdk_payNo failed , cancel call open pay");
                    return;
                }
                QdLogger.i(TAG, "get comsdk_payNo Success, payNo is " + payNo);
                params.put("comsdkOrder", payNo);
                params.put("comsdkPayExt1", ext1);
                params.put("comsdkPayExt2", ext2);
                params.put("comsdkPayExt3", ext3);
                //新增加的face调用的请求
                if (faceString!=null&&QdPluginsManager.getInstance().hasRealFacePlugin()) {
                    callFuncType = "Action_Qd_FaceRecognition";
                    platformSdk.doFaceRecognition(mFaceRecognitionMap);
                    QdPluginsManager.getInstance().faceRecognition(mFaceRecognitionMap);
                    payParams=params;
                    Log.e("faceStringEnd","faceStringEnd:"+mFaceRecognitionMap.toString());
                    mFaceRecognitionMap.clear();
                    faceString=null;
                }else {
                    ((Activity) _context).runOnUiThread(callback);
                }
            }
        }).start();
    }

    /**
     * Reports a pay limit to the game as event 4000, status 1, with "type" converted to a string.
     * It goes through the proxy callback, so the tail forwards it to destCallback.
     */
    private void callPayLimitToGame(int type, String msg) {
        Bundle bundle = new Bundle();
        bundle.putString("pay_msg", msg);
        bundle.putString("type", type+"");
        callback.commonCallFunc(4000, 1, "", bundle);
    }


    /**
     * Sets up logging and the crash handler first, then the QdPlatInfo, QdDeviceInfo and
     * QdPluginsManager singletons. getInstance() throwing NullPointerException is taken to mean
     * the singleton has not been created yet. After that it switches URLs for the debug
     * environment, adds the game and ditch query, fetches server config and starts the looper used
     * for performance reports.
     */
    private  void  initAll(final Activity _context)
    {
        Log.i(TAG, "Begin to initAll");
        ObvifenReportLogger.Report(_context,"last_comsdk.log","last_comsdk.log","last_comsdk.log");
        ObvifenLoggerHelper.Initial(_context);
        ObvifenLoggerHelper.info(TAG, "initAll");
        QdCrashHandler handler = QdCrashHandler.getInstance();
        handler.init(_context);
        QdPlatInfo platInfo = null;
        try {
            platInfo = QdPlatInfo.getInstance();
        } catch(NullPointerException e) {
            QdLogger.i(TAG, "QdPlatInfo not be initialized , just init one object");
            platInfo = QdPlatInfo.getInstance(_context);
        }
        try {
            QdDeviceInfo.getInstance();
        } catch(NullPointerException e) {
            QdLogger.i(TAG, "QdDeviceInfo not be initialized , just init one object");
            QdDeviceInfo.getInstance(_context);
        }
        try {
            QdPluginsManager.getInstance();
        } catch(NullPointerException e) {
            QdLogger.i(TAG, "QdPluginsManager not be initialized , just init one object");
            QdPluginsManager.getInstance(_context, this);
        }
        // The domain swap must happen before the query is appended below, so the swap only touches
        // the base URLs.
        String environment = QdConfig.get("commonenvirment");
        if (environment != null && environment.equals("obvifen_debug_envirment")) {
            QdConfig.ConFigUrl = QdConfig.ConFigUrl.replace(QdConfig.Release_Domain, QdConfig.Debug_Domain);
            QdConfig.LoginEntranceUrl = QdConfig.LoginEntranceUrl.replace(QdConfig.Release_Domain,QdConfig.Debug_Domain);
            QdConfig.PayNoUrl = QdConfig.PayNoUrl.replace(QdConfig.Release_Domain, QdConfig.Debug_Domain);
            QdConfig.UserPhoneUrl = QdConfig.UserPhoneUrl.replace(QdConfig.Release_Domain, QdConfig.Debug_Domain);
            QdConfig.DeviceAppUrl = QdConfig.DeviceAppUrl.replace(QdConfig.Release_Domain, QdConfig.Debug_Domain);
            QdConfig.ActivateUrl = QdConfig.ActivateUrl.replace(QdConfig.Release_Domain, QdConfig.Debug_Domain);

            QdConfig.CreateVodeUrl = QdConfig.CreateVodeUrl.replace(QdConfig.Release_Domain, QdConfig.Debug_Domain);
            QdConfig.UserIdentityUrl = QdConfig.UserIdentityUrl.replace(QdConfig.Release_Domain, QdConfig.Debug_Domain);

            QdConfig.CheckPayResUrl =QdConfig.CheckPayResUrl.replace(QdConfig.Release_Domain, QdConfig.Debug_Domain);
            QdConfig.CommonLostStatistisUrl = QdConfig.CommonLostStatistisUrl.replace(QdConfig.Release_Domain, QdConfig.Debug_Domain);
            QdConfig.OnlineReportUrl = QdConfig.OnlineReportUrl.replace(QdConfig.Release_Domain, QdConfig.Debug_Domain);


            //Backup Server

            QdConfig.ConFigUrl_backup = QdConfig.ConFigUrl_backup.replace(QdConfig.Release_Domain_backup, QdConfig.Debug_Domain_backup);
            QdConfig.LoginEntranceUrl_backup = QdConfig.LoginEntranceUrl_backup.replace(QdConfig.Release_Domain_backup, QdConfig.Debug_Domain_backup);
            QdConfig.PayNoUrl_backup = QdConfig.PayNoUrl_backup.replace(QdConfig.Release_Domain_backup, QdConfig.Debug_Domain_backup);
            QdConfig.UserPhoneUrl_backup = QdConfig.UserPhoneUrl_backup.replace(QdConfig.Release_Domain_backup, QdConfig.Debug_Domain_backup);
            QdConfig.DeviceAppUrl_backup = QdConfig.DeviceAppUrl_backup.replace(QdConfig.Release_Domain_backup, QdConfig.Debug_Domain_backup);
            QdConfig.ActivateUrl_backup = QdConfig.ActivateUrl_backup.replace(QdConfig.Release_Domain_backup, QdConfig.Debug_Domain_backup);
            QdConfig.CreateVodeUrl_backup = QdConfig.CreateVodeUrl_backup.replace(QdConfig.Release_Domain_backup, QdConfig.Debug_Domain_backup);
            QdConfig.UserIdentityUrl_backup = QdConfig.UserIdentityUrl_backup.replace(QdConfig.Release_Domain_backup, QdConfig.Debug_Domain_backup);
            QdConfig.CheckPayResUrl_backup = QdConfig.CheckPayResUrl_backup.replace(QdConfig.Release_Domain_backup, QdConfig.Debug_Domain_backup);
            QdConfig.CommonLostStatistisUrl_backup = QdConfig.CommonLostStatistisUrl_backup.replace(QdConfig.Release_Domain_backup, QdConfig.Debug_Domain_backup);
            QdConfig.OnlineReportUrl_backup=QdConfig.OnlineReportUrl_backup.replace(QdConfig.Release_Domain_backup, QdConfig.Debug_Domain_backup);
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(_context,"你正在使用测试环境"+QdConfig.Debug_Domain+" loginurl is:"+QdConfig.LoginEntranceUrl,Toast.LENGTH_SHORT).show();
                }
            });
        }

        String commAppid = QdPlatInfo.getCommAppid(mContext);
        String ditchId = platInfo.getDitchId();
        // These URLs are static, so the query an earlier construction added is dropped first.
        // Example: game "7" and ditch "3" give "...?ng_game_id=7&ng_ditch_id=3".
        QdConfig.LoginEntranceUrl = QdConfig.LoginEntranceUrl.split("\\?")[0] + "?ng_game_id=" + commAppid + "&ng_ditch_id=" + ditchId;
        QdConfig.PayNoUrl = QdConfig.PayNoUrl.split("\\?")[0] + "?ng_game_id=" + commAppid + "&ng_ditch_id=" + ditchId;

        getServerConfig();
        looperQuene = new QdLooper();
        looperQuene.loop();
    }

    /**
     * Safe to call from worker threads, because the toast is posted to mContext's UI thread.
     */
    private void makeToast(final String str) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext,str,Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Fetches server config on a worker thread. A zero code yields the log and logcat URLs and two
     * flags. A non-zero code only reads data.open_lost_rate. Values are stored only when non-empty
     * or equal to "true", so nothing here ever turns a flag off.
     */
    private void getServerConfig() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String performance_post_url = "";
                String logcat_post_url = "";
                String logcatEnable = "";
                String obvifenPayEnable = "";

                QdLogger.i(TAG, "Get Server Config , mainURL = " + QdConfig.ConFigUrl + " backupURL = " + QdConfig.ConFigUrl_backup);
                JSONObject data = new JSONObject();
                Map<String, String> commonSdkInfo = QdPlatInfo.getInstance().getCommonSdkInfo();
                Map<String, String> deviceInfo = QdDeviceInfo.getInstance().getDeviceInfo();
                Map<String, String> packageInfo = QdPlatInfo.getInstance().getAppPackageInfo();

                try {
                    data.put("qdCommonSdkInfo", new JSONObject(commonSdkInfo));
                    data.put("qdDeviceInfo", new JSONObject(deviceInfo));
                    data.put("qdpackageInfo", new JSONObject(packageInfo));
                } catch(JSONException e) {
                    QdLogger.e(TAG, "get server config make jsonObject exception");
                    e.printStackTrace();
                    return;
                }

                String dataStr = "";
                String resultStr = "";
                try {

                    dataStr = "data=" + data.toString();
                    QdLogger.i(TAG, "Send to ComServer String:\n" + dataStr);
                    resultStr = qdHttpRequest.httpPostWithRetry(QdConfig.ConFigUrl,QdConfig.ConFigUrl_backup, dataStr);

                    QdLogger.i(TAG, "Get Server response: \n" + resultStr);

                    JSONObject resultJSONObj = new JSONObject(resultStr);
                    if(resultJSONObj == null || resultJSONObj.get("code") == null) {
                        QdLogger.e(TAG, "Get Server Config Fail!");
                        return;
                    }

                    String sCode = resultJSONObj.get("code").toString();

                    if(sCode.equals("0") == false) {
                        String errMsg = null;
                        try {
                            errMsg = resultJSONObj.getString("msg");
                        } catch(JSONException e) {
                            QdLogger.e(TAG, "Validate fail With No Message!");
                            e.printStackTrace();
                        }

                        if(errMsg == null) {
                            errMsg = "";
                        }

                        QdLogger.e(TAG, "Valida fail! Reason is :\n" + errMsg);

                        JSONObject valobj = null;

                        try {
                            valobj = resultJSONObj.getJSONObject("data");
                        } catch(JSONException e) {
                            e.printStackTrace();
                            return;
                        }

                        try {
                            // A value that is not an integer throws ClassCastException. The outer
                            // handler catches it, and the flag stays 0.
                            qdCommonLostStatisticsEnable = (Integer) valobj.get("open_lost_rate");
                            Log.d(TAG, "qdCommonLostStatisticsEnable from json = " + qdCommonLostStatisticsEnable);
                        } catch (JSONException e) {
                            Log.d(TAG, "get qdCommonLostStatisticsEnable from json ");
                            e.printStackTrace();
                        }
                        return;
                    }

                    try {
                        performance_post_url = resultJSONObj.get("log_url").toString();
                    } catch(JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        logcat_post_url = resultJSONObj.get("logcat_url").toString();
                    } catch(JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        logcatEnable = resultJSONObj.get("logcatEnable").toString();
                    } catch(JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        obvifenPayEnable = resultJSONObj.get("obvifenPayEnable").toString();
                    } catch(JSONException e) {
                        e.printStackTrace();
                    }
                } catch(IOException e) {
                    QdLogger.e(TAG, "Exception,IO Excetion in network!");
                    e.printStackTrace();
                } catch (Exception e) {
                    QdLogger.e(TAG, "Exception, can not get server config!");
                    e.printStackTrace();
                }


                // build config values
                if(performance_post_url != null && performance_post_url.trim().length() != 0) {
                    QdConfig.updateGlobalConfigValue(QdConfig.Qd_Performance_Post_URL, performance_post_url);
                }

                if(logcat_post_url != null && logcat_post_url.trim().length() != 0) {
                    QdConfig.updateGlobalConfigValue(QdConfig.Qd_LogCat_Post_URL, logcat_post_url);
                }

                if(logcatEnable != null && logcatEnable.equals("true")) {
                    QdConfig.updateGlobalConfigValue(QdConfig.Qd_LogCat_Enabled, "true");
                }

                if(obvifenPayEnable != null && obvifenPayEnable.equals("true")) {
                    QdConfig.updateGlobalConfigValue(QdConfig.Qd_ObvifenPay_Enabled, "true");
                }
            }
        }).start();
    }


    public ICommonCallback getDestCallback() {
        return this.destCallback;
    }

    public ICommonCallback getProxyCallback() {
        return callback;
    }

    //  代理回调函数
    public ICommonCallback callback = new ICommonCallback() {
        // Proxy handed to the channel SDK in place of the game's callback. A case that returns
        // consumes the event. A case that breaks, or any type not listed, falls through to the
        // tail, where the event is forwarded to destCallback unchanged.
        @Override
        public void commonCallFunc(final int type, final int status, final String des, final Bundle bundle) {
            switch(type) {

                // A 110 switches the binder to pass-through mode for later 115 logins. The bundle
                // must carry "uid".
                case 110:
                    NoCom = true;
                    ObvifenLoggerHelper.info(TAG,"BinderLayer proxycallback func Do_Login_Success is"+MessageNum++);
                    ComSDKAbstract.UID = bundle.getString("uid").trim();
                    QdPluginsManager.getInstance().loginSucc();
                    break;

                // isInitSuccess is static and lets later doCallFunc calls past the null-platform
                // check. The event is forwarded to the game at the tail.
                case 100: // init success
                    isInitSuccess = true;
                    break;

                case 115:
                    QdLogger.i(TAG,"BinderLayer proxycallback func Do_Common_Login_Success Number is"+MessageNum++);
                    ChangeLogin(type,status,des,bundle);
                    return;

                case 1000: // pay success
                    QdPluginsManager.getInstance().paySucc(bundle);
                     break;

                // On the first 1100 the game gets 120 (logout) instead, and the bundle is kept. A
                // later doCallFunc type 18 replays that bundle through ChangeLogin as a 115 login.
                // While isfirstchangeout is still true, a second 1100 overwrites the kept bundle
                // and is forwarded as 1100 at the tail.
                case 1100:
                    changekeepbundle = bundle;
                    if (isfirstchangeout == false) {
                        destCallback.commonCallFunc(120, status, des, bundle);
                        isLogoutSuccess = true;
                        isfirstchangeout = true;
                        QdLogger.i(TAG,"BinderLayer proxycallback func Do_Change_User call to game Do_Logout_Success ");
                        return;
                    }
                    break;

                // Sent by the channel once face recognition passes. It opens the channel pay with
                // the params parked by getCommonPayNo, and does not forward the event to the game.
                case 1400:
                    QdLogger.i(TAG,"BinderLayer proxycallback func Do_Real_Face_Success Number is" + MessageNum++);
                    platformSdk.doopenPay(payParams, callback);
                    return;

                case 2001:
                    QdLogger.i(TAG,"BinderLayer proxycallback func Do_Can_Select_Server Number is" + MessageNum++);
                    destCallback.commonCallFunc(type, status, des, bundle);
                    return;

                case 5001:
                    QdLogger.i(TAG,"BinderLayer proxycallback func Do_Retuen_Anti_Sign Number is" + MessageNum++);
                    destCallback.commonCallFunc(type, status, des, bundle);
                    return;

                case 5100:
                    QdLogger.e(TAG,"BinderLayer proxycallback func Do_9377_Login_Way Number is" + MessageNum++);
                    destCallback.commonCallFunc(type, status, des, bundle);
                    return;

                // A missing bundle or uid registers "" with the plugins.
                case 116: // register the logged-in uid with the plugins
                    String uid = null;
                    if (bundle != null) {
                        uid = bundle.getString("uid");
                    }
                    if (uid == null) {
                        uid = "";
                    }
                    QdPluginsManager.getInstance().register(uid);
                    break;
                // There is no break at the end of this case, so execution runs into default and
                // then the tail forwards 117 to the game as well. The order check itself runs on
                // its own thread with checkCallback, which is this same proxy.
                case 117:
                    String orderId = bundle.getString("order");
                    String money = bundle.getString("money");
                    String userName = bundle.getString("user");
                    String dsp_type = bundle.getString("dsp_type");
                    if (userName == null) {
                        userName = "";
                    }
                    if (orderId == null) {
                        orderId ="";
                    }
                    if (money == null) {
                        money = "";
                    }
                    if (dsp_type == null) {
                        dsp_type = "gdt";
                    }
                    Map<String, Object> rrParams = new HashMap<String, Object>();
                    rrParams.put("platformUserId", userName);
                    rrParams.put("price", money);
                    rrParams.put("comsdkOrder", orderId);
                    rrParams.put("dsp_type", dsp_type);
                    new Thread(new CheckOrderRunable(rrParams, platformSdk, checkCallback)).start();
                default:
                    break;
            }

            String messageType = "";
            // A 120 stops the online timer and reports "offline" with empty ids. It also sets
            // isLogoutSuccess, which makes doCallFunc type 10 a no-op until the next login clears
            // it in ChangeLogin.
            if(type == 120) {
                messageType = "Do_Logout_Success";
                isLogoutSuccess = true;
                OnlineReport.timerOnlineReportStop();
                OnlineReport.onlineReportRequest(mContext,"offline","","","");
            }
            else if(type == 160) {
                messageType = "Do_Switch_Account_Success";
            }
            else if(type == 142) {
                messageType = "Do_Game_Exit";
            }

            else if(type == 144) {
                messageType = "Do_Game_Exit_Confirm";
            }

            QdLogger.i(TAG,"BinderLayer proxycallback func " + messageType + "   Number is" + MessageNum);
            MessageNum++;
            destCallback.commonCallFunc(type, status, des, bundle);
        }
    };
    /**
     * Field initializers run in the order they are written, so callback is already assigned when
     * this line runs. If this field were moved above callback, it would hold null.
     */
    private ICommonCallback checkCallback=callback;
    private boolean isfirstlogin;

    @Override
    public void setActivityInstance(Bundle b) {
        this.InstanceState = b;
    }

    @Override
    public Bundle getActivityInstance() {
        return this.InstanceState;
    }

    public String isOpenAnti() {
        return "true";
    }

    public String isOpenSelectBind() {
        return "true";
    }

    public String isOpenWebus() {
        return "true";
    }

    /**
     * Entry point for game calls. Params are logged first. Type 1 may run before init, and every
     * other type returns early while platformSdk is null. Most types also record callFuncType,
     * which is reported afterwards when a performance URL is configured.
     */
    @Override
    public void doCallFunc(int type, String[] changeby, final Map<String, Object> params, Runnable runable) {
        if(params != null) {
            StringBuilder stringBuilder = new StringBuilder();
            Set<Map.Entry<String, Object>> entries = params.entrySet();
            for(Map.Entry<String, Object> entry : entries) {
                stringBuilder.append("[ "+entry.getKey()+" : ");
                stringBuilder.append(entry.getValue() == null ? "" : entry.getValue().toString() + " ], ");
            }
            QdLogger.i(TAG, "doCallFunc params:\n" + stringBuilder.toString());
        }

        if(type == 1) {
            // already initialized: report init success again
            if(isInitSuccess) {
                // A repeated init call only replays 100 through the proxy with a null bundle,
                // which the tail forwards to the game.
                callback.commonCallFunc(100, 0, "", null);
                return;
            }
        } else {
            if(platformSdk == null && isInitSuccess == true) {
                QdLogger.e(TAG, "sorry! the platformsdk is null,please contact us");
                return;
            } else if(platformSdk == null && isInitSuccess == false) {
                QdLogger.i(TAG, "sdk not init success");
                return;
            }
        }

        switch(type) {

            //初始化
            case 1:
                callFuncType = "Action_Qd_Init";
                if(QdPlatInfo.getInstance().getIsDebugMode()) { //取ini文件
                    QdLogger.i(TAG, "Debug Mode , use the params from ini file");
                    ComSDKAbstract.AppId = QdPlatInfo.getInstance().getComSdkSettingValue("commonsdk_appid");
                    ComSDKAbstract.AppKey = QdPlatInfo.getInstance().getComSdkSettingValue("commonsdk_appkey");

                    if(ComSDKAbstract.AppId == null || ComSDKAbstract.AppKey == null || ComSDKAbstract.AppKey.trim().length() == 0 || ComSDKAbstract.AppId.trim().length() == 0) {
                        QdLogger.e(TAG, "Init lost app appid or appkey!");
                        // A missing app id or key ends the process; there is no error callback.
                        System.exit(1);
                    }
                } else { //取cp传递的参数
                    QdLogger.i(TAG, "Not Debug Mode , use the params from cp");
                    if(params == null || params.get("appid") == null || params.get("appkey") == null) {
                        QdLogger.e(TAG, "Init lost app appid or appkey!");
                        System.exit(1);
                    }
                    ComSDKAbstract.AppId = params.get("appid").toString();
                    ComSDKAbstract.AppKey = params.get("appkey").toString();

                }
                // The platform class is loaded by name and needs a constructor taking (Activity,
                // BinderLayer). Any failure leaves platformSdk null, init then goes through
                // staticCanInit, and later calls bail out at the null check above.
                ClassLoader localClassLoader = this.getClass().getClassLoader();
                try {
                    Class<?> clz = localClassLoader.loadClass("com.obvifen.platinfo.api.ComSDKPlatform");
                    Constructor<?> constructor = clz.getConstructor(Activity.class, BinderLayer.class);
                    platformSdk = (ComSDKAbstract) constructor.newInstance(mContext, this);
                } catch(ClassNotFoundException e) {
                    e.printStackTrace();
                    ObvifenLoggerHelper.error(TAG,"ClassNotFoundException  class com.obvifen.platinfo.api.ComSDKPlatform");
                } catch(InstantiationException e) {
                    e.printStackTrace();
                    ObvifenLoggerHelper.error(TAG, "InstantiationException  class com.obvifen.platinfo.api.ComSDKPlatform");
                } catch(IllegalAccessException e) {
                    e.printStackTrace();
                    ObvifenLoggerHelper.fatal(TAG,"IllegalAccessException class com.obvifen.platinfo.api.ComSDKPlatform");
                } catch(NoSuchMethodException e) {
                    e.printStackTrace();
                    ObvifenLoggerHelper.fatal(TAG, " NoSuchMethodException class com.obvifen.platinfo.api.ComSDKPlatform");
                } catch(IllegalArgumentException e) {
                    e.printStackTrace();
                    ObvifenLoggerHelper.fatal(TAG, " IllegalArgumentException class com.obvifen.platinfo.api.ComSDKPlatform");
                } catch(InvocationTargetException e) {
                    e.printStackTrace();
                    ObvifenLoggerHelper.fatal(TAG, " InvocationTargetException class com.obvifen.platinfo.api.ComSDKPlatform");
                } catch(Exception e) {
                    e.printStackTrace();
                }

                // Plugins are created whether or not the platform class loaded.
                QdPluginsManager.getInstance().onCreate();

                if(platformSdk != null) {
                    platformSdk.doCannInit();
                    platformSdk.ProtectSetBinder(this);
                }else
                {
                    ComSDKAbstract.staticCanInit(this);
                }

                break;

            case 2:
                callFuncType = "Action_Qd_Login";
                platformSdk.dologin(params);
                break;

            case 3:
                callFuncType = "Action_Qd_Open_Login";
                if(platformSdk != null){
                    platformSdk.doopenLogin(callback);
                }
                QdPluginsManager.getInstance().preLogin();
                break;

            case 4:
                callFuncType = "Action_Qd_Open_Login_Extra";
                platformSdk.doopenLoginExtra(type,callback);
                break;

            case 5:
                callFuncType = "Action_Qd_Send_Statistic";
                platformSdk.doSendStatistic(type, "", callback);
                break; // end statistic

            case 6:
                callFuncType = "Action_Qd_Call_Sdk_Func_From_Lua";
                break;

            case 7:
                // 增加额外支付参数
                callFuncType = "Action_Qd_Open_Pay";
                // Extras added through AddPayExtra overwrite same-named keys from the game.
                // params must not be null for this type, because the next line writes to it.
                if (ExtraPayPatams!=null && params!=null) {
                    params.putAll(ExtraPayPatams);
                }

                params.put("user_type",platformSdk.getUserType());
                platformSdk.doPreGetCommonPayNo(params);
                doOpenPay(params);
                break;

            case 8:
                callFuncType = "Action_Qd_Set_User_Info";
                break;

            case 9:
                callFuncType = "Action_Qd_Open_User_Panel";
                platformSdk.doopenUserPanel();
                break;

            case 10:
                callFuncType = "Action_Qd_Logout";
                // Once a logout has been reported, further logout calls are ignored until
                // ChangeLogin clears the flag on the next login.
                if(isLogoutSuccess) {
                    Log.e("LogoutError", "The Game Has Been Out , Here , Error ================");
                    return;
                }

                if(params == null) {
                    platformSdk.dologout("", callback);
                } else {
                    platformSdk.dologout((String) params.get("username"), callback);
                }
                QdPluginsManager.getInstance().logout();
                break;

            case 11:
                callFuncType = "Action_Qd_Exit";
                platformSdk.doexit();
                QdPluginsManager.getInstance().onDestroy();
                ObvifenLoggerHelper.info(TAG, "onDestroy.");
                ObvifenLoggerHelper.Destroy();
                break;

            case 12:
                int loginState = 0;
                callFuncType = "Action_Qd_Get_Login_State";
                loginState = platformSdk.dogetLoginState((String) params.get("username"));
                // changeby is an out-parameter: [0] holds the value's type tag, [1] its text. It
                // needs at least two slots.
                changeby[0] = "int";
                changeby[1] = String.valueOf(loginState);
                break;

            case 13:
                callFuncType = "Action_Qd_Get_Error";
                platformSdk.dogetError((String) params.get("username"));
                break;

            case 14:
                callFuncType = "Action_Qd_Get_Channel_Id";
                platformSdk.dogetChannelId();
                break;

            case 15:
                callFuncType = "Action_Qd_Get_Platform_App_Id";
                changeby[0] = "str";
                changeby[1] = platformSdk.dogetPlatformAppId();
                break;

            case 16:
                callFuncType = "Action_Qd_Play_Animation";
                platformSdk.doplayAnimation();
                break;

            case 17:
                callFuncType = "Action_Qd_Do_Sdk_Quit";
                platformSdk.dodoSdkQuit(runable);
                break;

            case 18:
                // After a change-user event the game's common-login call replays the kept channel
                // bundle instead of opening a new login.
                if(isfirstchangeout == true) {
                    QdLogger.i(TAG,"BinderLayer proxycallback func ChangeLogin Number is" + MessageNum++);
                    ChangeLogin(115, 0, "", changekeepbundle);
                    QdLogger.i(TAG,"BinderLayer Action_Qd_Open_Common_Login form Do_Change_User call  ");
                    isfirstchangeout = false;
                    return;
                }
                callFuncType = "Action_Qd_Open_Common_Login";
                if(platformSdk != null){
                    platformSdk.doOpenCommonLogin(callback);
                }
                QdPluginsManager.getInstance().preLogin();
                break;

            case 60:
                callFuncType = "Action_Qd_Pop_Panel_UserCenter";
                platformSdk.doSendStatistic(type, "", callback);
                break;

            case 50:
                callFuncType = "Action_Qd_Pop_Panel_Comment";
                platformSdk.doSendStatistic(type, params);
                break;

            case 51:
                callFuncType = "Action_Qd_Pop_Panel_Refer";
                platformSdk.doSendStatistic(type, params);
                break;

            case 52:
                callFuncType = "Action_Qd_Pop_Panel_Offical";
                platformSdk.doSendStatistic(type, params);
                break;

            case 53:
                callFuncType = "Action_Qd_Pop_Panel_Switch_Account";
                platformSdk.doSendStatistic(type, params);
                break;

            case 170:
                callFuncType = "Action_Qd_On_Open_Qqvplus";
                platformSdk.doSendStatistic(type, params);
                break;
            case 165:
                callFuncType = "Action_Qd_EveryDay_Sign";
                platformSdk.doSendStatistic(type, params);
                break;

            case 166:
                callFuncType = "Action_Qd_Fisrt_Recharge";
                platformSdk.doSendStatistic(type, params);
                break;

            case 167:
                callFuncType = "Action_Qd_Show_VIPDialog";
                platformSdk.doSendStatistic(type, params);
                break;

            case 168:
                callFuncType = "Action_Qd_Fisrt_Create_Role";
                platformSdk.doSendStatistic(type, params);
                break;

            case 1000:
                callFuncType = "Action_Qd_On_Resume";
                platformSdk.doonResume();
                QdPluginsManager.getInstance().onResume();
                break;

            case 1001:
                callFuncType = "Action_Qd_On_Pause";
                platformSdk.doonPause();
                QdPluginsManager.getInstance().onPause();
                break;

            case 1002:
                callFuncType = "Action_Qd_On_Destroy";
                // Loopers are stopped before the platform and plugins are destroyed, so queued
                // performance posts do not run against torn-down state.
                QdLooper.stopAllLooper();
                platformSdk.doonDestroy();
                QdPluginsManager.getInstance().onDestroy();
                break;

            case 1003:
                callFuncType = "Action_Qd_On_Activity_Result";
                // The casts unbox, so requestCode and resultCode must be present Integer values.
                int requestCode = (Integer) params.get("requestCode");
                int resultCode = (Integer) params.get("resultCode");
                Intent data = (Intent) params.get("data");
                platformSdk.doonActivityResult(requestCode, resultCode, data);
                QdPluginsManager.getInstance().onActivityResult(requestCode, resultCode, data);
                break;

            case 1100:
                callFuncType = "Action_Qd_On_Webus";
                platformSdk.doOnWebus(params);
                QdPluginsManager.getInstance().onWebus(params);
                break;

            case 1005:
                callFuncType = "Action_Qd_On_Start";
                platformSdk.doonStart();
                QdPluginsManager.getInstance().onStart();
                break;

            case 1006:
                callFuncType = "Action_Qd_On_Stop";
                platformSdk.doonStop();
                QdPluginsManager.getInstance().onStop();
                break;

            case 1007:
                callFuncType = "Action_Qd_On_Restart";
                platformSdk.doonRestart();
                QdPluginsManager.getInstance().onRestart();
                break;

            case 1008:
                callFuncType = "Action_Qd_On_NewIntent";
                if(params != null && params.get("intent") != null) {
                    Intent intent = (Intent) params.get("intent");
                    platformSdk.doonNewIntent(intent);
                    QdPluginsManager.getInstance().onNewIntent(intent);
                } else {
                    QdLogger.e(TAG, "Get Intent lost intent object!");
                }
                break;

            case 2001:
                callFuncType = "Action_Qd_On_Create_Role";
                platformSdk.doOnCreateRole(params);
                QdPluginsManager.getInstance().onCreateRole(params);
                isfirstlogin = true;
                break;

            case 1009:
                callFuncType = "Action_Qd_On_BackPressed";
                platformSdk.doonBackPressed();

                break;

            case 2002:
                callFuncType = "Action_Qd_On_Level_Up";
                platformSdk.doOnLevelUp(params);
                QdPluginsManager.getInstance().onLevelUp(params);
                break;

            case 3000:
                callFuncType = "Action_Qd_On_Load_Resource";
                break;

            case 22:
                callFuncType = "Action_Qd_On_Achieve_Game_Coin";
                platformSdk.doSendStatistic(type, params);
                break;

            case 3001:
                callFuncType = "Action_Qd_On_Login_Game";
                break;

            case 21:
                callFuncType = "Action_Qd_On_Mission";
                platformSdk.doSendStatistic(type, params);
                break;

            case 4006:
                callFuncType = "Action_Qd_Launch_Game_Center";
                platformSdk.doSendStatistic(type, params);
                break;

            case 2101:
                callFuncType = "Action_Qd_On_Enter_Server";
                platformSdk.doOnEnterServer(params);
                // isfirstlogin is set by type 2001, so firstEnter fires only for the first server
                // entry after a role is created.
                if(isfirstlogin == true) {
                    isfirstlogin = false;
                    String userId = (String) params.get("platformUserId");
                    QdPluginsManager.getInstance().firstEnter(userId);
                }
                QdPluginsManager.getInstance().onEnterServer(params);
                break;

            case 3002:
                callFuncType = "Action_Qd_On_Select_Server";
                break;

            case 4001:
                callFuncType = "Action_Ok_SelectServer";
                platformSdk.CanSelectServer(params);
                break;

            case 1101:
                callFuncType = "Action_Qd_CommonLostStatistics";
                reportCommonLostStatistics(params);
                break;

            case 4002:
                callFuncType = "Action_Check_Anti";
                // openreal holds the anti_addiction value from the last login and is "" before
                // one. For "0", the game gets 5001 with user_type "1" and gift_qualification "0",
                // and the platform check is skipped.
                if(openreal.equals("0")){
                    Bundle b=new Bundle();
                    b.putString("user_type","1");
                    b.putString("gift_qualification","0");
                    b.putString("datatocp",jsonLoginDataToCP);
                    callback.commonCallFunc(5001,0,"",b);
                    return;
                }
                platformSdk.CheckoutSelect();
                break;

            case 4003:
                callFuncType = "Action_Open_Real_View";
                platformSdk.CommOpenRealView();
                break;

            case 4100:
                callFuncType = "Action_Open_Guide_Webview";
                ObvifenLoggerHelper.debug(TAG, "BinderLayer call Action_Open_Guide_Webview");
                QdPluginsManager.getInstance().openGuideWebview(params);
                break;

            case 4101:
                callFuncType = "Action_Open_Notification";
                ObvifenLoggerHelper.debug(TAG, "BinderLayer call Action_Open_Notification");
                QdPluginsManager.getInstance().openNotification();
                break;

            //增加控制支付额度，是否弹窗口
            case 4004:
                // openPayLimit is static and is never reset here, so it applies to every later pay
                // in the process.
                openPayLimit = true;
                break;

            case 1102:
                callFuncType = "Action_Qd_On_RequestPermission";
                int requestCode2 = (Integer) params.get("requestCode");
                String[] permissions2 = (String[]) params.get("permissions");
                int[] result2 = (int[]) params.get("grantResults");
                platformSdk.doonRequestPermissionsResult(requestCode2, permissions2, result2);
                QdPluginsManager.getInstance().onRequestPermissionsResult(requestCode2, permissions2, result2);
                break;

            default:
                callFuncType = "unknownType";
                QdLogger.e(TAG, "doCallFunc unhandle call type :" + type);
                break;
        }

        // Type 11 has just destroyed the logger, so no further info lines are written for it.
        if(type != 11) {
            ObvifenLoggerHelper.info(TAG, "doCallFunc " + callFuncType + "  Messagesign   Number is " + MessageNum);
            ObvifenLoggerHelper.info(TAG, "doCallFunc Switch dispatch end!");
        }

        MessageNum++;

        // Init calls are never posted to the performance URL.
        if(type == 1) {
            return;
        }

        final String f_callFuncType = callFuncType;

        // Reports are only posted when server config supplied a non-empty log_url.
        String perfUrl = QdConfig.get(QdConfig.Qd_Performance_Post_URL);
        if(perfUrl == null || perfUrl.trim().length() == 0) {
            return;
        }

        // Posted on the looper queue rather than the calling thread, with a 15000 ms timeout.
        // Failures are only logged.
        looperQuene.appendInLoop(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> commonSdkInfo = QdPlatInfo.getInstance().getCommonSdkInfo();
                    Map<String, String> deviceInfo = QdDeviceInfo.getInstance().getDeviceInfo();
                    Map<String, String> packageInfo = QdPlatInfo.getInstance().getAppPackageInfo();

                    JSONObject data = new JSONObject();

                    data.put("type", "userCallCommonSdkFuncAPI");
                    data.put("method", f_callFuncType);

                    if(params != null) {
                        data.put("params", new JSONObject(params));
                    }

                    data.put("qdCommonSdkInfo", new JSONObject(commonSdkInfo));
                    data.put("qdDeviceInfo", new JSONObject(deviceInfo));
                    data.put("qdpackageInfo", new JSONObject(packageInfo));

                    String sendPerformanceDataString = "data=" + data.toString();
                    String status = HttpRequestUtil.sendPost(QdConfig.get(QdConfig.Qd_Performance_Post_URL), sendPerformanceDataString, 15000);

                    ObvifenLoggerHelper.debug(TAG, QdConfig.Qd_Performance_Post_URL + "?" + sendPerformanceDataString);
                    ObvifenLoggerHelper.debug(TAG, "status:" + status);
                    Log.v(TAG, "Performance runnable end");
                } catch(Exception e) {
                    QdLogger.e(TAG, String.format("Binder do post log got Exception : \n %s", e.getMessage()));
                }
            }
        });
    }

    /**
     * Sent to the game as event 6000, status 1, directly to destCallback and not through the
     * proxy.
     */
    private void DoGameLog(String Tag, String SDK, String Content  ) {
        Bundle bundle=new Bundle();
        String ip= QdPlatInfo.getInstance().getLocalHostIp();
        bundle.putString("ip",ip);
        bundle.putString("tag",Tag);
        bundle.putString("step",SDK);
        bundle.putString("log",Content);
        destCallback.commonCallFunc(6000,1,"",bundle);
    }

    /**
     * Each of the three keys ends up present: a missing one is logged and set to "0", and a
     * present one is stored as its toString value.
     */
    private void checkParams(Map<String, Object> params) {
        if (!params.containsKey("roleLevel"))
            Log.w(TAG, "params have not roleLevel");
        if (!params.containsKey("roleCTime"))
            Log.w(TAG, "params have not roleCTime");
        if (!params.containsKey("createTime"))
            Log.w(TAG, "params have not createTime");
        params.put("roleLevel", getMemberSafe(params, "roleLevel", "0"));
        params.put("roleCTime", getMemberSafe(params, "roleCTime", "0"));
        params.put("createTime", getMemberSafe(params, "createTime", "0"));
    }

    /**
     * Returns defaultValue only when the key is absent, and the toString of the stored value
     * otherwise.
     */
    private String getMemberSafe(Map<String, Object> params, String key, String defaultValue) {
        String value = defaultValue;
        if (params.containsKey(key)) {
            value = params.get(key).toString();
        } else {
            Log.i(TAG, "error," + key + " is not in params");
            Log.i(TAG, "unable to get it from " + params.toString());
        }
        return value;
    }

    /**
     * Only funcID 1 is answered. Any other id returns "".
     */
    @Override
    public String doReturnFunc(int funcID,Map<String, Object> params, String defaultRetun){
        String retVal = "";
        switch (funcID){
            case 1:
                ObvifenLoggerHelper.debug(TAG, "BinderLayer call IReturnCall_Is_CheckPush_Open begin");
                retVal = QdPluginsManager.getInstance().isCheckPushOpen();
                ObvifenLoggerHelper.debug(TAG, "BinderLayer call IReturnCall_Is_CheckPush_Open end,result="+retVal);
                break;
            default:
                break;
        }
        return retVal;
    }




}
