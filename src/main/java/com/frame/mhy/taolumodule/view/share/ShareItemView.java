/*
 * Shows one share target as an icon and a label chosen from the platform name, and shares the
 * given text to that platform when tapped. getInstance inflates the layout, and onFinishInflate
 * binds the icon and text views and makes the whole item clickable. setDatas then stores the
 * platform, the content and the listener before updateView picks the visuals. On each tap with
 * content, the outcome goes to OnShareListener, and OnCloseClickListener is notified after every
 * tap.
 */
package com.frame.mhy.taolumodule.view.share;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.mhy.taolumodule.R;
import com.frame.mhy.taolumodule.task.OnShareListener;
import com.frame.mhy.taolumodule.util.PlatFormUtil;
import com.frame.mhy.taolumodule.util.ShareUtil;
import com.frame.mhy.taolumodule.view.OnCloseClickListener;

public class ShareItemView  extends RelativeLayout implements View.OnClickListener{

    private static final String tag = ShareItemView.class.getSimpleName();

    private OnCloseClickListener mOnCloseClickListener;
    private PlatFormUtil.SocialPlatform mPlatform;
    private String mShareContent;
    private OnShareListener mOnShareListener;

    private ImageView imageView;
    private TextView textView;

    /**
     * Never returns null. The inflated root must be a ShareItemView, and setDatas runs only after
     * onFinishInflate has bound the child views.
     */
    public static ShareItemView getInstance(Context context, PlatFormUtil.SocialPlatform platform, String shareContent, OnShareListener onShareListener){

        ShareItemView itemView = (ShareItemView) LayoutInflater.from(context).inflate(R.layout.share_item_view, null);
        itemView.setDatas(platform, shareContent, onShareListener);

        return itemView;
    }

    public void setOnCloseClickListener(OnCloseClickListener onCloseClickListener) {
        this.mOnCloseClickListener = onCloseClickListener;
    }

    public ShareItemView(Context context) {
        super(context);
    }

    public ShareItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ShareItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * The click listener is set on the item itself, so a tap anywhere on it reaches onClick.
     */
    public void initView(){
        imageView = findViewById(R.id.icon_iv);
        textView = findViewById(R.id.text_tv);

        setOnClickListener(this);
    }

    /**
     * Must be called after inflation, because updateView writes into imageView and textView.
     */
    public void setDatas(PlatFormUtil.SocialPlatform platform, String shareContent, OnShareListener onShareListener){

        this.mPlatform = platform;
        this.mShareContent = shareContent;
        this.mOnShareListener = onShareListener;

        updateView();
    }

    private void updateView(){

        // A null platform disables the item, and so does an unrecognised name further down. Either
        // way the icon and label are left unset, and a disabled view does not turn taps into
        // onClick calls.
        if(mPlatform == null){
            setEnabled(false);
        }
        else{
            // Names are compared with SocialPlatform constants ignoring case, so a name that
            // differs from a constant only in letter case still matches.
            if(PlatFormUtil.SocialPlatform.PLATFORM_QQ.equalsIgnoreCase(mPlatform.getName())){
                imageView.setImageResource(R.drawable.share_qq);
                textView.setText("QQ");
            }
            else if(PlatFormUtil.SocialPlatform.PLATFORM_QZONE.equalsIgnoreCase(mPlatform.getName())){
                imageView.setImageResource(R.drawable.share_qzone);
                textView.setText("QQ空间");
            }
            else if(PlatFormUtil.SocialPlatform.PLATFORM_WECHAT.equalsIgnoreCase(mPlatform.getName())){
                imageView.setImageResource(R.drawable.share_wechat);
                textView.setText("微信");
            }
            else if(PlatFormUtil.SocialPlatform.PLATFORM_WECHATMOMENTS.equalsIgnoreCase(mPlatform.getName())){
                imageView.setImageResource(R.drawable.share_wechatmoments);
                textView.setText("朋友圈");
            }
            else if(PlatFormUtil.SocialPlatform.PLATFORM_SINAWEIBO.equalsIgnoreCase(mPlatform.getName())){
                imageView.setImageResource(R.drawable.share_sinaweibo);
                textView.setText("微博");
            }
            else if(PlatFormUtil.SocialPlatform.PLATFORM_FACEBOOK.equalsIgnoreCase(mPlatform.getName())){
                imageView.setImageResource(R.drawable.share_facebook);
                textView.setText("Facebook");
            }
            else if(PlatFormUtil.SocialPlatform.PLATFORM_TWITTER.equalsIgnoreCase(mPlatform.getName())){
                imageView.setImageResource(R.drawable.share_twitter);
                textView.setText("Twitter");
            }
            else{
                setEnabled(false);
            }
        }
    }

    private void onCloseClick(View view){
        if(mOnCloseClickListener != null){
            mOnCloseClickListener.onCloseClick(view);
        }
    }

    @Override
    public void onClick(View view) {
        // Empty or null content skips the share and both listener callbacks, but the close
        // notification below still fires.
        if(!TextUtils.isEmpty(mShareContent)) {
            // ShareUtil reports the outcome as a boolean. mOnShareListener and mPlatform are used
            // here without null checks, so setDatas must have supplied both.
            boolean shareSuccess = ShareUtil.share(getContext(), mPlatform, mShareContent, null);

            if(shareSuccess){
                mOnShareListener.onShareSuccess(mPlatform.getName());
            }
            else{
                mOnShareListener.onShareError(mPlatform.getName(), new Throwable("share by system error"));
            }
        }

        // Closing runs after every tap, whether the share succeeded, failed or was skipped.
        onCloseClick(view);
    }
}
