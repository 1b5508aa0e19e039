/*
 * Lists the social platforms, each with a name that callers match case-insensitively through
 * equalsIgnoreCase.
 */
package com.frame.mhy.taolumodule.util;

/**
 * 平台相关的工具类
 */
public class PlatFormUtil {

    /**
     * 社交平台，名字与配置里的platform一致
     */
    public enum SocialPlatform {
        PLATFORM_QQ("QQ"),
        PLATFORM_QZONE("QZone"),
        PLATFORM_WECHAT("Wechat"),
        PLATFORM_WECHATMOMENTS("WechatMoments"),
        PLATFORM_SINAWEIBO("SinaWeibo"),
        PLATFORM_FACEBOOK("Facebook"),
        PLATFORM_TWITTER("Twitter");

        private final String name;

        SocialPlatform(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        // null never matches
        public boolean equalsIgnoreCase(String name) {
            // The match ignores case but not spacing: "qzone" matches PLATFORM_QZONE, while "Q
            // Zone" does not.
            return this.name.equalsIgnoreCase(name);
        }
    }
}
