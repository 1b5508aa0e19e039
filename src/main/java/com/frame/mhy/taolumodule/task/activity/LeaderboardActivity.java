/*
 * Shows a leaderboard screen with one page per board listed in the loaded config, inside a window
 * sized from the display height. onCreate runs initData, which makes one LeaderboardFragment per
 * LeaderTitleBean plus the pager adapter. It then runs initView, which inflates the layout, wires
 * the ViewPager and builds a row of TitleView tabs. Tab i and page i stay paired by index, so
 * tapping a tab moves the pager and changing the page moves the tab highlight. The back key and
 * the close view both just finish the activity.
 */
package com.frame.mhy.taolumodule.task.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.frame.mhy.taolumodule.R;
import com.frame.mhy.taolumodule.adapter.LeaderboardPagerAdapter;
import com.frame.mhy.taolumodule.model.bean.leaderboard.LeaderTitleBean;
import com.frame.mhy.taolumodule.model.factory.ConfigFactory;
import com.frame.mhy.taolumodule.util.DeviceUtil;
import com.frame.mhy.taolumodule.view.leaderboard.LeaderboardFragment;
import com.frame.mhy.taolumodule.view.leaderboard.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 太璐排行功能入口
 */

public class LeaderboardActivity extends FragmentActivity implements View.OnClickListener {

    private static final String CALL_BACK_NAME = "call_back_name";

    private static final String tag = LeaderboardActivity.class.getSimpleName();

    private View closeView;
    private LinearLayout titleLayout;
    private ViewPager leaderboardViewPager;

    private List<LeaderboardFragment> mPagerFragments = new ArrayList<>();
    private List<TitleView> mTitleViews = new ArrayList<>();
    private List<LeaderTitleBean> mTitleBeans;
    private LeaderboardPagerAdapter mPagerAdapter;

    private String mCallBackName;
    private int mCurrentIndex;

    /**
     * Starts the activity without FLAG_ACTIVITY_NEW_TASK, which Android requires when the given
     * context is not an Activity.
     */
    public static void launch(Context context, String callBackName) {
        Intent intent = new Intent(context, LeaderboardActivity.class);
        intent.putExtra(CALL_BACK_NAME, callBackName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
    }

    private void initData() {
        mCallBackName = getIntent().getStringExtra(CALL_BACK_NAME);

        // A missing link anywhere in the config chain, or an empty board list, ends the screen
        // here. finish() does not return from onCreate, so initView still runs and relies on
        // mTitleBeans staying null.
        if (ConfigFactory.getRootBean() == null || ConfigFactory.getRootBean().getRes() == null
                || ConfigFactory.getRootBean().getRes().getLeaderboard() == null ||
                ConfigFactory.getRootBean().getRes().getLeaderboard().isEmpty()) {
            Toast.makeText(this, R.string.leaderboard_can_not_open, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            mTitleBeans = ConfigFactory.getRootBean().getRes().getLeaderboard();

            for (LeaderTitleBean titleBean : mTitleBeans) {
                LeaderboardFragment leaderboardFragment = LeaderboardFragment.newInstance(titleBean);
                mPagerFragments.add(leaderboardFragment);
            }

            mPagerAdapter = new LeaderboardPagerAdapter(getSupportFragmentManager(), mPagerFragments);
        }
    }

    private void initView() {
        if (mTitleBeans == null || mTitleBeans.isEmpty()) {
            Toast.makeText(this, R.string.leaderboard_can_not_open, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            setContentView(R.layout.leaderboard_activity);
            closeView = findViewById(R.id.close_view);
            closeView.setOnClickListener(this);

            titleLayout = findViewById(R.id.title_ll);
            leaderboardViewPager = findViewById(R.id.lead_vp);
            // setCurrentItem(0) runs before the page listener is added, so onPageSelected is not
            // called; addTitleView highlights tab 0 itself through mCurrentIndex.
            leaderboardViewPager.setAdapter(mPagerAdapter);
            leaderboardViewPager.setCurrentItem(0);
            leaderboardViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    mCurrentIndex = position;
                    changeTitleSelected(mCurrentIndex);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            addTitleView();
            setLayoutParams();
        }
    }

    private void addTitleView() {
        for (int i = 0; i < mTitleBeans.size(); i++) {
            LeaderTitleBean titleBean = mTitleBeans.get(i);
            TitleView titleView = TitleView.getInstance(this,titleBean);

            // Zero width with weight 1 splits the row equally, so three boards each get a third.
            titleView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
            // Backgrounds go by position: a single board gets the fill shape, and otherwise the
            // first is left, the last is right and the rest are center, so three boards give left,
            // center, right.
            if (i == 0 && i == mTitleBeans.size() - 1) {
                titleView.setBackgroundResource(R.drawable.selector_leader_title_fill);
            } else if (i == 0) {
                titleView.setBackgroundResource(R.drawable.selector_leader_title_left);
            } else if (i == mTitleBeans.size() - 1) {
                titleView.setBackgroundResource(R.drawable.selector_leader_title_right);
            } else {
                titleView.setBackgroundResource(R.drawable.selector_leader_title_center);
            }

            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tab's index in mTitleViews is its page index, and setCurrentItem then
                    // fires onPageSelected, which moves the highlight.
                    if (mTitleViews.contains(view)) {
                        leaderboardViewPager.setCurrentItem(mTitleViews.indexOf(view));
                    }
                }
            });
            titleLayout.addView(titleView);
            mTitleViews.add(titleView);
        }
        changeTitleSelected(mCurrentIndex);
    }

    private void changeTitleSelected(int index) {
        // An out-of-range index is ignored; otherwise every tab is cleared before one is marked,
        // so exactly one stays selected.
        if (mTitleViews != null && index >= 0 && index < mTitleViews.size()) {
            for (TitleView view : mTitleViews) {
                view.setSelected(false);
            }
            mTitleViews.get(index).setSelected(true);
        }
    }

    private void setLayoutParams() {

        // A transparent window background means only the layout's own drawing shows inside the
        // sized window.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The height comes from the display height and the width from the shorter side, so the
        // window fits a portrait screen too: with 1080x1920, it is 1536 tall and 918 wide.
        p.height = (int) (DeviceUtil.getDisplayH(this) * 0.8);
        p.width = (int) (Math.min(DeviceUtil.getDisplayH(this), DeviceUtil.getDisplayW(this)) * 0.85);
        getWindow().setAttributes(p);
        RelativeLayout.LayoutParams leaderParams = (RelativeLayout.LayoutParams)
                leaderboardViewPager.getLayoutParams();
        // The pager gets the height left under the title row, read as pixels from its layout
        // params, so 1536 minus a 120 title row gives 1416. For this to hold, the title row needs
        // a fixed height in the layout.
        leaderParams.height = p.height - titleLayout.getLayoutParams().height;
        leaderboardViewPager.setLayoutParams(leaderParams);
    }

    private void onCancel() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Back is consumed here and finishes the activity directly; other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onCancel();
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.close_view) {
            onCancel();
        }
    }
}
