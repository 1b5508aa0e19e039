/*
 * Reports a share's outcome for each platform name: cancelled, failed with its error, or
 * succeeded.
 */
package com.frame.mhy.taolumodule.task;

/**
 * 分享结果的回调，platform为平台名字
 */
public interface OnShareListener {

    void onShareCancel(String platform);

    void onShareError(String platform, Throwable throwable);

    void onShareSuccess(String platform);
}
