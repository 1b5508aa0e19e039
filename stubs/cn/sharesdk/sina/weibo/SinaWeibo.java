// Stand-in for ShareSDK's SinaWeibo platform (a sign-in and share service); not the real thing.
// It holds only the platform's name and sends nothing.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

    public static final String NAME = "SinaWeibo";
}
