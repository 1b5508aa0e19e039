/*
 * Builds the share dialog body. After inflation it finds the close view and the item row, and
 * setDatas then adds one ShareItemView for each SocialPlatform the loaded config info contains, in
 * enum order. An item's close request is forwarded to the listener given to
 * setOnCloseClickListener, and the close view sends a cancel and then a close. With no shareBean
 * or no loaded config, the row stays empty.
 */
package com.frame.mhy.taolumodule.view.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.frame.mhy.taolumodule.R;
import com.frame.mhy.taolumodule.model.bean.ConfigInfoBean;
import com.frame.mhy.taolumodule.model.bean.ShareBean;
import com.frame.mhy.taolumodule.model.factory.ConfigFactory;
import com.frame.mhy.taolumodule.task.OnShareListener;
import com.frame.mhy.taolumodule.util.PlatFormUtil;
import com.frame.mhy.taolumodule.view.OnCloseClickListener;

/**
 * Custom share dialog content: one ShareItemView per platform the config has keys for, and a
 * close view. A tap on an item shares and then asks this view's listener to close.
 */
public class ShareContentView extends RelativeLayout implements View.OnClickListener {

    private static final String tag = ShareContentView.class.getSimpleName();

    private View closeView;
    private LinearLayout itemLayout;

    /**
     * Optional: each forward below checks it for null, so events are dropped while it is unset.
     */
    private OnCloseClickListener mOnCloseClickListener;

    /**
     * The layout root must be a ShareContentView or the cast fails.
     */
    public static ShareContentView getInstance(Context context, ShareBean shareBean, OnShareListener onShareListener) {
        // setDatas can run right after inflate because onFinishInflate has already called
        // initView, so itemLayout is set; the listener is usually attached later, which still
        // works because items read the field only when clicked.
        ShareContentView contentView = (ShareContentView) LayoutInflater.from(context).inflate(R.layout.share_content_view, null);
        contentView.setDatas(shareBean, onShareListener);
        return contentView;
    }

    public ShareContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only once inflation finishes, so the findViewById calls in initView
        // must run here and not in the constructor.
        initView();
    }

    private void initView() {
        closeView = findViewById(R.id.close_view);
        itemLayout = findViewById(R.id.share_item_ll);

        closeView.setOnClickListener(this);
    }

    public void setOnCloseClickListener(OnCloseClickListener onCloseClickListener) {
        this.mOnCloseClickListener = onCloseClickListener;
    }

    public void setDatas(ShareBean shareBean, OnShareListener onShareListener) {
        // Clearing first means that a second call to setDatas replaces the items instead of adding
        // a second set.
        itemLayout.removeAllViews();
        // Each link of the config chain is checked, so a config that is not yet loaded leaves the
        // row empty instead of throwing.
        if (shareBean == null || ConfigFactory.getRootBean() == null || ConfigFactory.getRootBean().getRes() == null
                || ConfigFactory.getRootBean().getRes().getConfigInfo() == null) {
            return;
        }

        ConfigInfoBean configInfo = ConfigFactory.getRootBean().getRes().getConfigInfo();
        // values() order sets the display order, so QQ comes before Wechat whenever both are
        // configured.
        for (PlatFormUtil.SocialPlatform platform : PlatFormUtil.SocialPlatform.values()) {
            if (!configInfo.containPlatform(platform)) {
                continue;
            }
            ShareItemView itemView = ShareItemView.getInstance(getContext(), platform, shareBean.getShareText(), onShareListener);
            // A share item's cancel is ignored, and only its close request goes up; it goes
            // through ShareContentView.this, so the listener set at click time is the one used.
            itemView.setOnCloseClickListener(new OnCloseClickListener() {
                @Override
                public void onCloseClick(View view) {
                    ShareContentView.this.onCloseClick(view);
                }

                @Override
                public void onCancelClick(View view) {
                }
            });
            itemLayout.addView(itemView);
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
        // The cancel goes first, so a listener learns that the user dismissed the dialog before it
        // is told to close.
        if (view.getId() == R.id.close_view) {
            onCancelClick(view);
            onCloseClick(view);
        }
    }
}
