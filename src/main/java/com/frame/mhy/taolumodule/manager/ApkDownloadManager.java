/*
 * Queues APK downloads with the system DownloadManager through one process-wide instance.
 * downloadApk builds a file name from the URL path and places it under the app's external "apk"
 * directory. It then enqueues the request and appends the returned id to enqueueIds, which is
 * exposed through a getter. It returns false only when no target file is produced, which happens
 * when no sd card path is reported.
 */
package com.frame.mhy.taolumodule.manager;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.frame.mhy.netutil.LogUtil;
import com.frame.mhy.taolumodule.util.DeviceUtil;

import java.io.File;
import java.util.ArrayList;

public class ApkDownloadManager {
    private static final String tag = ApkDownloadManager.class.getSimpleName();
    private DownloadManager mDownloadManager;

    public DownloadManager getDownloadManager() {
        return mDownloadManager;
    }

    public void setDownloadManager(DownloadManager downloadManager) {
        mDownloadManager = downloadManager;
    }

    /**
     * Collects the id of every enqueued download in order; nothing here removes entries.
     */
    private ArrayList<Long> enqueueIds = new ArrayList<>();

    public ArrayList<Long> getEnqueueIds() {
        return enqueueIds;
    }

    public void setEnqueueIds(ArrayList<Long> enqueueIds) {
        this.enqueueIds = enqueueIds;
    }

    /**
     * The holder class is loaded on first call, so the JVM's class initialisation creates exactly
     * one instance lazily and without explicit locking.
     */
    public static ApkDownloadManager getInstance() {
        return ApkDownloadManagerHolder.INSTANCE;
    }

    public boolean downloadApk(Context context, String apkUrl) {
        boolean isNewDownload = false;
        String downloadFileName = getDownloadFileName(apkUrl);
        File apkFile = getDownloadFile(context, downloadFileName);
        if (apkFile == null) {
            return isNewDownload;
        }
        // Fetched afresh on every download, replacing any manager set through setDownloadManager.
        mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        request.setDestinationUri(Uri.fromFile(apkFile));

        long enqueueId = mDownloadManager.enqueue(request);
        enqueueIds.add(enqueueId);

        isNewDownload = true;
        return isNewDownload;
    }

    private String getDownloadFileName(String url) {
        String apkFileName = "";
        try {
            // Each dot that does not start ".apk" becomes an underscore. For example,
            // "/dl/app.1.2.apk" becomes "/dl/app_1_2.apk", and the last path segment then gives
            // "app_1_2.apk".
            apkFileName = Uri.parse(url).getPath().replaceAll("(?!\\.apk)\\.", "_");

            int index = apkFileName.lastIndexOf("/");
            if (index > 0) {
                apkFileName = apkFileName.substring(index + 1, apkFileName.length());
            }

            // A path such as "/dl/tool" ends as "tool.apk".
            if (!apkFileName.endsWith(".apk")) {
                apkFileName = apkFileName + ".apk";
            }
            LogUtil.i(tag, "download apk = " + apkFileName);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a URL with no path, falls back to a timestamp name so the
            // download can still go ahead.
            apkFileName = System.currentTimeMillis() + ".apk";
        }
        return apkFileName;
    }



    private File getDownloadFile(Context context, String apkFileName) {
        File apkFile = null;
        // Without a reported sd card path the result is null, and downloadApk queues nothing.
        String sdCardPath = DeviceUtil.getSdCardPath();
        if (!TextUtils.isEmpty(sdCardPath)) {
            String targetFileName = context.getExternalFilesDir("apk").getAbsolutePath() + File.separator + apkFileName;
            apkFile = new File(targetFileName);
            // The target directory is created on demand so the DownloadManager has a parent to
            // write into.
            if (!apkFile.getParentFile().exists()) {
                apkFile.getParentFile().mkdirs();
            }
        }
        return apkFile;
    }

    /**
     * Its only job is to hold the single instance behind getInstance.
     */
    private static class ApkDownloadManagerHolder {
        public static ApkDownloadManager INSTANCE = new ApkDownloadManager();
    }
}
