/*
 * Static bridge between the game and a platform SDK object: init stores the SDK and a Context in
 * static fields, and most public methods forward their arguments unchanged to the matching SDK
 * method. Each forwarding method checks the SDK field first. Before init runs, those calls do
 * nothing or return a fixed fallback (false, true, -3 or an error string), so init must be called
 * first for any of them to take effect. Results travel the other way without the SDK. Login
 * results become JSON sent to Unity. Logout and the exit dialog go through
 * PlatformInterfaceManager.CallScriptFunc. callScriptFunc goes to a native method.
 */
package com.obvifen.x3dgame.lib;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformHelper {
    /**
     * getName gives the fully qualified name, so log lines are tagged
     * "com.obvifen.x3dgame.lib.PlatformHelper".
     */
    private static final String TAG = PlatformHelper.class.getName();

    /**
     * Assigned only in init; every null check below reads this field, so it decides whether a call
     * reaches the SDK at all.
     */
    private static IQdSDKAbstract mSdk = null;
    private static Context	mContext	= null;
    private static HashMap<String, Integer> CallbackList = new HashMap<>();
    /**
     * A second call replaces the stored SDK and context, and all later calls go to the new object.
     */
    public static void init(IQdSDKAbstract sdk,Context context){
        Log.d(TAG, "init");
        mSdk = sdk;
        mContext = context;
    }

    public static void openFacebook(String userID){
        Log.e(TAG, "openFacebook");
        if(null != mSdk){
            mSdk._QdOpenFacebook(userID);
        }
    }
    public static void openKakaotalk(String userID){
        Log.e(TAG, "openKakaotalk");
        if(null != mSdk){
            mSdk._QdOpenKakaotalk(userID);
        }
    }
	
	public static void openLogin(){
	    Log.d(TAG, "openLogin");
        if(null != mSdk){
	        mSdk._QdopenLogin();
        }
	}

    public static void openYYBLogin(int num){
        Log.d(TAG, "openYYBLogin");
        if(null != mSdk){
            mSdk._QdopenYYBLogin(num);
        }
    }

    /**
     * Returns the SDK's answer, or false when init has not run.
     */
    public static boolean isSdkExit(){
        Log.d(TAG, "isSdkExit");
        if(null != mSdk){
            Log.d(TAG, "doSdkQuit");
            return mSdk._QdisSdkQuit();
        }
        return false;
    }
	/**
	 * onQuit is handed to the SDK to run; without an SDK it is never invoked, so a caller waiting
	 * on it to finish quitting gets no callback.
	 */
	public static void doSdkQuit(Runnable onQuit){
	    Log.d(TAG, "doSdkQuit");
        if(null != mSdk){
            Log.d(TAG, "doSdkQuit");
            mSdk._QddoSdkQuit(onQuit);
        }
	}

    /**
     * The lifecycle methods here and further down only forward when the SDK is set; they add no
     * state of their own.
     */
    public static void onResume(){
        if(null != mSdk){
            mSdk._QdonResume();
        }
    }
    public static void onPause(){
        if(null != mSdk){
            mSdk._QdonPause();
        }
    }
    public static void onActivityResult(int requestCode, int resultCode, Intent data){
        if(null != mSdk){
            mSdk._QdonActivityResult(requestCode, resultCode, data);
        }
    }

    public static void showDialog(String sTips,String sMsg){
        if(null != mSdk){
            mSdk._QdshowDialog(sTips, sMsg);
        }
    }
    /**
     * All sixteen values are passed positionally in the same order, and many share a type (six
     * leading ints, several Strings), so a reordering at either end still compiles but sends wrong
     * values.
     */
    public static void openPay(int OrderIDInt, int TotalAmount, int ID, int IAPID, int Num,  int Amount,
    		String sServerId, String sServerName,
    		String sCharUID, String sCharName,
    		float fxPrice, String sCurrencyName,
    		String sCurrencyCode, String sOrderIDStr, String sReserved, String sProductName){
        if(null != mSdk){
            mSdk._QdopenPay(OrderIDInt, TotalAmount, ID, IAPID, Num, Amount, sServerId, sServerName, sCharUID, sCharName, fxPrice, sCurrencyName, sCurrencyCode, sOrderIDStr, sReserved, sProductName);
        }
    }
    public static void openUserPanel() {
        if(null != mSdk) {
            mSdk._QdopenUserPanel();
        }
    }
    public static void sendSDKStatistic(int type, String strExtrInfo) {
        if(null != mSdk) {
            mSdk._QdSendStatistic(type, strExtrInfo);
        }
    }
    /**
     * Arguments pass straight through in declaration order; the same positional caution as openPay
     * applies to the adjacent int and String parameters.
     */
    public static void setUserInfo(int nLevel, int nVIPLevel, int nRestGold, String sRoleId, String sRoleName, String sServerId, String sServerName, int nCreateTime, String sReserved) {
        if(null != mSdk) {
            mSdk._QdsetUserInfo(nLevel, nVIPLevel, nRestGold, sRoleId, sRoleName, sServerId, sServerName, nCreateTime,  sReserved);
        }
    }
	/**
	 * callback is typed Object and passed on untouched; this class never calls it.
	 */
	public static void login(String strServerId, String strRoleId, String strReserved, Object callback){
	    Log.d(TAG, "login");
        if(null != mSdk){
            mSdk._Qdlogin(strServerId, strRoleId, strReserved, callback);
        }
	}
	public static void logout(String strServerId){
	    Log.d(TAG, "logout");
	    if(null != mSdk){
	        mSdk._Qdlogout(strServerId);
	    }
	}
	
	public static void onStart(){
	    Log.d(TAG, "onStart");
        if(null != mSdk){
            mSdk._QdonStart();
        }
	}
	public static void onStop(){
	    Log.d(TAG, "onStop");
        if(null != mSdk){
            mSdk._QdonStop();
        }
	}
	public static void onRestart(){
	    Log.d(TAG, "onRestart");
        if(null != mSdk){
            mSdk._QdonRestart();
        }
	}
	public static void onNewIntent(Intent intent){
	    Log.d(TAG, "onNewIntent");
        if(null != mSdk){
            mSdk._QdonNewIntent(intent);
        }
	}
	public static void onDestory(){
	    Log.d(TAG, "onDestory");
        if(null != mSdk){
            mSdk._QdonDestory();
        }
	}
	public static void exit(){
	    Log.d(TAG, "exit");
        if(null != mSdk){
            mSdk._Qdexit();
        }
	}
	
	/**
	 * Without an SDK this returns -3 instead of an SDK login state.
	 */
	public static int getLoginState(String serverId){
	    Log.d(TAG, "getLoginState");
        if(null != mSdk){
        	return mSdk._QdgetLoginState(serverId);
        }
		return -3;
	}
	/**
	 * The three String getters share one fallback text, so before init getChannelId and
	 * getPlatformAppId return this message rather than an id.
	 */
	public static String getError(String serverId){
	    Log.d(TAG, "getError");
        if(null != mSdk){
            return mSdk._QdgetError(serverId);
        }
        return "[FATAL ERROR] Platform SDK is not inited yet.";
	}

	public static String getChannelId() {
	    Log.d(TAG, "getChannelId");
        if(null != mSdk){
            return mSdk._QdgetChannelId();
        }
        return "[FATAL ERROR] Platform SDK is not inited yet.";
	}
	
	public static String getPlatformAppId(){
	    Log.d(TAG, "getPlatformAppId");
        if(null != mSdk){
            return mSdk._QdgetPlatformAppId();
        }
        return "[FATAL ERROR] Platform SDK is not inited yet.";
	}

	public static void playAnimation(){
	    Log.d(TAG, "playAnimation");
        if(null != mSdk){
            mSdk._QdplayAnimation();
        }
	}

    /**
     * Entry point for a login result; only onLoginInfo reaches the JSON, while loginState, result,
     * userId and sign are accepted but not included in it.
     */
    public static void loginResult(int loginState, String result,String userId,String sign,String[] onLoginInfo) {
        Log.d(TAG, "native loginResult");
        nativeLoginCallback(loginState,result,userId,sign,onLoginInfo);
    }

    /**
     * Unlike the forwarding methods, this works without an SDK because it routes to the script
     * side.
     */
    public static void logoutCallback() {
        Log.d(TAG, "native logoutCallback");
        nativeLogoutCallback();
    }

    private static void nativeLogoutCallback() {
        Log.e("x3dgame","nativeLogoutCallback call");
        // Signals the script side by the name "logout" with a null parameter.
        PlatformInterfaceManager.Instance().CallScriptFunc("logout", null);
    }

    /**
     * onLoginInfo is read as alternating key and value entries, so it needs an even length.
     */
    private static void nativeLoginCallback(int loginState, String result,String userId,String sign,String[] onLoginInfo) {
        JSONObject jo = new JSONObject();
        try {
            // Example: {"uid","42","zone","7"} builds {"uid":"42","zone":"7"}. A repeated key
            // keeps the later value, because put overwrites.
            for (int i = 0; i < onLoginInfo.length; i+=2) {
                jo.put(onLoginInfo[i], onLoginInfo[i+1]);
            }
            // Sends to the Unity GameObject "GameMain", method "LoginResult". Since this sits
            // inside the try after the loop, a JSONException from put skips the send and only
            // prints the stack trace.
            UnityPlayer.UnitySendMessage("GameMain","LoginResult",jo.toString());
        } catch ( JSONException e ) {
            e.printStackTrace();

        }
    }

    /**
     * sdkFunc selects the operation on the SDK side; param and param2 are passed as given.
     */
    public static void callSdkFunc(int sdkFunc, String param, int param2)
    {
        if(null != mSdk){
            mSdk._QdCallSdkFuncFromLua(sdkFunc, param, param2);
        }

    }

	/**
	 * No SDK check: the call always goes to the native method.
	 */
	public static void callScriptFunc(int sdkFunc, String paramName)
    {

        nativeCallScriptFunc(sdkFunc, paramName);
    }

    /**
     * Independent of the SDK; the script side receives "showExitDialog" with serverId as its
     * parameter.
     */
    public static void showExitDialog(String serverId){
        PlatformInterfaceManager.Instance().
                CallScriptFunc("showExitDialog",serverId);


    }

    public static void callQQVPlus(){
        if(null != mSdk){
            mSdk._QdQQVPlus();
        }
    }
    public static void callCheckPush(){
        if(null != mSdk){
            mSdk._QdCheckPush();
        }
    }

    public static boolean callOPPOisFromGameCenter(){
        Log.d(TAG, "callOPPOisFromGameCenter");
        if(null != mSdk){
            return mSdk._QdOPPOisFromGameCenter();
        }
        return false;
    }

    public static void callOPPOLaunchGameCenter(){
        if(null != mSdk){
            mSdk._QdOPPOLaunchGameCenter();
        }
    }

	 /**
	  * Unlike the other boolean getters, the fallback here is true, so before init callers see the
	  * visitor check as satisfied.
	  */
	 public static boolean callDefineVisitor(){
        if(null != mSdk){
            return mSdk._QdDefineVisitor();
        }
        return true;
    }

    public static void callAssociateAccount() {
        if(null != mSdk) {
            mSdk._QdAssociateAccount();
        }
    }
	
    public static void callLogoutOrBind() {
        if(null != mSdk) {
            mSdk._QdLogoutOrBind();
        }
    }


    public static void callOfficialAccount() {
        if(null != mSdk) {
            mSdk._QdOfficialAccount();
        }
    }

	public static void callUserRating() {
        if(null != mSdk) {
            mSdk._QdUserRating();
        }
    }

	public static void callNewPlayerTask(String sGameRole) {
        if(null != mSdk) {
            mSdk._QdNewPlayerTask(sGameRole);
        }
    }
	
	public static void callReceiveGold(String sGameRole) {
        if(null != mSdk) {
            mSdk._QdReceiveGold(sGameRole);
        }
    }
	
	public static void callEveryDaySign(String sGameRole) {
		Log.i(TAG, "callEveryDaySign");
        if(null != mSdk) {
            mSdk._QdEveryDaySign(sGameRole);
        }
    }
	
	public static void callFirstRecharge(String sGameRole) {
		Log.i(TAG, "callFirstRecharge");
        if(null != mSdk) {
            mSdk._QdFirstRecharge(sGameRole);
        }
    }
	
	public static void callShowVipDialog(String sGameRole) {
		Log.i(TAG, "callShowVipDialog");
        if(null != mSdk) {
            mSdk._QdShowVipDialog(sGameRole);
        }
    }

    /**
     * No game-role argument, unlike the daily-sign and recharge calls above.
     */
    public static void callFirstCreateRole() {
        Log.i(TAG, "first create role");
        if(null != mSdk) {
            mSdk._QdCallFirstCreateRole();
        }
    }

	public static void callUserCenter() {
        if(null != mSdk) {
            mSdk._QdUserCenter();
        }
    }

    public static void callOfficialWeb(){
        Log.e(TAG, "callOfficialWeb");
        if(null != mSdk){
            mSdk._QdOpenOfficialWeb();
        }
    }
    public static void callFBWeb(){
        Log.e(TAG, "callFBWeb");
        if(null != mSdk){
            mSdk._QdOpenFBWeb();
        }
    }
    /**
     * info is forwarded as one string; this class does not parse it.
     */
    public static void callItemConsume(String info){
        Log.e(TAG, "callItemConsume");
        if(null != mSdk){
            mSdk._QdItemConsume(info);
        }
    }
    /**
     * Implemented in native code; calling it before the library defining it is loaded throws
     * UnsatisfiedLinkError.
     */
    private static native void nativeCallScriptFunc(int sdkFunc, String paramName);
}
