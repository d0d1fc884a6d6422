/* STAND-IN for JShare (see JShareInterface): the platform's name. */
package cn.jiguang.share.qqmodel;

public class QQ {
    public static final String Name = "QQ";
}
