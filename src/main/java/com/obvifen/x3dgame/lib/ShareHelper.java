/*
 * Sends a local image to one of five social apps through the JShare library and reports completed
 * shares back to the script side. Init stores the activity context that every share method casts
 * and uses, and InitJShare initializes the library. Each share method checks that the target
 * client is valid, then posts to the UI thread a ShareParams carrying the given path. All five
 * hand the same listener to JShareInterface.share, and that listener forwards only completed
 * shares to PlatformInterfaceManager as ImageShare.
 */
package com.obvifen.x3dgame.lib;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.qqmodel.QZone;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;
import cn.jiguang.share.weibo.SinaWeibo;

import com.obvifen.x3dgame.X3DGameActivity;

import java.util.HashMap;

public class ShareHelper {
    /**
     * Set by Init and cast to X3DGameActivity by every share method. It must therefore be that
     * activity, and Init must run first; otherwise the cast fails or runOnUiThread is called on
     * null.
     */
    private static Context sContext;
    private static String TAG = "JSHARE";

    //Init
    public static void Init(Context context)
    {
        ShareHelper.sContext = context;
    }
    //初始化极光分享
    public static void InitJShare(Application app){
        // Debug mode is set before init so it is in effect from the start.
        JShareInterface.setDebugMode(true);
        JShareInterface.init(app);
    }

    //微信好友分享
    public static void WeChatImageShare(final String jsonStr){
        // When the target client is not valid, the request is dropped silently: no UI work, no
        // listener callback and no script call.
        if(JShareInterface.isClientValid(Wechat.Name)){

            X3DGameActivity ac=(X3DGameActivity)sContext;

            // The method returns at once; the share parameters are built and sent later on the
            // activity's UI thread.
            ac.runOnUiThread(new Runnable(){

                @Override
                public void run() {
                    ShareParams shareParams=new ShareParams();
                    //图片分享类型
                    shareParams.setShareType(2);
                    // The incoming string is used unchanged as the local image path, whatever the
                    // parameter name suggests.
                    shareParams.setImagePath(jsonStr);
                    JShareInterface.share(Wechat.Name,shareParams,mPlatActionListener);
                }
            });
        }
    }

    //微信朋友圈分享
    public static void WechatMomentsImageShare(final String jsonStr){
        if(JShareInterface.isClientValid(WechatMoments.Name)){

            X3DGameActivity ac=(X3DGameActivity)sContext;

            ac.runOnUiThread(new Runnable(){

                @Override
                public void run() {
                    ShareParams shareParams=new ShareParams();
                    shareParams.setShareType(2);
                    shareParams.setImagePath(jsonStr);
                    JShareInterface.share(WechatMoments.Name,shareParams,mPlatActionListener);
                }
            });
        }
    }
    //qq聊天分享
    public static void QQImageShare(final String jsonStr){
        if(JShareInterface.isClientValid(QQ.Name)){
            X3DGameActivity ac=(X3DGameActivity)sContext;

            ac.runOnUiThread(new Runnable(){

                @Override
                public void run() {
                    ShareParams shareParams=new ShareParams();
                    shareParams.setShareType(2);
                    shareParams.setImagePath(jsonStr);
                    JShareInterface.share(QQ.Name,shareParams,mPlatActionListener);
                }
            });
        }
    }
    //qq空间分享
    public static void QZoneImageShare(final String jsonStr){
        if(JShareInterface.isClientValid(QZone.Name)){
            X3DGameActivity ac=(X3DGameActivity)sContext;

            ac.runOnUiThread(new Runnable(){

                @Override
                public void run() {
                    ShareParams shareParams=new ShareParams();
                    shareParams.setShareType(2);
                    shareParams.setImagePath(jsonStr);
                    JShareInterface.share(QZone.Name,shareParams,mPlatActionListener);
                }
            });
        }
    }

    //新浪微博分享
    public static void SinaWeiboImageShare(final String jsonStr){
        if(JShareInterface.isClientValid(SinaWeibo.Name)){
            X3DGameActivity ac=(X3DGameActivity)sContext;

            ac.runOnUiThread(new Runnable(){

                @Override
                public void run() {
                    ShareParams shareParams=new ShareParams();
                    shareParams.setShareType(2);
                    shareParams.setImagePath(jsonStr);
                    JShareInterface.share(SinaWeibo.Name,shareParams,mPlatActionListener);
                }
            });
        }
    }

    /**
     * One listener shared by all five platforms; platform.getName() tells them apart in the log
     * and in the script call.
     */
    private static PlatActionListener mPlatActionListener = new PlatActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            Log.e(TAG,"JShare "+platform.getName()+" imgae share success");
            // Only a completed share reaches the script, as ImageShare with the platform name.
            // Error and cancel only log.
            PlatformInterfaceManager.Instance().CallScriptFunc("ImageShare",platform.getName());
        }

        @Override
        public void onError(Platform platform, int i, int i1, Throwable throwable) {
            Log.e(TAG,"JShare "+platform.getName()+" imgae share success");
        }

        @Override
        public void onCancel(Platform platform, int i) {
            Log.e(TAG,"JShare "+platform.getName()+" imgae share success");
        }
    };

}
