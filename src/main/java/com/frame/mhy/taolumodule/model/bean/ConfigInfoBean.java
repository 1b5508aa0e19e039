/*
 * Holds the app configuration as Gson maps it from JSON, using SerializedName where the JSON keys
 * differ from the field names. Fields absent from the JSON stay null, and reward stays 0.
 * containPlatform and getPlatformKeyBean walk platformKeyList with the same three-way match rule.
 * For any platform, containPlatform is true exactly when getPlatformKeyBean returns non-null, so
 * changing the rule in one means changing it in the other. AdConfig, PlatformKeyBean and CoinHint
 * are nested JSON objects with plain getters and setters.
 */
package com.frame.mhy.taolumodule.model.bean;

import android.text.TextUtils;

import com.frame.mhy.taolumodule.util.PlatFormUtil.SocialPlatform;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConfigInfoBean extends BaseBean {
    private String mobkey;
    /**
     * May be null when the JSON lacks "platformkey"; both lookups then report no match.
     */
    @SerializedName("platformkey")
    private List<PlatformKeyBean> platformKeyList;
    @SerializedName("redirecturi")
    private String redirectUri;
    @SerializedName("adconfig")
    private AdConfig adConfig;
    @SerializedName("coinhint")
    private CoinHint coinHint;
    @SerializedName("currency")
    private String coinName;
    /**
     * Mapped from a JSON key of the same name; stays 0 when absent.
     */
    private int reward;

    public String getMobkey() {
        return mobkey;
    }

    public void setMobkey(String mobkey) {
        this.mobkey = mobkey;
    }

    public List<PlatformKeyBean> getPlatformKeyList() {
        return platformKeyList;
    }

    public void setPlatformKeyList(List<PlatformKeyBean> platformKeyList) {
        this.platformKeyList = platformKeyList;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public void setRedirectUri(String redirectUri) {
        this.redirectUri = redirectUri;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public void setAdConfig(AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    public CoinHint getCoinHint() {
        return coinHint;
    }

    public void setCoinHint(CoinHint coinHint) {
        this.coinHint = coinHint;
    }

    public String getCoinName() {
        return coinName;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    // QZone is served by the QQ key and WeChat Moments by the WeChat key
    public boolean containPlatform(SocialPlatform platform) {
        // Stops at the first match. A null list or null platform gives false, and null entries are
        // skipped.
        boolean isContain = false;
        if (platformKeyList == null || platform == null) {
            return isContain;
        }
        for (PlatformKeyBean platformKeyBean : platformKeyList) {
            if (platformKeyBean == null) {
                continue;
            }

            // There are three alternatives: a case-insensitive name match, a QZone request met by
            // an entry named as QQ, or a Moments request met by an entry named as WeChat. For
            // example, with entries ["qq"], asking for QZone returns true. The emptiness checks
            // stop blank names from matching and keep a null entry platform from being
            // dereferenced.
            if ((!TextUtils.isEmpty(platform.getName()) && platform.getName().equalsIgnoreCase(platformKeyBean.getPlatform()))
                    || (!TextUtils.isEmpty(platformKeyBean.getPlatform()) && SocialPlatform.PLATFORM_QZONE.equalsIgnoreCase(platform.getName()) && platformKeyBean.getPlatform().equalsIgnoreCase(SocialPlatform.PLATFORM_QQ.getName()))
                    || (!TextUtils.isEmpty(platformKeyBean.getPlatform()) && SocialPlatform.PLATFORM_WECHATMOMENTS.equalsIgnoreCase(platform.getName()) && platformKeyBean.getPlatform().equalsIgnoreCase(SocialPlatform.PLATFORM_WECHAT.getName()))) {

                isContain = true;
                break;
            }
        }
        return isContain;
    }
    /**
     * Uses the same match rule as containPlatform but returns the first matching entry itself. A
     * QZone or Moments request can therefore return the QQ or WeChat entry, with that entry's key
     * and secret. It returns null on a null list, a null platform or no match.
     */
    public PlatformKeyBean getPlatformKeyBean(SocialPlatform platform) {
        PlatformKeyBean keyBean = null;
        if (platformKeyList == null || platform == null) {
            return keyBean;
        }

        for (PlatformKeyBean platformKeyBean : platformKeyList) {
            if (platformKeyBean == null) {
                continue;
            }

            if ((!TextUtils.isEmpty(platform.getName()) && platform.getName().equalsIgnoreCase(platformKeyBean.getPlatform()))
                    || (!TextUtils.isEmpty(platformKeyBean.getPlatform()) && SocialPlatform.PLATFORM_QZONE.equalsIgnoreCase(platform.getName()) && platformKeyBean.getPlatform().equalsIgnoreCase(SocialPlatform.PLATFORM_QQ.getName()))
                    || (!TextUtils.isEmpty(platformKeyBean.getPlatform()) && SocialPlatform.PLATFORM_WECHATMOMENTS.equalsIgnoreCase(platform.getName()) && platformKeyBean.getPlatform().equalsIgnoreCase(SocialPlatform.PLATFORM_WECHAT.getName()))) {
                keyBean = platformKeyBean;
                break;
            }
        }
        return keyBean;
    }

    /**
     * The JSON "key" is stored as appid, and "unitids" holds the per-format unit ids.
     */
    public static class AdConfig extends BaseBean {

        @SerializedName("key")
        private String appid;
        @SerializedName("unitids")
        private UnitIdBean unitId;

        public UnitIdBean getUnitId() {
            return unitId;
        }

        public void setUnitId(UnitIdBean unitId) {
            this.unitId = unitId;
        }

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        /**
         * Each field is the unit id for one ad format. "native" is a Java keyword, so that field
         * is named nativeId.
         */
        public static class UnitIdBean extends BaseBean {
            private String banner;
            private String interstitial;
            @SerializedName("rewardedvideo")
            private String rewardedVideo;
            @SerializedName("native")
            private String nativeId;

            public String getBanner() {
                return banner;
            }

            public void setBanner(String banner) {
                this.banner = banner;
            }

            public String getInterstitial() {
                return interstitial;
            }

            public void setInterstitial(String interstitial) {
                this.interstitial = interstitial;
            }

            public String getRewardedVideo() {
                return rewardedVideo;
            }

            public void setRewardedVideo(String rewardedVideo) {
                this.rewardedVideo = rewardedVideo;
            }

            public String getNativeId() {
                return nativeId;
            }

            public void setNativeId(String nativeId) {
                this.nativeId = nativeId;
            }
        }


    }

    /**
     * One entry per social platform. The platform string is compared case-insensitively with
     * SocialPlatform names by the lookups above.
     */
    public static class PlatformKeyBean extends BaseBean {

        private String key;
        private String platform;
        private String secret;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public String getSecret() {
            return secret;
        }

        public void setSecret(String secret) {
            this.secret = secret;
        }
    }

    /**
     * A message and two button labels, read from the JSON keys "msg", "button_get" and
     * "button_relive".
     */
    public static class CoinHint extends BaseBean {


        private String msg;
        @SerializedName("button_get")
        private String buttonGet;
        @SerializedName("button_relive")
        private String buttonRelive;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getButtonGet() {
            return buttonGet;
        }

        public void setButtonGet(String buttonGet) {
            this.buttonGet = buttonGet;
        }

        public String getButtonRelive() {
            return buttonRelive;
        }

        public void setButtonRelive(String buttonRelive) {
            this.buttonRelive = buttonRelive;
        }
    }
}
