package com.frame.mhy.taolumodule.model.factory;

import com.frame.mhy.taolumodule.model.bean.ConfigRootBean;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Holds the loaded config and parses config JSON.
 */
public class ConfigFactory {

    private static ConfigRootBean mRootBean;

    public static ConfigRootBean getRootBean() {
        return mRootBean;
    }

    public static void setRootBean(ConfigRootBean rootBean) {
        mRootBean = rootBean;
    }

    /**
     * @return the config, or null when json is not JSON or not code 0 with a res part
     */
    public static ConfigRootBean parse(String json) {
        try {
            ConfigRootBean rootBean = new Gson().fromJson(json, ConfigRootBean.class);
            return rootBean != null && rootBean.getCode() == 0 && rootBean.getRes() != null ? rootBean : null;
        } catch (JsonParseException e) {
            return null;
        }
    }
}
