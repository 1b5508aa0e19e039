/*
 * Static helpers that read this app's own package metadata, copy text to the clipboard, check
 * whether another package is installed, and read a channel string from the installed APK's zip
 * entry names. The version getters share getPackageInfo, whose static cache keeps the first
 * successful lookup for all later calls.
 */
package com.frame.mhy.taolumodule.util;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CtxUtil {
	private static PackageInfo sPkgInfo = null; // 防止多次被调

	public static PackageInfo getPackageInfo(Context context) {
		try {
			// Once cached, the info is returned whatever context is passed; while it is still
			// null, each call with a context retries, and a failed lookup is logged and leaves
			// null.
			if (sPkgInfo == null && context != null) {
				sPkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
						PackageManager.GET_ACTIVITIES
						| PackageManager.GET_RECEIVERS
						| PackageManager.GET_SERVICES
						| PackageManager.GET_PROVIDERS
						| PackageManager.GET_INSTRUMENTATION
						| PackageManager.GET_SIGNATURES
						| PackageManager.GET_GIDS
						| PackageManager.GET_PERMISSIONS
						| PackageManager.GET_CONFIGURATIONS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sPkgInfo;
	}

	public static int getVersionCode(Context context) {
		int versionCode = 0;
		if (context != null) {
			PackageInfo pi = getPackageInfo(context);
			if (pi != null) {
				versionCode = pi.versionCode;
			}
		}
		return versionCode;
	}

	public static String getVersionName(Context context) {
		String versionName = null;
		if (context != null) {
			PackageInfo pi = getPackageInfo(context);
			if (pi != null) {
				versionName = pi.versionName;
			}
		}
		return versionName;
	}

	@SuppressLint("NewApi")
	public static boolean copyTextClipboard(Context context, String label, String content) {
		boolean ret = false;
		// A null context or any clipboard error is caught here, so the method gives false instead
		// of throwing.
		try {
			ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText(label, content);
			clipboard.setPrimaryClip(clip);
			ret =  true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	// 渠道号取自APK中名字含 "adeskchannel" 的条目，第一个 "_" 之后的部分
	public static String getChannel(Context context) {
		ApplicationInfo appinfo = context.getApplicationInfo();
		if (appinfo == null) return "";
		String sourceDir = appinfo.sourceDir;
		String ret = "";
		ZipFile zipFile = null;
		try {
			// The APK at sourceDir is scanned as a zip in entry order and only the first matching
			// name is kept; an IOException leaves ret empty.
			zipFile = new ZipFile(sourceDir);
			Enumeration<?> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				String entryName = entry.getName();
				if (entryName.contains("adeskchannel")) {
					ret = entryName;
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} 
		}
		// Example: META-INF/adeskchannel_abc_1 yields abc_1. A name with no underscore, or one
		// ending in it such as x_, splits into fewer than two parts, since split drops trailing
		// empty strings, and yields the empty string.
		String[] split = ret.split("_");
		if (split != null && split.length >= 2) {
					return ret.substring(split[0].length() + 1);
		} else {
			return "";
		}
	}
	public static boolean isAppInstalled(Context context, String packageName) {
		boolean appInstalled = false;
		if (!TextUtils.isEmpty(packageName)) {
			PackageInfo packageInfo = null;
			try {
				// Flags 0 request no extra data; a missing package throws and is caught, so
				// packageInfo stays null and the result is false, while empty names skip the
				// lookup entirely.
				packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (packageInfo != null) {
				appInstalled = true;
			} else {
				appInstalled = false;
			}
		} else {
			appInstalled = false;
		}
		return appInstalled;
	}
}
