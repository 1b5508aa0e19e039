package com.frame.mhy.netutil;

/**
 * Keeps the base URL that RetrofitFactory builds on.
 */
public class NetConfig {

    private static String mHost;

    public static void initConfig(String host) {
        mHost = host;
    }

    public static String getHost() {
        return mHost;
    }
}
