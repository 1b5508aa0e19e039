package com.frame.mhy.taolumodule.model.bean.task;

import com.frame.mhy.taolumodule.model.bean.BaseBean;

/**
 * A task from the config; execute marks it done in this run and is not read from JSON.
 */
public class BaseTaskBean extends BaseBean {

    private static final BaseTaskBean virusShareTask = new BaseTaskBean("share");

    private String name;
    private boolean enabled;
    private int coins;
    private transient boolean execute;

    public BaseTaskBean() {
    }

    private BaseTaskBean(String name) {
        this.name = name;
        this.enabled = true;
    }

    /**
     * The task that the share screen completes.
     */
    public static BaseTaskBean getVirusShareTask() {
        return virusShareTask;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getCoins() {
        return coins;
    }

    public boolean isExecute() {
        return execute;
    }

    public void setExecute(boolean execute) {
        this.execute = execute;
    }
}
