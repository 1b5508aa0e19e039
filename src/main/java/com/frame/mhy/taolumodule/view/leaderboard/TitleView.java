/*
 * A tab-style label for one leaderboard title. getInstance inflates it, onFinishInflate binds the
 * text view and applies the unselected style, and setDatas shows the bean's name. Selection
 * switches the text between bold 17sp and regular 15sp, and getTitleBean hands the bean back to
 * whoever handles the selection.
 */
package com.frame.mhy.taolumodule.view.leaderboard;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.mhy.taolumodule.R;
import com.frame.mhy.taolumodule.model.bean.leaderboard.LeaderTitleBean;

/**
 * 排行版实体bean item view
 */
public class TitleView extends LinearLayout {
    private static final String tag = TitleView.class.getSimpleName();

    private TextView titleTv;

    private LeaderTitleBean mTitleBean;

    /**
     * The layout root must be a TitleView for the cast. A null bean is accepted here and only
     * disables the view in updateView.
     */
    public static TitleView getInstance(Context context, LeaderTitleBean titleBean) {
        TitleView titleView = (TitleView) LayoutInflater.from(
                context).inflate(R.layout.leaderboard_title_item_view, null);
        titleView.setDatas(titleBean);
        return titleView;
    }


    public TitleView(Context context) {
        super(context);
    }

    public TitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        titleTv = findViewById(R.id.title_tv);
        // Applies the unselected 15sp style at inflation. It must follow the findViewById call
        // because setSelected uses titleTv.
        setSelected(false);
    }

    public void setDatas(LeaderTitleBean title) {
        this.mTitleBean = title;
        updateView();
    }

    public void updateView() {
        // A null bean or an empty name disables the view and leaves the text as the layout set it.
        if (mTitleBean == null || TextUtils.isEmpty(mTitleBean.getName())) {
            setEnabled(false);
        } else {
            titleTv.setText(mTitleBean.getName());
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        titleTv.getPaint().setFakeBoldText(selected);
        if (selected) {
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        } else {
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
    }

    public LeaderTitleBean getTitleBean() {
        return mTitleBean;
    }
}
