/* STAND-IN for JShare (see JShareInterface): the platform's name. */
package cn.jiguang.share.weibo;

public class SinaWeibo {
    public static final String Name = "SinaWeibo";
}
