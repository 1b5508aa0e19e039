/*
 * Feeds a ViewPager from a caller-supplied list of leaderboard fragments. A page position indexes
 * straight into that list, and the page count is its size.
 */
package com.frame.mhy.taolumodule.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.frame.mhy.taolumodule.view.leaderboard.LeaderboardFragment;

import java.util.List;

public class LeaderboardPagerAdapter extends FragmentPagerAdapter {
    private static final String tag = LeaderboardPagerAdapter.class.getSimpleName();
    /**
     * The reference is kept, not copied, so later changes the caller makes to the list show
     * through getItem and getCount.
     */
    private List<LeaderboardFragment> leaderboardFragments ;

    public LeaderboardPagerAdapter(FragmentManager fm, List<LeaderboardFragment> leaderboardFragments) {
        super(fm);
        this.leaderboardFragments = leaderboardFragments;
    }

    @Override
    public Fragment getItem(int position) {
        return leaderboardFragments.get(position);
    }

    @Override
    public int getCount() {
        return leaderboardFragments.size();
    }
}
