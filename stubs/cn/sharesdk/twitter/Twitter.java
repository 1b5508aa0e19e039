// Stand-in for ShareSDK's Twitter platform (a sign-in and share service); not the real thing.
// It holds only the platform's name and sends nothing.
package cn.sharesdk.twitter;

public class Twitter {

    public static final String NAME = "Twitter";
}
