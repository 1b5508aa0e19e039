/*
 * Static helpers that read device facts from Android services and Locale. The SD card, MAC and
 * IMEI getters turn an unavailable state, a null value or any exception into an empty string
 * instead of failing.
 */
package com.frame.mhy.taolumodule.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * 设备相关的工具类
 */
public class DeviceUtil {

    /**
     * 获取屏幕高度(像素)
     */
    public static int getDisplayH(Context context) {
        // Pixel sizes come from the resources' display metrics, which follow the current
        // orientation.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取屏幕宽度(像素)
     */
    public static int getDisplayW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取SD卡路径，没有挂载时返回""
     */
    public static String getSdCardPath() {
        // Any state other than MEDIA_MOUNTED, read-only included, counts as unavailable.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "";
        }
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * 获取mac地址，失败时返回""
     */
    public static String getMacAddress(Context context) {
        try {
            // Goes through the application context for the Wi-Fi service. A null service or null
            // connection info ends in the catch as a NullPointerException and yields "".
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifiManager.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取IMEI，没有权限或失败时返回""
     */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId can return null, for example on devices without telephony; that case is
            // mapped to "" like a failure.
            String imei = telephonyManager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            // SecurityException when READ_PHONE_STATE is not granted
            return "";
        }
    }

    /**
     * 获取当前系统语言
     */
    public static String getCurrentLanguage() {
        // Returns the language code alone, e.g. "en" for en_US, dropping the country.
        return Locale.getDefault().getLanguage();
    }
}
