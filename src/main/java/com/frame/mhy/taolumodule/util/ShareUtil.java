/*
 * Sets up the ShareSDK library from server-provided configuration and launches Android share
 * intents. initShareSdk reads keys from ConfigFactory's root bean and registers each recognised
 * platform entry through the private init helpers. Sharing itself does not go through the SDK: the
 * four-argument share maps a platform to a target app package and activity, and the five-argument
 * share builds an ACTION_SEND intent and starts it only if some activity can handle it.
 * shareResDrawable first turns a resource into a file so it can be shared by path.
 */
package com.frame.mhy.taolumodule.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;

import com.frame.mhy.netutil.LogUtil;
import com.frame.mhy.taolumodule.model.bean.ConfigInfoBean;
import com.frame.mhy.taolumodule.model.bean.ConfigRootBean;
import com.frame.mhy.taolumodule.model.factory.ConfigFactory;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 分享工具类
 */
public class ShareUtil {

    private final static String tag = ShareUtil.class.getSimpleName();

    /**
     * 初始化ShareSdk
     * @param context 上下文
     * @return 是否成功
     */
    public static boolean initShareSdk(Context context)
    {
        // The whole chain down to the platform key list must be present; otherwise false is
        // returned and ShareSDK is not initialised at all.
        ConfigRootBean rootBean = ConfigFactory.getRootBean();
        if (rootBean == null
                || rootBean.getRes() == null
                || rootBean.getRes().getConfigInfo() == null
                || rootBean.getRes().getConfigInfo().getPlatformKeyList() == null)
        {
            return false;
        }

        ConfigInfoBean configInfoBean = rootBean.getRes().getConfigInfo();
        LogUtil.i(tag, "mobkey = " + configInfoBean.getMobkey());

        // initSDK runs with the mob key before the loop, so every platform registration below
        // comes after initialisation.
        ShareSDK.initSDK(context ,configInfoBean.getMobkey());
        // Platform names match case-insensitively; null entries and unrecognised names are
        // skipped, and the method still returns true even when no platform was registered.
        for (ConfigInfoBean.PlatformKeyBean keyBean :configInfoBean.getPlatformKeyList())
        {
            if(keyBean == null)
                continue;

            if(PlatFormUtil.SocialPlatform.PLATFORM_QQ.equalsIgnoreCase(keyBean.getPlatform()))
            {
                initQQ(keyBean.getKey(), keyBean.getSecret());
            }
            else if(PlatFormUtil.SocialPlatform.PLATFORM_WECHAT.equalsIgnoreCase(keyBean.getPlatform()))
            {
                initWechat(keyBean.getKey(), keyBean.getSecret());
            }
            else if(PlatFormUtil.SocialPlatform.PLATFORM_SINAWEIBO.equalsIgnoreCase(keyBean.getPlatform()))
            {
                // Weibo, Twitter and Facebook all receive the same redirect URI from the config;
                // QQ and WeChat take none.
                initSinaWeibo(keyBean.getKey(), keyBean.getSecret(), configInfoBean.getRedirectUri());
            }
            else if(PlatFormUtil.SocialPlatform.PLATFORM_TWITTER.equalsIgnoreCase(keyBean.getPlatform()))
            {
                initTwitter(keyBean.getKey(), keyBean.getSecret(), configInfoBean.getRedirectUri());
            }
            else if(PlatFormUtil.SocialPlatform.PLATFORM_FACEBOOK.equalsIgnoreCase(keyBean.getPlatform()))
            {
                initFacebook(keyBean.getKey(), keyBean.getSecret(), configInfoBean.getRedirectUri());
            }
        }
        return true;
    }

    private static void initQQ(String key, String secret)
    {
        LogUtil.i(tag, "initQQ key = " + key);

        // Each helper maps the configured key and secret onto its platform's field names: QQ takes
        // AppId and AppKey, WeChat AppId and AppSecret, Weibo AppKey and AppSecret, and Twitter
        // and Facebook ConsumerKey and ConsumerSecret; all set ShareByAppClient and Enable to the
        // string true.
        HashMap<String,Object> hashMap = new HashMap<String, Object>();
        hashMap.put("AppId", key);
        hashMap.put("AppKey", secret);
        hashMap.put("ShareByAppClient", "true");
        hashMap.put("Enable", "true");
        ShareSDK.setPlatformDevInfo(QQ.NAME, hashMap);
    }

    private static void initWechat(String key, String secret)
    {
        LogUtil.i(tag, "initWechat key = " + key);

        HashMap<String,Object> hashMap = new HashMap<String, Object>();
        hashMap.put("AppId", key);
        hashMap.put("AppSecret", secret);
        hashMap.put("ShareByAppClient", "true");
        hashMap.put("Enable", "true");
        ShareSDK.setPlatformDevInfo(Wechat.NAME, hashMap);
    }

    private static void initSinaWeibo(String key, String secret, String callbackUrl)
    {
        LogUtil.i(tag, "initSinaWeibo key = " + key + ", callbackUrl = " + callbackUrl);

        HashMap<String,Object> hashMap = new HashMap<String, Object>();
        hashMap.put("AppKey", key);
        hashMap.put("AppSecret", secret);
        hashMap.put("RedirectUrl", callbackUrl);
        hashMap.put("ShareByAppClient", "true");
        hashMap.put("Enable", "true");
        ShareSDK.setPlatformDevInfo(SinaWeibo.NAME, hashMap);
    }

    private static void initTwitter(String key, String secret, String callbackUrl)
    {
        LogUtil.i(tag, "initTwitter key = " + key + ", callbackUrl = " + callbackUrl);

        HashMap<String,Object> hashMap = new HashMap<String, Object>();
        hashMap.put("ConsumerKey", key);
        hashMap.put("ConsumerSecret", secret);
        hashMap.put("CallbackUrl", callbackUrl);
        hashMap.put("ShareByAppClient", "true");
        hashMap.put("Enable", "true");
        ShareSDK.setPlatformDevInfo(Twitter.NAME, hashMap);
    }

    private static void initFacebook(String key, String secret, String callbackUrl)
    {
        LogUtil.i(tag, "initFacebook key = " + key + ", callbackUrl = " + callbackUrl);

        HashMap<String,Object> hashMap = new HashMap<String, Object>();
        hashMap.put("ConsumerKey", key);
        hashMap.put("ConsumerSecret", secret);
        hashMap.put("CallbackUrl", callbackUrl);
        hashMap.put("ShareByAppClient", "true");
        hashMap.put("Enable", "true");
        ShareSDK.setPlatformDevInfo(Facebook.NAME, hashMap);
    }

    /**
     * 分享res下的图片
     * @param context 上下文
     * @param drawableId 分享的图片Id
     * @return 分享是否成功
     */
    public static boolean shareResDrawable(Context context,int drawableId)
    {
        // The image always goes to share/share.jpg under the app's external files directory, so
        // each call overwrites the previous one.
        File file= new File(context.getExternalFilesDir("share").getAbsolutePath()+"/share.jpg");
        boolean saveFileSuccess = false;
        try {
            InputStream drawable = context.getResources().openRawResource(drawableId);
            // First tries a byte-for-byte copy of the raw resource, which keeps its original
            // encoding.
            saveFileSuccess = FileUtil.InputStreamToFile(file, drawable);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Fallback when the copy failed: decode the resource as an RGB_565 bitmap and re-encode it
        // as JPEG at quality 20, giving a small lossy file; a resource that cannot be decoded ends
        // with false.
        if (!saveFileSuccess) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.RGB_565;

            final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId, opts);
            if (bitmap == null)
                return false;

            saveFileSuccess = FileUtil.saveBitmapToFile(file, bitmap, Bitmap.CompressFormat.JPEG, 20);
        }
        if (saveFileSuccess) {
            // Calls the five-argument share with no package or class, so any app that accepts
            // images may handle it.
            return share(context, null, file.getAbsolutePath(), null, null);
        } else {
            return false;
        }
    }

    /**
     * 分享到指定的平台
     * @param context 上下文
     * @param platForm 平台
     * @param content 内容
     * @param imagePath 图片路径
     * @return 分享是否成功
     */
    public static boolean share(Context context,PlatFormUtil.SocialPlatform platForm, String content,String imagePath){
        boolean shareSuccess = false;
        String pkgname = null;
        String classname = null;

        // With neither content nor an image path there is nothing to share, so false is returned.
        if(TextUtils.isEmpty(content) && TextUtils.isEmpty(imagePath)){
            return shareSuccess;
        }

        // A null platform leaves pkgname and classname null, so no specific app is targeted; a
        // platform outside the five known names returns false.
        if (platForm != null) {
            if (PlatFormUtil.SocialPlatform.PLATFORM_QQ.equalsIgnoreCase(platForm.getName())) {
                pkgname = "com.tencent.mobileqq";
                classname = "com.tencent.mobileqq.activity.JumpActivity";
            } else if (PlatFormUtil.SocialPlatform.PLATFORM_WECHAT.equalsIgnoreCase(platForm.getName())) {
                pkgname = "com.tencent.mm";
                classname = "com.tencent.mm.ui.tools.ShareImgUI";
            } else if (PlatFormUtil.SocialPlatform.PLATFORM_SINAWEIBO.equalsIgnoreCase(platForm.getName())) {
                pkgname = "com.sina.weibo";
                classname = "com.sina.weibo.composerinde.ComposerDispatchActivity";
            } else if (PlatFormUtil.SocialPlatform.PLATFORM_FACEBOOK.equalsIgnoreCase(platForm.getName())) {
                pkgname = "com.facebook.katana";
                classname = "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias";
            } else if (PlatFormUtil.SocialPlatform.PLATFORM_TWITTER.equalsIgnoreCase(platForm.getName())) {
                pkgname = "com.twitter.android";
                classname = "com.twitter.app.dm.DMActivity";
            } else {
                return shareSuccess;
            }
        }
        // Text wins over the image: with content hi and imagePath /x.jpg only the text is shared,
        // and the image path is used only when content is empty.
        if (!TextUtils.isEmpty(content)) {
            shareSuccess = share(context, content, null, pkgname, classname);
        } else if (!TextUtils.isEmpty(imagePath)) {
            shareSuccess = share(context, null, imagePath, pkgname, classname);
        }
        return shareSuccess;
    }

    /**
     * 分享到指定的平台
     * @param context 上下文
     * @param content 内容
     * @param imagePath 图片路径
     * @param pkg 平台安装包名
     * @param cls 平台activite
     * @return 分享是否成功
     */
    public static boolean share(Context context,String content,String imagePath, String pkg, String cls) {
        boolean result = false;
        Uri uri = null;
        Intent intent = new Intent(Intent.ACTION_SEND);
        try {
            // A null imagePath makes new File throw, which is caught and leaves uri null, so the
            // intent falls back to plain text.
            uri = Uri.fromFile(new File(imagePath));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (uri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/*");
            // With an image, the text is carried in the sms_body extra rather than EXTRA_TEXT.
            intent.putExtra("sms_body", content);
        } else {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, content);
        }

        // A class name pins the intent to one component, a package alone lets any matching
        // activity in that package take it, and neither leaves the choice to the system.
        if (!TextUtils.isEmpty(pkg)) {
            if (!TextUtils.isEmpty(cls)) {
                intent.setClassName(pkg, cls);
            } else {
                intent.setPackage(pkg);
            }
        }

        // resolveActivity checks that something can receive the intent before starting it; true
        // means only that an activity was launched, not that the user finished sharing.
        ResolveInfo ri = context.getPackageManager().resolveActivity(intent, 0);
        if (ri != null) {
            context.startActivity(intent);
            result = true;
        }
        return result;
    }

}
