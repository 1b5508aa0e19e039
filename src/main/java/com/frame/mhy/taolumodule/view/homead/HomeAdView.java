/*
 * An advertising card that shows an app's promo image and an optional close button, and starts
 * that app's install when the image is tapped. getInstance inflates the layout, which triggers
 * onFinishInflate to bind and size the child views before setDatas stores the beans and draws
 * them. A tap on the image checks the ad's download URL. It then opens the store page through a
 * market intent, or passes the URL to ApkDownloadManager, reports the result to the
 * OnDownloadListener and asks the OnCloseClickListener to close the card. A tap on the close
 * button reports a cancel followed by a close.
 */
package com.frame.mhy.taolumodule.view.homead;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.frame.mhy.taolumodule.R;
import com.frame.mhy.taolumodule.manager.ApkDownloadManager;
import com.frame.mhy.taolumodule.model.bean.ad.DownloadAppAdBean;
import com.frame.mhy.taolumodule.model.bean.ad.DownloadAppAdBean.AppInfoBean;
import com.frame.mhy.taolumodule.task.OnDownloadListener;
import com.frame.mhy.taolumodule.util.DeviceUtil;
import com.frame.mhy.taolumodule.util.GlideUtil;
import com.frame.mhy.taolumodule.view.OnCloseClickListener;

/**
 * 广告下载view
 *
 */
public class HomeAdView extends RelativeLayout implements View.OnClickListener{
    private static final String tag = HomeAdView.class.getSimpleName();
    private View closeView;
    private ImageView appImageIv;

    private AppInfoBean mAppInfoBean;
    private DownloadAppAdBean mDownloadAppAdBean;
    private OnCloseClickListener mOnCloseClickListener;
    private OnDownloadListener mOnDownloadListener;

    /**
     * Returns null when appInfoBean is null. The root of home_ad_view must be a HomeAdView for the
     * cast, and downloadAppAdBean must be non-null because updateView reads its close-button flag.
     */
    public static HomeAdView getInstance(Context context, AppInfoBean appInfoBean, DownloadAppAdBean downloadAppAdBean, OnDownloadListener onDownloadListener) {
        HomeAdView homeAdView = null;
        if (appInfoBean != null) {
            homeAdView = (HomeAdView) LayoutInflater.from(
                    context).inflate(R.layout.home_ad_view, null);
            homeAdView.setDatas(appInfoBean, downloadAppAdBean, onDownloadListener);
        }
        return homeAdView;
    }


    public HomeAdView(Context context) {
        super(context);
    }

    public HomeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HomeAdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    public void setOnCloseClickListener(OnCloseClickListener mOnCloseClickListener) {
        this.mOnCloseClickListener = mOnCloseClickListener;
    }

    private void initView() {
        closeView = findViewById(R.id.close_view);
        appImageIv = findViewById(R.id.app_image_iv);

        // Makes the image a square of 70% of the shorter screen side. For example, a 1080x1920
        // screen gives size 1080 and a 756x756 px image.
        int size = Math.min(DeviceUtil.getDisplayH(getContext()), DeviceUtil.getDisplayW(getContext()));
        ViewGroup.LayoutParams lp = appImageIv.getLayoutParams();
        lp.height = (int) (size * 0.7);
        lp.width = (int) (size * 0.7);
        appImageIv.setLayoutParams(lp);

        closeView.setOnClickListener(this);
        appImageIv.setOnClickListener(this);

    }

    public void setDatas(AppInfoBean appInfoBean, DownloadAppAdBean downloadAppAdBean, OnDownloadListener onDownloadListener) {
        this.mAppInfoBean = appInfoBean;
        this.mDownloadAppAdBean = downloadAppAdBean;
        this.mOnDownloadListener = onDownloadListener;
        updateView();
    }

    /**
     * A null app bean only disables the card and leaves it visible. Otherwise both beans are read,
     * so mDownloadAppAdBean must be set as well.
     */
    public void updateView() {
        if (mAppInfoBean == null) {
            setEnabled(false);
        } else {
            closeView.setVisibility(mDownloadAppAdBean.isShowCloseBtn() ? VISIBLE : GONE);
            GlideUtil.loadImageShape(getContext(), mAppInfoBean.getAdImage(), appImageIv, 1, 3);
        }
    }

    /**
     * Every path that gets past the null-bean check ends in onCloseClick, whether the download
     * succeeded or failed. The listener hears exactly one success or error per tap.
     */
    private void onDownloadClick(View view) {
        if (mAppInfoBean == null) {
            if (mOnDownloadListener != null) {
                mOnDownloadListener.onDownloadError(new Throwable("download app bean is null"));
            }
        } else {
            boolean hasIllegalDownloadUrl = TextUtils.isEmpty(mAppInfoBean.getDownloadUrl()) ||
                    !(mAppInfoBean.getDownloadUrl().startsWith("http") || mAppInfoBean.getDownloadUrl().startsWith("https"));
            boolean isIllegalPkg = false;
            try {
                Uri.parse(mAppInfoBean.getDownloadUrl());
            } catch (Exception e) {
                isIllegalPkg = true;
            }
            if (hasIllegalDownloadUrl || isIllegalPkg) {
                if (mOnDownloadListener != null) {
                    mOnDownloadListener.onDownloadError(new Throwable("download url is Illegal"));
                }
                onCloseClick(view);
            } else {
                if (mAppInfoBean.getDownloadUrl().contains("play.google.com/store/apps/details")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + mAppInfoBean.getPkg()));
                    // If no activity handles the market URI, startActivity is skipped and control
                    // falls through to the ordinary download of the same URL.
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(intent);
                        if (mOnDownloadListener != null) {
                            mOnDownloadListener.onDownloadSuccess(mAppInfoBean.getName());
                        }
                        onCloseClick(view);
                        return;
                    }
                }


                // The boolean from downloadApk alone decides whether success or "download file is
                // null" is reported.
                boolean isDownLoad = ApkDownloadManager.getInstance().downloadApk(getContext(), mAppInfoBean.getDownloadUrl());
                if (mOnDownloadListener != null) {
                    if (isDownLoad) {
                        mOnDownloadListener.onDownloadSuccess(mAppInfoBean.getName());
                    } else {
                        mOnDownloadListener.onDownloadError(new Throwable("download file is null"));
                    }
                }

                onCloseClick(view);
            }
        }
    }

    private void onCloseClick(View view) {
        if (mOnCloseClickListener != null) {
            mOnCloseClickListener.onCloseClick(view);
        }
    }

    private void onCancelClick(View view) {
        if (mOnCloseClickListener != null) {
            mOnCloseClickListener.onCancelClick(view);
        }
    }

    @Override
    public void onClick(View view) {
        // The close button fires onCancelClick before onCloseClick, so a listener can tell a user
        // dismissal from the close that follows every download attempt.
        if (view.getId() == R.id.app_image_iv) {
            onDownloadClick(view);
        } else if (view.getId() == R.id.close_view) {
            onCancelClick(view);
            onCloseClick(view);
        }
    }
}
