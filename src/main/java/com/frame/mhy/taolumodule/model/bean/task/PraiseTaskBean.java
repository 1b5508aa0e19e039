/*
 * Adds the rate-us dialog's text to the base task's name, enabled flag and coins, filled by Gson
 * from keys such as "btntitle" and "showclosebtn". comments stays null when the JSON has none.
 */
package com.frame.mhy.taolumodule.model.bean.task;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The rate-us task: dialog title, button text and the comments offered to copy.
 */
public class PraiseTaskBean extends BaseTaskBean {

    private String title;
    @SerializedName("btntitle")
    private String btnTitle;
    @SerializedName("showclosebtn")
    private boolean showCloseBtn;
    private List<String> comments;

    public String getTitle() {
        return title;
    }

    public String getBtnTitle() {
        return btnTitle;
    }

    public boolean isShowCloseBtn() {
        return showCloseBtn;
    }

    public List<String> getComments() {
        return comments;
    }
}
