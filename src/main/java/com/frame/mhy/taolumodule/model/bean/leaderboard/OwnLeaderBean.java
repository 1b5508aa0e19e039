package com.frame.mhy.taolumodule.model.bean.leaderboard;

import com.frame.mhy.taolumodule.model.bean.BaseBean;

/**
 * The player's own place on a leaderboard; the rank comes as text.
 */
public class OwnLeaderBean extends BaseBean {

    private String id;
    private String rank;
    private String title;

    public String getId() {
        return id;
    }

    public String getRank() {
        return rank;
    }

    public String getTitle() {
        return title;
    }
}
