/*
 * One leaderboard row as Gson reads it, with the JSON key "icon" mapped to iconUrl. point stays 0
 * and the strings stay null when their keys are missing, and color is kept as the raw string.
 */
package com.frame.mhy.taolumodule.model.bean.leaderboard;

import com.frame.mhy.taolumodule.model.bean.BaseBean;
import com.google.gson.annotations.SerializedName;

/**
 * One row of a leaderboard list.
 */
public class LeaderItemBean extends BaseBean {

    private String uid;
    private String name;
    private int point;
    @SerializedName("icon")
    private String iconUrl;
    private String color;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public int getPoint() {
        return point;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getColor() {
        return color;
    }
}
