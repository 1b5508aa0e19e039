// Stand-in for ShareSDK's QQ platform (a sign-in and share service); not the real thing.
// It holds only the platform's name and sends nothing.
package cn.sharesdk.tencent.qq;

public class QQ {

    public static final String NAME = "QQ";
}
