// Stand-in for ShareSDK's Facebook platform (a sign-in and share service); not the real thing.
// It holds only the platform's name and sends nothing.
package cn.sharesdk.facebook;

public class Facebook {

    public static final String NAME = "Facebook";
}
