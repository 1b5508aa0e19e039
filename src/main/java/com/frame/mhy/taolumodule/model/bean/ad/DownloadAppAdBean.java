/*
 * Holds one download-app ad setup as Gson parses it from JSON. The outer object carries the button
 * label, an on/off flag and a close-button flag, and its "app" array becomes a list of AppInfoBean
 * entries, each describing one app to show. Gson fills the fields straight from the JSON keys
 * named in @SerializedName, so the getters and setters serve only code that reads or edits the
 * bean afterwards.
 */
package com.frame.mhy.taolumodule.model.bean.ad;

import com.frame.mhy.taolumodule.model.bean.BaseBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DownloadAppAdBean extends BaseBean {

    @SerializedName("buttontext")
    private String buttonText;
    private boolean enabled;
    @SerializedName("showclosebtn")
    protected boolean showCloseBtn;
    @SerializedName("app")
    private List<AppInfoBean> appList;

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public List<AppInfoBean> getAppList() {
        return appList;
    }

    public void setAppList(List<AppInfoBean> appList) {
        this.appList = appList;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isShowCloseBtn() {
        return showCloseBtn;
    }

    public void setShowCloseBtn(boolean showCloseBtn) {
        this.showCloseBtn = showCloseBtn;
    }

    /**
     * One app entry. desc and name map to JSON keys of the same names, and the other fields map to
     * the shorter keys given in their annotations.
     */
    public static class AppInfoBean extends BaseBean {

        @SerializedName("img")
        private String logo;
        /**
         * Filled from the JSON key "package", which is a reserved word in Java and so cannot be a
         * field name.
         */
        @SerializedName("package")
        private String pkg;
        @SerializedName("downurl")
        private String downloadUrl;
        @SerializedName("schemeurl")
        private String schemeUrl;
        private String desc;
        private String name;
        @SerializedName("adimg")
        private String adImage;

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getPkg() {
            return pkg;
        }

        public void setPkg(String pkg) {
            this.pkg = pkg;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public String getSchemeUrl() {
            return schemeUrl;
        }

        public void setSchemeUrl(String schemeUrl) {
            this.schemeUrl = schemeUrl;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAdImage() {
            return adImage;
        }

        public void setAdImage(String adImage) {
            this.adImage = adImage;
        }

    }
}
