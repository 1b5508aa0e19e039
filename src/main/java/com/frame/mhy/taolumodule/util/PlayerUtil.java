package com.frame.mhy.taolumodule.util;

import android.content.Context;

/**
 * 玩家相关的工具类
 */
public class PlayerUtil {

    /**
     * Starts empty and is held only in memory, so until setUserName is called, requests send an
     * empty name.
     */
    private static String userName = "";

    /**
     * 获取玩家的uid
     * @param context 上下文
     * @return uid
     */
    public static final String getUid(Context context){
        // Derived from MAC address plus IMEI, so it stays the same for a device across calls.
        return MD5.md5(DeviceUtil.getMacAddress(context)+DeviceUtil.getIMEI(context));
    }

    /**
     * 获取玩家的名字
     * @return 玩家的名字
     */
    public static String getUserName(){
        return userName;
    }

    /**
     * 设置玩家的名字
     * @param userName 玩家的名字
     */
    public static void setUserName(String userName){
        PlayerUtil.userName = userName;
    }
}
