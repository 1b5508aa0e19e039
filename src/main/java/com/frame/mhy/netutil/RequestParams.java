package com.frame.mhy.netutil;

import java.util.HashMap;
import java.util.Map;

/**
 * Request parameters, sent by Retrofit as @QueryMap or @FieldMap.
 */
public class RequestParams extends HashMap<String, String> {

    private static final String tag = RequestParams.class.getSimpleName();

    public void printParams() {
        for (Map.Entry<String, String> param : entrySet()) {
            LogUtil.i(tag, param.getKey() + " = " + param.getValue());
        }
    }
}
