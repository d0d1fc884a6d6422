package com.obvifen.x3dgame.lib;

import android.content.Intent;

/**
 * The platform SDK as PlatformHelper calls it.
 */
public interface IQdSDKAbstract {
    void _QdopenLogin();

    void _QdopenYYBLogin(int num);

    void _Qdlogin(String strServerId, String strRoleId, String strReserved, Object callback);

    void _Qdlogout(String strServerId);

    int _QdgetLoginState(String serverId);

    String _QdgetError(String serverId);

    String _QdgetChannelId();

    String _QdgetPlatformAppId();

    void _QdopenPay(int OrderIDInt, int TotalAmount, int ID, int IAPID, int Num, int Amount,
                    String sServerId, String sServerName,
                    String sCharUID, String sCharName,
                    float fxPrice, String sCurrencyName,
                    String sCurrencyCode, String sOrderIDStr, String sReserved, String sProductName);

    void _QdsetUserInfo(int nLevel, int nVIPLevel, int nRestGold, String sRoleId, String sRoleName, String sServerId, String sServerName, int nCreateTime, String sReserved);

    void _QdSendStatistic(int type, String strExtrInfo);

    void _QdCallSdkFuncFromLua(int sdkFunc, String param, int param2);

    void _QdopenUserPanel();

    void _QdplayAnimation();

    void _Qdexit();

    boolean _QdisSdkQuit();

    void _QddoSdkQuit(Runnable onQuit);

    void _QdshowDialog(String sTips, String sMsg);

    void _QdonStart();

    void _QdonResume();

    void _QdonPause();

    void _QdonStop();

    void _QdonRestart();

    void _QdonNewIntent(Intent intent);

    void _QdonActivityResult(int requestCode, int resultCode, Intent data);

    void _QdonDestory();

    void _QdOpenFacebook(String userID);

    void _QdOpenKakaotalk(String userID);

    void _QdOpenOfficialWeb();

    void _QdOpenFBWeb();

    void _QdQQVPlus();

    void _QdCheckPush();

    boolean _QdOPPOisFromGameCenter();

    void _QdOPPOLaunchGameCenter();

    boolean _QdDefineVisitor();

    void _QdAssociateAccount();

    void _QdLogoutOrBind();

    void _QdOfficialAccount();

    void _QdUserRating();

    void _QdUserCenter();

    void _QdNewPlayerTask(String sGameRole);

    void _QdReceiveGold(String sGameRole);

    void _QdEveryDaySign(String sGameRole);

    void _QdFirstRecharge(String sGameRole);

    void _QdShowVipDialog(String sGameRole);

    void _QdCallFirstCreateRole();

    void _QdItemConsume(String info);
}
