/*
 * Reports an app download's outcome: the error, or the app's name on success.
 */
package com.frame.mhy.taolumodule.task;

/**
 * 下载应用结果的回调
 */
public interface OnDownloadListener {

    void onDownloadError(Throwable e);

    void onDownloadSuccess(String appName);
}
