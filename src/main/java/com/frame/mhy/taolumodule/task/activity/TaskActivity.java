/*
 * Carries the task name, callback name and reward flag in the intent extras from launch to
 * onCreate. onCreate then asks TaskUtil which task to run. A praise task keeps the activity open
 * under PraiseTaskView, whose callbacks become TaskResultBeans on RxBus tagged with the callback
 * name. Any other outcome finishes the activity within onCreate.
 */
package com.frame.mhy.taolumodule.task.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.frame.mhy.netutil.LogUtil;
import com.frame.mhy.taolumodule.Taolu;
import com.frame.mhy.taolumodule.manager.TaskCompleteManager;
import com.frame.mhy.taolumodule.model.bean.task.BaseTaskBean;
import com.frame.mhy.taolumodule.model.bean.task.PraiseTaskBean;
import com.frame.mhy.taolumodule.model.bean.task.TaskResultBean;
import com.frame.mhy.taolumodule.task.OnPraiseListener;
import com.frame.mhy.taolumodule.util.TaskUtil;
import com.frame.mhy.taolumodule.view.OnCloseClickListener;
import com.frame.mhy.taolumodule.view.praise.PraiseTaskView;
import com.rxjava.rxbus.RxBus;

/**
 * Runs the task TaskUtil picks for the given name. A praise task shows PraiseTaskView; with no
 * task the rewarded video is the fallback when taskReward is set, otherwise CANCEL is posted.
 */
public class TaskActivity extends Activity {

    private static final String tag = TaskActivity.class.getSimpleName();

    /**
     * Intent extra keys; launch and onCreate must use the same ones.
     */
    private static final String TASK_NAME = "task_name";
    private static final String CALL_BACK_NAME = "call_back_name";
    private static final String TASK_REWARD = "task_reward";

    private String mTaskName;
    private String mCallBackName;
    private BaseTaskBean mTask;

    /**
     * taskReward decides what happens when TaskUtil yields no praise task.
     */
    public static void launch(Context ctx, String taskName, String callBackName, boolean taskReward) {
        Intent intent = new Intent(ctx, TaskActivity.class);
        intent.putExtra(TASK_NAME, taskName);
        intent.putExtra(CALL_BACK_NAME, callBackName);
        intent.putExtra(TASK_REWARD, taskReward);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTaskName = getIntent().getStringExtra(TASK_NAME);
        mCallBackName = getIntent().getStringExtra(CALL_BACK_NAME);
        // Defaults to false when the extra is missing, so an intent not built by launch never
        // falls back to the video.
        boolean taskReward = getIntent().getBooleanExtra(TASK_REWARD, false);

        // mTask may be null or a non-praise task. Both go to the else branch, because instanceof
        // is false for null.
        mTask = TaskUtil.getDoTask(this, mTaskName);
        LogUtil.i(tag, "task name = " + mTaskName + ", task = " + mTask);
        if (mTask instanceof PraiseTaskBean) {
            PraiseTaskView praiseTaskView = PraiseTaskView.getInstance(this, mTaskName, (PraiseTaskBean) mTask, new OnPraiseListener() {
                @Override
                public void onPraiseSuccess(String comment) {
                    // The persisted flag is set first, then the in-memory execute flag, then the
                    // SUCCESS result carrying the task's coins as value. A subscriber reacting to
                    // the result therefore already sees the task as done.
                    TaskCompleteManager.taskComplete(TaskActivity.this, mTask);
                    mTask.setExecute(true);
                    RxBus.getDefault().post(new TaskResultBean(TaskResultBean.ResultCode.SUCCESS.getCode(), mTask.getCoins(), mTask.getName(), mCallBackName));
                    finish();
                }

                @Override
                public void onPraiseError(Throwable throwable) {
                    // Unlike success, an error posts ERROR without finishing, so the praise view
                    // stays on screen. The message comes from the throwable and may be null.
                    RxBus.getDefault().post(new TaskResultBean(TaskResultBean.ResultCode.ERROR.getCode(), throwable.getMessage(), mTask.getName(), mCallBackName));
                }
            });
            praiseTaskView.setOnCloseClickListener(new OnCloseClickListener() {
                @Override
                public void onCloseClick(View v) {
                    // Closing posts nothing. Only the cancel button posts CANCEL, and it leaves
                    // the activity open.
                    finish();
                }

                @Override
                public void onCancelClick(View v) {
                    RxBus.getDefault().post(new TaskResultBean(TaskResultBean.ResultCode.CANCEL.getCode(), "cancel by user", mTask.getName(), mCallBackName));
                }
            });
            setContentView(praiseTaskView);
        } else {
            if (taskReward) {
                // Passes the callback name on to the rewarded video instead of posting a result
                // here.
                Taolu.showRewardedVideoAd(mCallBackName);
            } else {
                // Uses the requested name, because there is no task to take a name from.
                RxBus.getDefault().post(new TaskResultBean(TaskResultBean.ResultCode.CANCEL.getCode(), "no task", mTaskName, mCallBackName));
            }
            // Both branches finish without setting a content view, so the activity's only effect
            // is the video call or the posted result.
            finish();
        }
    }
}
