package com.frame.mhy.taolumodule.model.bean;

import com.frame.mhy.taolumodule.model.bean.task.BaseTaskBean;
import com.frame.mhy.taolumodule.model.bean.task.PraiseTaskBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The config's "tasklist": the on/off switch and each configured task. The tasks go into
 * getTaskList() through addTaskList(); that list is not read from JSON.
 */
public class TaskListBean extends BaseBean {

    private boolean enabled;
    private PraiseTaskBean praise;
    private transient List<BaseTaskBean> taskList;

    public boolean isEnabled() {
        return enabled;
    }

    public PraiseTaskBean getPraise() {
        return praise;
    }

    public List<BaseTaskBean> getTaskList() {
        if (taskList == null) {
            taskList = new ArrayList<>();
        }
        return taskList;
    }

    public void addTaskList() {
        if (praise != null && !getTaskList().contains(praise)) {
            getTaskList().add(praise);
        }
    }

    /**
     * The default order: the names of getTaskList() as they stand.
     */
    public List<String> getTaskSort() {
        List<String> sort = new ArrayList<>();
        for (BaseTaskBean task : getTaskList()) {
            sort.add(task.getName());
        }
        return sort;
    }

    public BaseTaskBean getTaskFromName(String name) {
        for (BaseTaskBean task : getTaskList()) {
            if (task.getName() != null && task.getName().equalsIgnoreCase(name)) {
                return task;
            }
        }
        return null;
    }
}
