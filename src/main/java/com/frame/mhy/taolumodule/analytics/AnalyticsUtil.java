/*
 * Holds the fixed vocabulary for analytics reporting. Category and Action each map a constant to
 * the lowercase string returned by their getters, and Type separates screen views from events.
 */
package com.frame.mhy.taolumodule.analytics;

public class AnalyticsUtil {
    public enum Category{
        EVENT("event"),
        CONFIG("config"),
        EARN("earn"),
        DOWNLOAD("download"),
        VIRUS_SHARE("virus_share"),
        SHARE("share"),
        FOLLOW("follow"),
        SHOW_REWARDED_ADS("show_rewarded_ads"),
        LOAD_REWARDED_ADS("load_rewarded_ads"),
        REWARDED_ADS("rewarded_ads"),
        SHOW_INTERSTITIAL("show_interstitial"),
        LOAD_INTERSTITIAL("load_interstitial"),
        INTERSTITIAL("interstitial"),
        HOME_APP_AD("home_app_ad");

        /**
         * This is the value reported, not the constant's name; for example VIRUS_SHARE reports
         * "virus_share".
         */
        private String str;

        Category(String str) {
            this.str = str;
        }

        public String getCategory() {
            return str;
        }
    }
    /**
     * Some action strings, such as "download", "share" and "follow", also appear as category
     * strings, so a reported pair needs both parts to be read unambiguously.
     */
    public enum Action{
        APP_START("app_start"),
        NEXT("next"),
        CANCEL("cancel"),
        DOWNLOAD("download"),
        CLICK("click"),
        SHARE("share"),
        FOLLOW("follow"),
        SHOW("show"),
        SUCCESS("success"),
        FAILED("failed");

        private String str;

        Action(String str) {
            this.str = str;
        }

        public String getAction() {
            return str;
        }
    }
    /**
     * Type carries no string value; callers use the constant directly.
     */
    public enum Type{
        SCREEN,
        EVENT
    }
}
