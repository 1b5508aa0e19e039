package com.frame.mhy.taolumodule.model.bean.leaderboard;

import com.frame.mhy.taolumodule.model.bean.BaseBean;

/**
 * One leaderboard tab from the config's "leaderboard" list.
 */
public class LeaderTitleBean extends BaseBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
