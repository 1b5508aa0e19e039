// Stand-in for ShareSDK, a sign-in and share service; not the real thing. It keeps what it is
// given and sends nothing.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {

    private static String sAppKey;
    private static final HashMap<String, HashMap<String, Object>> sDevInfos = new HashMap<>();

    public static void initSDK(Context context, String appKey) {
        sAppKey = appKey;
    }

    public static void setPlatformDevInfo(String platform, HashMap<String, Object> devInfo) {
        sDevInfos.put(platform, devInfo);
    }

    public static String getAppKey() {
        return sAppKey;
    }

    public static HashMap<String, Object> getPlatformDevInfo(String platform) {
        return sDevInfos.get(platform);
    }
}
