/* STAND-IN for JShare (see JShareInterface): the platform's name. */
package cn.jiguang.share.wechat;

public class WechatMoments {
    public static final String Name = "WechatMoments";
}
