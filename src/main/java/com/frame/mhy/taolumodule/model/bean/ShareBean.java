/*
 * Holds the share screen's settings as Gson fills them from the config, with @SerializedName
 * mapping lower-case JSON keys such as "shareurl" onto the fields. The copy constructor duplicates
 * every field, so a caller can change shareText, the only field with a setter, without touching
 * the bean it copied.
 */
package com.frame.mhy.taolumodule.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The share screen's setup, from the config's "share" part.
 */
public class ShareBean extends BaseBean {

    private String title;
    private String content;
    @SerializedName("coinicon")
    private String coinIcon;
    @SerializedName("shareurl")
    private String shareUrl;
    @SerializedName("sharetext")
    private String shareText;
    @SerializedName("sharebutton")
    private String shareButton;
    /**
     * Gson reads this only from the key "coustomui"; when that key is missing the value stays
     * false.
     */
    @SerializedName("coustomui")
    private boolean coustomUi;
    @SerializedName("showclosebtn")
    private boolean showCloseBtn;
    @SerializedName("gaincoinsbutton")
    private String gainCoinsButton;

    public ShareBean() {
    }

    /**
     * Copies field by field; a null bean throws NullPointerException.
     */
    public ShareBean(ShareBean bean) {
        title = bean.title;
        content = bean.content;
        coinIcon = bean.coinIcon;
        shareUrl = bean.shareUrl;
        shareText = bean.shareText;
        shareButton = bean.shareButton;
        coustomUi = bean.coustomUi;
        showCloseBtn = bean.showCloseBtn;
        gainCoinsButton = bean.gainCoinsButton;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCoinIcon() {
        return coinIcon;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getShareButton() {
        return shareButton;
    }

    public boolean isCoustomUi() {
        return coustomUi;
    }

    public boolean isShowCloseBtn() {
        return showCloseBtn;
    }

    public String getGainCoinsButton() {
        return gainCoinsButton;
    }
}
