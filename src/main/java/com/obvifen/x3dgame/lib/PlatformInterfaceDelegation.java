/*
 * Binds script-facing string keys to native actions. Init calls every Regist method, and each one
 * passes PlatformInterfaceManager.Instance().RegistPlatformFunc a key plus an anonymous
 * PlatformInterface whose PlatformFunc receives a payload string and a header string. No handler
 * reads the header. The share, NewPlayerTask, ReceiveGold, EveryDaySign, FirstRecharge,
 * ShowVipDialog and ItemConsume handlers forward the payload unparsed, SetExitFlag and
 * StartUserCenter parse it as JSON, and the rest ignore it. Work goes to ShareHelper or
 * PlatformHelper, and each handler answers with "success", "true", "false" or null. The only state
 * kept here is the static exit_flag, written by the SetExitFlag handler.
 */
package com.obvifen.x3dgame.lib;

import android.content.Context;
import android.util.Log;

import com.obvifen.x3dgame.R;
import com.obvifen.x3dgame.X3DGameActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformInterfaceDelegation {

    /**
     * Fully qualified class name, used as the log tag by the OPPO registrations and by several
     * NicePlay ones.
     */
    private static String TAG = PlatformInterfaceDelegation.class.getName();
    /**
     * Written only by the SetExitFlag handler. It stays false until a payload such as
     * {"flag":true} arrives, and it keeps its last value when a later payload fails to parse.
     * Being public and static, other code can read it directly.
     */
    static public boolean exit_flag = false;
    /**
     * Installs every handler below in one pass. Each Regist method can also be called on its own
     * to install a single key.
     */
    public static void Init(Context context)
    {
        // 注册获取平台回调
        RegistWechatImageShare();
        RegistWechatMomentsImageShare();
        RegistQQImageShare();
        RegistQZoneImageShare();
        RegistSinaWeiboImageShare();
        RegistIsImageShareCallback();
        RegistExitFlag();
        RegistStartUserCenter();
        RegistQQVPlus();
        RegistCheckPush();
        RegistOPPOisFromGameCenter();
        RegistOPPOLaunchGameCenter();
        RegistNicePlayDefineVisitor();
        RegistNicePlayAssociateAccount();
        RegistNicePlayLogoutOrBind();
        RegistNicePlayOfficialAccount();
        RegistNicePlayUserRating();
        RegistNicePlayNewPlayerTask();
        RegistNicePlayReceiveGold();
        RegistNicePlayEveryDaySign();
        RegistNicePlayFirstRecharge();
        RegistNicePlayShowVipDialog();
        RegistFirstCreateRole();
        RegistOpenUserCenter();
        RegistOpenOfficialWeb();
        RegistOpenFBWeb();
        RegistItemConsume();


    }

    public static void RegistIsImageShareCallback()
    {
        // Always answers "true" and ignores both arguments.
        PlatformInterfaceManager.Instance().RegistPlatformFunc("IsImageShareCB", new PlatformInterface(){
            @Override
            public String PlatformFunc(String jsonStr, String headStr)
            {
                return "true";
            }
        });
    }

    public static void RegistWechatImageShare()
    {
        PlatformInterfaceManager.Instance().RegistPlatformFunc("WechatImageShare", new PlatformInterface(){
            @Override
            public String PlatformFunc(final String jsonStr, String headStr)
            {
                // The push_name string resource is read through the static activity context on
                // every call, so X3DGameActivity.mContext must already be set. Only an exact match
                // of the literal below routes to openKakaotalk; any other name uses the
                // ShareHelper path.
                String SDName=X3DGameActivity.mContext.getResources().getString(R.string.push_name);
                if(SDName.equals("Ngạo Thiên Mobile")){
                    PlatformHelper.openKakaotalk(jsonStr);
                }else{
                    ShareHelper.WeChatImageShare(jsonStr);
                }
                // Returns null rather than "success", so the caller gets no result string. On the
                // ShareHelper path, a finished share is reported later through its listener.
                return null;
            }
        });
    }

    public static void RegistWechatMomentsImageShare()
    {
        PlatformInterfaceManager.Instance().RegistPlatformFunc("WechatMomentsImageShare", new PlatformInterface(){
            @Override
            public String PlatformFunc(final String jsonStr, String headStr)
            {
                // Same resource check as the WechatImageShare handler, but a match routes to
                // openFacebook instead.
                String SDName=X3DGameActivity.mContext.getResources().getString(R.string.push_name);
                if(SDName.equals("Ngạo Thiên Mobile")){
                    PlatformHelper.openFacebook(jsonStr);
                }else{
                    ShareHelper.WechatMomentsImageShare(jsonStr);
                }
                return null;
            }
        });
    }

    public static void RegistQQImageShare()
    {
        PlatformInterfaceManager.Instance().RegistPlatformFunc("QQImageShare", new PlatformInterface(){
            @Override
            public String PlatformFunc(String jsonStr, String headStr)
            {
                // The payload is passed through unchanged as the image path; nothing is parsed
                // here.
                ShareHelper.QQImageShare(jsonStr);
                return null;
            }
        });
    }

    public static void RegistQZoneImageShare()
    {
        PlatformInterfaceManager.Instance().RegistPlatformFunc("QZoneImageShare", new PlatformInterface(){
            @Override
            public String PlatformFunc(String jsonStr, String headStr)
            {
                ShareHelper.QZoneImageShare(jsonStr);
                return null;
            }
        });
    }

    public static void RegistSinaWeiboImageShare()
    {
        PlatformInterfaceManager.Instance().RegistPlatformFunc("SinaWeiboImageShare", new PlatformInterface(){
            @Override
            public String PlatformFunc(String jsonStr, String headStr)
            {
                ShareHelper.SinaWeiboImageShare(jsonStr);
                return null;
            }
        });
    }

    public static void RegistExitFlag()
    {
        PlatformInterfaceManager.Instance().RegistPlatformFunc("SetExitFlag", new PlatformInterface(){
            @Override
            public String PlatformFunc(String jsonStr, String headStr)
            {
                try {
                    // A payload that is not a JSON object, or that lacks a boolean "flag", throws
                    // JSONException. The exception is printed and exit_flag is left unchanged.
                    JSONObject json = new JSONObject(jsonStr);
                    exit_flag = json.getBoolean("flag");
                    Log.i("PlatformInterfaceDelegation", String.valueOf(exit_flag));

                }catch (JSONException e){
                    e.printStackTrace();
                }


                return null;

            }
        });
    }

    public static void RegistStartUserCenter()
    {
        PlatformInterfaceManager.Instance().RegistPlatformFunc("StartUserCenter", new PlatformInterface(){
            @Override
            public String PlatformFunc(String jsonStr, String headStr)
            {
                try {

                    // For {"type":3} this sends statistic 3 with the fixed label. A missing or
                    // non-integer "type" is caught and nothing is sent.
                    JSONObject json = new JSONObject(jsonStr);
                    int  loginType =  json.getInt("type");
                    PlatformHelper.sendSDKStatistic(loginType,"start user center");

                }catch (JSONException e){
                    e.printStackTrace();
                }

                return null;

            }
        });
    }

    public static void RegistQQVPlus()
    {
        PlatformInterfaceManager.Instance().RegistPlatformFunc("QQVPlus", new PlatformInterface() {
            @Override
            public String PlatformFunc(String jsonStr, String headStr) {
                PlatformHelper.callQQVPlus();
                // Returns "success" unconditionally; any result of callQQVPlus is not inspected.
                return "success";

            }
        });
    }

    public static void RegistCheckPush(){
        PlatformInterfaceManager.Instance().RegistPlatformFunc("CheckPushAndNotification", new PlatformInterface() {
            @Override
            public String PlatformFunc(String jsonStr, String headStr) {

                 PlatformHelper.callCheckPush();
                 return "success";

            }
        });
    }

    public static void RegistOPPOisFromGameCenter(){
        // Logs once at registration time, separately from the log inside the handler.
        Log.d(TAG, "RegistOPPOisFromGameCenter");
        PlatformInterfaceManager.Instance().RegistPlatformFunc("OPPOisFromGameCenter", new PlatformInterface() {
            @Override
            public String PlatformFunc(String jsonStr, String headStr) {
                // callOPPOisFromGameCenter is invoked here for the log, and again on the next line
                // for the answer.
                Log.d(TAG, "RegistOPPOisFromGameCenter PlatformHelper.callOPPOisFromGameCenter()  = " + PlatformHelper.callOPPOisFromGameCenter());
                // The boolean is turned into the string "true" or "false", since PlatformFunc
                // returns a String.
                if ( PlatformHelper.callOPPOisFromGameCenter() == true) return "true";
                else return "false";
            }
        });
    }


    public static void RegistOPPOLaunchGameCenter(){
        Log.d(TAG, "RegistOPPOLaunchGameCenter");
        PlatformInterfaceManager.Instance().RegistPlatformFunc("OPPOLaunchGameCenter", new PlatformInterface() {
            @Override
            public String PlatformFunc(String jsonStr, String headStr) {
                PlatformHelper.callOPPOLaunchGameCenter();
                return "success";
            }
        });
    }
    public static void RegistNicePlayDefineVisitor(){
        PlatformInterfaceManager.Instance().RegistPlatformFunc("NicePlayDefineVisitor", new PlatformInterface() {
            @Override
            public String PlatformFunc(String jsonStr, String headStr) {
                // Same boolean-to-string mapping as the OPPO handler, applied to
                // callDefineVisitor.
                if ( PlatformHelper.callDefineVisitor() == true) return "true";
                else return "false";
            }
        });
    }

    public static void RegistNicePlayAssociateAccount(){
        PlatformInterfaceManager.Instance().RegistPlatformFunc("NicePlayAssociateAccount", new PlatformInterface() {
            @Override
            public String PlatformFunc(String jsonStr, String headStr) {

                // Neither argument is used; the reply is "success" whatever the helper does.
                PlatformHelper.callAssociateAccount();
                return "success";

            }
        });
    }

    public static void RegistNicePlayLogoutOrBind(){
        PlatformInterfaceManager.Instance().RegistPlatformFunc("NicePlayLogoutOrBind", new PlatformInterface() {
            @Override
            public String PlatformFunc(String jsonStr, String headStr) {
                PlatformHelper.callLogoutOrBind();
                return "success";
            }
        });
    }

    public static void RegistNicePlayOfficialAccount(){
        PlatformInterfaceManager.Instance().RegistPlatformFunc("NicePlayOfficialAccount", new PlatformInterface() {
            @Override
            public String PlatformFunc(String jsonStr, String headStr) {
                PlatformHelper.callOfficialAccount();
                return "success";
            }
        });
    }

    public static void RegistNicePlayUserRating(){
        PlatformInterfaceManager.Instance().RegistPlatformFunc("NicePlayUserRating", new PlatformInterface() {
            @Override
            public String PlatformFunc(String jsonStr, String headStr) {
                PlatformHelper.callUserRating();
                return "success";
            }
        });
    }

    public static void RegistNicePlayNewPlayerTask(){
        PlatformInterfaceManager.Instance().RegistPlatformFunc("NicePlayNewPlayerTask", new PlatformInterface() {
            @Override
            public String PlatformFunc(String jsonStr, String headStr) {
                // The raw payload is forwarded unparsed to PlatformHelper.
                PlatformHelper.callNewPlayerTask(jsonStr);
                return "success";
            }
        });
    }

    public static void RegistNicePlayReceiveGold(){
        PlatformInterfaceManager.Instance().RegistPlatformFunc("NicePlayReceiveGold", new PlatformInterface() {
            @Override
            public String PlatformFunc(String jsonStr, String headStr) {
                PlatformHelper.callReceiveGold(jsonStr);
                return "success";
            }
        });
    }

    public static void RegistNicePlayEveryDaySign(){
        Log.i(TAG, "RegistNicePlayEveryDaySign");
        PlatformInterfaceManager.Instance().RegistPlatformFunc("NicePlayEveryDaySign", new PlatformInterface() {
            @Override
            public String PlatformFunc(String jsonStr, String headStr) {
                Log.i(TAG, "EveryDaySign  PlatformFunc");
                // Logs on each call before forwarding the payload, unlike the registration log
                // above, which runs once.
                PlatformHelper.callEveryDaySign(jsonStr);
                return "success";
            }
        });
    }

    public static void RegistNicePlayFirstRecharge(){
        Log.i(TAG, "RegistNicePlayFirstRecharge");
        PlatformInterfaceManager.Instance().RegistPlatformFunc("NicePlayFirstRecharge", new PlatformInterface() {
            @Override
            public String PlatformFunc(String jsonStr, String headStr) {
                Log.i(TAG, "FirstRecharge  PlatformFunc");
                PlatformHelper.callFirstRecharge(jsonStr);
                return "success";
            }
        });
    }

    public static void RegistNicePlayShowVipDialog(){
        Log.i(TAG, "RegistNicePlayShowVipDialog");
        PlatformInterfaceManager.Instance().RegistPlatformFunc("NicePlayShowVipDialog", new PlatformInterface() {
            @Override
            public String PlatformFunc(String jsonStr, String headStr) {
                Log.i(TAG, "ShowVipDialog  PlatformFunc");
                PlatformHelper.callShowVipDialog(jsonStr);
                return "success";
            }
        });
    }

    public static void RegistFirstCreateRole(){
        // Registered under "NicePlayFirstCreateRole" even though the method name drops the
        // NicePlay prefix; scripts must use the key string.
        PlatformInterfaceManager.Instance().RegistPlatformFunc("NicePlayFirstCreateRole", new PlatformInterface(){
            @Override
            public String PlatformFunc(String jsonStr, String headStr)
            {
                PlatformHelper.callFirstCreateRole();
                return "success";
            }
        });
    }

    public static void RegistOpenUserCenter()
    {
        PlatformInterfaceManager.Instance().RegistPlatformFunc("OpenUserCenter", new PlatformInterface(){
            @Override
            public String PlatformFunc(String jsonStr, String headStr)
            {
                PlatformHelper.callUserCenter();
                return "success";
            }
        });
    }

    public static void RegistOpenOfficialWeb()
    {
        PlatformInterfaceManager.Instance().RegistPlatformFunc("OpenOfficialWeb", new PlatformInterface(){
            @Override
            public String PlatformFunc(String jsonStr, String headStr)
            {
                PlatformHelper.callOfficialWeb();
                return "success";
            }
        });
    }

    public static void RegistOpenFBWeb()
    {
        PlatformInterfaceManager.Instance().RegistPlatformFunc("OpenFBWeb", new PlatformInterface(){
            @Override
            public String PlatformFunc(String jsonStr, String headStr)
            {
                PlatformHelper.callFBWeb();
                return "success";
            }
        });
    }

    public static void RegistItemConsume()
    {
        PlatformInterfaceManager.Instance().RegistPlatformFunc("ItemConsume", new PlatformInterface(){
            @Override
            public String PlatformFunc(String jsonStr, String headStr)
            {
                // Forwards the payload, and unlike most handlers here returns null instead of
                // "success".
                PlatformHelper.callItemConsume(jsonStr);
                return null;
            }
        });
    }

}
