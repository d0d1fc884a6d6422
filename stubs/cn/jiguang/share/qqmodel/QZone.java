/* STAND-IN for JShare (see JShareInterface): the platform's name. */
package cn.jiguang.share.qqmodel;

public class QZone {
    public static final String Name = "QZone";
}
