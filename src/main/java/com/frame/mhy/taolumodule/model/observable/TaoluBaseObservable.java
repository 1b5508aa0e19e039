/*
 * Builds the parameter maps that requests in this package send. getDefaultRequestParams fills app,
 * system and language fields from the Context and Build, and getUidRequestParams starts from the
 * player uid; both then copy the caller's entries on top. Each returns a new map and leaves the
 * caller's map unchanged, and subclasses inherit these static helpers.
 */
package com.frame.mhy.taolumodule.model.observable;

import android.content.Context;
import android.os.Build;

import com.frame.mhy.netutil.RequestParams;
import com.frame.mhy.taolumodule.util.CtxUtil;
import com.frame.mhy.taolumodule.util.DeviceUtil;
import com.frame.mhy.taolumodule.util.MD5;
import com.frame.mhy.taolumodule.util.PlayerUtil;

import java.util.Map;

public abstract class TaoluBaseObservable {
    public static RequestParams getDefaultRequestParams(Context context, RequestParams params) {
        return getDefaultRequestParams(context, params, false);
    }

    public static RequestParams getDefaultRequestParams(Context context, RequestParams params,
                                                        boolean md5) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("platform", "android");
        // With md5 true the package name is sent hashed instead of plain, and a null context sends
        // an empty package.
        requestParams.put("package", context == null ? "" : (md5 ? MD5.md5(context.getPackageName()) :
                context.getPackageName()));
        requestParams.put("appvername", CtxUtil.getVersionName(context));
        // The version code is made a string by concatenation, because the map's entries are String
        // to String.
        requestParams.put("appvercode", "" + CtxUtil.getVersionCode(context));
        requestParams.put("sys_name", "android");
        requestParams.put("sys_ver", Build.VERSION.RELEASE);
        requestParams.put("sys_model", Build.MODEL);
        requestParams.put("channel", CtxUtil.getChannel(context));
        requestParams.put("sys_language", DeviceUtil.getCurrentLanguage());
        requestParams.put("taolu_version", "3");

        // Caller entries are put last, so a caller key such as "platform" replaces the default
        // value.
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                requestParams.put(param.getKey(), param.getValue());
            }
        }
        return requestParams;
    }

    public static RequestParams getUidRequestParams(Context context, RequestParams params) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", PlayerUtil.getUid(context));
        // Same order here, so a caller "id" overrides the uid.
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                requestParams.put(param.getKey(), param.getValue());
            }
        }
        return requestParams;
    }
}
