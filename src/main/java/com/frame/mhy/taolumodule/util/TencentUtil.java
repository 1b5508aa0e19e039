/*
 * Opens a QQ group join page by building an ACTION_VIEW intent from a fixed deep-link URI with the
 * group key appended at the end, and returns whether an activity accepted it.
 */
package com.frame.mhy.taolumodule.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.frame.mhy.netutil.LogUtil;

/**
 * 腾讯相关的工具类
 */
public class TencentUtil {

    private static final String tag = TencentUtil.class.getSimpleName();

    /**
     * 加入QQ群
     * @param context 上下文
     * @param key 群的key
     * @return 没有能打开的应用或打开失败时返回false
     */
    public static boolean joinQQGroup(Context context, String key) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        // Resolving the intent first means that when no installed app handles the scheme, the
        // method logs and returns false instead of reaching startActivity.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            LogUtil.e(tag, "joinQQGroup", "no activity for qq group");
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtil.e(tag, "joinQQGroup", e.getMessage());
            return false;
        }
    }
}
