/*
 * Models the top level of the config response as Gson maps it: a message, a numeric code and a res
 * payload. ResBean groups the parts the module reads: config info, task list, task priority, share
 * data, the downloadable-app ad list and the leaderboard tab titles. SerializedName renames the
 * JSON keys that differ from the field names. Any part missing from the JSON stays null, and code
 * stays 0.
 */
package com.frame.mhy.taolumodule.model.bean;

import com.frame.mhy.taolumodule.model.bean.ad.DownloadAppAdBean;
import com.frame.mhy.taolumodule.model.bean.leaderboard.LeaderTitleBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConfigRootBean extends BaseBean {

    private String msg;
    private int code;
    private ResBean res;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    /**
     * Declares a checked Exception although the body only assigns, so every caller must catch it
     * or declare it.
     */
    public void setCode(int code) throws Exception {
        this.code = code;
    }

    public ResBean getRes() {
        return res;
    }

    public void setRes(ResBean res) {
        this.res = res;
    }

    public static class ResBean extends BaseBean{
        @SerializedName("configinfo")
        private ConfigInfoBean configInfo;
        @SerializedName("tasklist")
        private TaskListBean taskList;
        /**
         * A list of plain strings kept in JSON order; null when "taskpriority" is absent.
         */
        @SerializedName("taskpriority")
        private List<String> taskPriority;
        @SerializedName("share")
        private ShareBean shareBean;
        @SerializedName("downloadlist")
        private DownloadAppAdBean downloadAppAdBean;
        /**
         * Mapped from the JSON key "leaderboard" by field name; each entry describes one
         * leaderboard title.
         */
        private List<LeaderTitleBean> leaderboard;

        public ConfigInfoBean getConfigInfo() {
            return configInfo;
        }

        public void setConfigInfo(ConfigInfoBean configInfo) {
            this.configInfo = configInfo;
        }

        public TaskListBean getTaskList() {
            return taskList;
        }

        public void setTaskList(TaskListBean taskList) {
            this.taskList = taskList;
        }

        public List<String> getTaskPriority() {
            return taskPriority;
        }

        public void setTaskPriority(List<String> taskPriority) {
            this.taskPriority = taskPriority;
        }

        public ShareBean getShareBean() {
            return shareBean;
        }

        public void setShareBean(ShareBean shareBean) {
            this.shareBean = shareBean;
        }

        public DownloadAppAdBean getDownloadAppAdBean() {
            return downloadAppAdBean;
        }

        public void setDownloadAppAdBean(DownloadAppAdBean downloadAppAdBean) {
            this.downloadAppAdBean = downloadAppAdBean;
        }

        public List<LeaderTitleBean> getLeaderboard() {
            return leaderboard;
        }

        public void setLeaderboard(List<LeaderTitleBean> leaderboard) {
            this.leaderboard = leaderboard;
        }
    }
}
