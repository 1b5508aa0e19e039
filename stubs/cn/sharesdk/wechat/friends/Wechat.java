// Stand-in for ShareSDK's Wechat platform (a sign-in and share service); not the real thing.
// It holds only the platform's name and sends nothing.
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";
}
