package com.frame.mhy.taolumodule.model.bean;

/**
 * One entry of the coin log the coin server returns.
 */
public class CoinLogBean extends BaseBean {

    private String time;
    private int gold;

    public String getTime() {
        return time;
    }

    public int getGold() {
        return gold;
    }
}
