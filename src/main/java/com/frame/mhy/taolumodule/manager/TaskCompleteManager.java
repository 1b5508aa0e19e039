/*
 * Persists task completion in preferences under "task_complete_" plus the task's name, storing 1
 * for done. isTaskComplete reads 0 when the key is absent. Tasks with the same name share one
 * flag, and a null context or task does nothing or reads false.
 */
package com.frame.mhy.taolumodule.manager;

import android.content.Context;

import com.frame.mhy.taolumodule.model.bean.task.BaseTaskBean;
import com.frame.mhy.taolumodule.util.PrefUtil;

/**
 * 记录已完成的任务，重启后仍然保留
 */
public class TaskCompleteManager {

    private static final String KEY_PREFIX = "task_complete_";

    public static void taskComplete(Context context, BaseTaskBean taskBean) {
        if (context == null || taskBean == null) {
            return;
        }
        PrefUtil.putInt(context, KEY_PREFIX + taskBean.getName(), 1);
    }

    public static boolean isTaskComplete(Context context, BaseTaskBean taskBean) {
        if (context == null || taskBean == null) {
            return false;
        }
        return PrefUtil.getInt(context, KEY_PREFIX + taskBean.getName(), 0) == 1;
    }
}
