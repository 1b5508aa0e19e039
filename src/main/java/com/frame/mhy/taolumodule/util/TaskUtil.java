/*
 * Routes a named task request to an interstitial or rewarded-video ad, a home-screen app download
 * dialog, a coin fetch, a QQ group join, a share screen or a generic task screen. It also picks
 * the next pending task from the config root held by ConfigFactory. The home-ad and QQ paths do
 * not return their outcome to the caller. Instead they post a TaskResultBean carrying the task
 * name and callback name on the default RxBus. getDoTask calls isTaskEnable before it walks the
 * priority order, and isTaskEnable also changes the shared task list by merging newly added tasks
 * into it.
 */
package com.frame.mhy.taolumodule.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.frame.mhy.netutil.LogUtil;
import com.frame.mhy.taolumodule.R;
import com.frame.mhy.taolumodule.Taolu;
import com.frame.mhy.taolumodule.analytics.AnalyticsUtil;
import com.frame.mhy.taolumodule.analytics.AnalyticsUtil.Action;
import com.frame.mhy.taolumodule.analytics.AnalyticsUtil.Category;
import com.frame.mhy.taolumodule.analytics.AnalyticsUtil.Type;
import com.frame.mhy.taolumodule.manager.TaskCompleteManager;
import com.frame.mhy.taolumodule.model.bean.ConfigInfoBean;
import com.frame.mhy.taolumodule.model.bean.ConfigInfoBean.PlatformKeyBean;
import com.frame.mhy.taolumodule.model.bean.ConfigRootBean;
import com.frame.mhy.taolumodule.model.bean.TaskListBean;
import com.frame.mhy.taolumodule.model.bean.ad.DownloadAppAdBean;
import com.frame.mhy.taolumodule.model.bean.ad.DownloadAppAdBean.AppInfoBean;
import com.frame.mhy.taolumodule.model.bean.task.BaseTaskBean;
import com.frame.mhy.taolumodule.model.bean.task.TaskResultBean;
import com.frame.mhy.taolumodule.model.bean.task.TaskResultBean.ResultCode;
import com.frame.mhy.taolumodule.model.factory.ConfigFactory;
import com.frame.mhy.taolumodule.task.OnDownloadListener;
import com.frame.mhy.taolumodule.task.activity.TaskActivity;
import com.frame.mhy.taolumodule.task.activity.VirusShareActivity;
import com.frame.mhy.taolumodule.util.PlatFormUtil.SocialPlatform;
import com.frame.mhy.taolumodule.view.OnCloseClickListener;
import com.frame.mhy.taolumodule.view.homead.HomeAdView;
import com.rxjava.rxbus.RxBus;

/**
 * 任务工具类
 */

public class TaskUtil {

  private static final String tag = TaskUtil.class.getSimpleName();

  /**
   * Compares taskName case-insensitively against fixed keywords. The literal is always the
   * receiver, so a null taskName never throws and falls through to the final branch, which opens
   * TaskActivity.
   */
  public static void doTask(Context context, String taskName, String callBackName) {
    LogUtil.i(tag, "task name = " + taskName + ", callback name = " + callBackName);

    if ("intersititial".equalsIgnoreCase(taskName)) {
      Taolu.showInterstitialAd(callBackName);

    } else if ("homead".equalsIgnoreCase(taskName)) {
      // The boolean from showHomeAd is ignored here, because the outcome reaches the listener
      // through RxBus.
      showHomeAd(context, taskName, callBackName);

    } else if ("gain".equalsIgnoreCase(taskName)) {
      VirusUtil.getAddCoinInfo(context, callBackName);

    } else if ("joinqq".equalsIgnoreCase(taskName)) {
      joinQQTask(context, taskName, callBackName);

    } else if ("share".equalsIgnoreCase(taskName)) {
      VirusShareActivity.launch(context, callBackName);

    } else if ("rewardvideo".equalsIgnoreCase(taskName)) {
      // A false return only shows the ad_not_load toast, and nothing is posted for the callback.
      boolean ret = Taolu.showRewardedVideoAd(callBackName);
      if (!ret) {
        Toast.makeText(context, R.string.ad_not_load, Toast.LENGTH_SHORT).show();
      }
    } else {
      //taskName为空时taskReward取true
      boolean taskReward = TextUtils.isEmpty(taskName);
      // Examples: "reward" becomes (null, false); "" becomes ("", true); null becomes (null,
      // true); any other name such as "sign" becomes ("sign", false).
      TaskActivity.launch(context,
          "reward".equalsIgnoreCase(taskName) ? null : taskName, callBackName, taskReward);
    }
  }

  /**
   * 获取待完成任务，出异常或者任务被禁用时返回空,需要判断当前任务是否被屏
   * {@link TaskCompleteManager#isTaskComplete(Context, BaseTaskBean)}
   */
  public static BaseTaskBean getDoTask(Context context, String taskName) {
    // Each level of the bean chain is checked for null before it is dereferenced, because any
    // level may be absent when the config failed to parse.
    ConfigRootBean rootBean = ConfigFactory.getRootBean();
    if (rootBean == null
        || rootBean.getRes() == null
        || rootBean.getRes().getTaskList() == null) {
      LogUtil.i(tag, "getDoTask", "parse error");
      return null;
    }

    TaskListBean taskListBean = rootBean.getRes().getTaskList();
    //根据taskName获取任务信息
    if (!TextUtils.isEmpty(taskName)) {
      // A lookup by name skips isTaskEnable, the executed and enabled flags, and the completion
      // check. It returns whatever getTaskFromName gives, which may be null.
      LogUtil.i(tag, "getDoTask", "from task name");
      return taskListBean.getTaskFromName(taskName);
    }

    // Besides gating, this call runs addTaskList, so newly added tasks are already in the list
    // before the priority walk below.
    if (!isTaskEnable()) {
      return null;
    }

    //根据taskSort获取任务信息
    if (rootBean.getRes().getTaskPriority() == null
        || rootBean.getRes().getTaskPriority().isEmpty()) {
      // With no configured priority, the list's own sort order is written into the shared root
      // bean, so later calls reuse it as the priority.
      rootBean.getRes().setTaskPriority(taskListBean.getTaskSort());
    }

    if (rootBean.getRes().getTaskPriority() == null
        || rootBean.getRes().getTaskPriority().isEmpty()) {
      LogUtil.i(tag, "getDoTask", "task priority is null");
      return null;
    }

    // Returns the first name in priority order whose task exists, is not executed, is enabled and
    // is not complete. For example, with priority [a, b, c], where a is executed and b is
    // complete, the result is c.
    for (String name : rootBean.getRes().getTaskPriority()) {
      BaseTaskBean taskBean = taskListBean.getTaskFromName(name);
      if (taskBean == null || taskBean.isExecute() || !taskBean.isEnabled()) {
        continue;
      }

      //debug模式下直接返回，测试用
      if (LogUtil.isDebug()) {
        // In debug mode the TaskCompleteManager check is skipped, so a completed task can still be
        // returned.
        LogUtil.i(tag, "getDoTask", "from task sort");
        return taskBean;
      }

      if (!TaskCompleteManager.isTaskComplete(context, taskBean)) {
        //任务没有被屏蔽
        LogUtil.i(tag, "getDoTask", "from task sort");
        return taskBean;
      }
    }

    LogUtil.i(tag, "getDoTask", "get task null");
    return null;
  }

  /**
   * Returns true only when the config chain exists, the task list is enabled, and the list is
   * non-empty after addTaskList has merged new tasks into it.
   */
  public static boolean isTaskEnable() {
    ConfigRootBean rootBean = ConfigFactory.getRootBean();
    if (rootBean == null
        || rootBean.getRes() == null
        || rootBean.getRes().getTaskList() == null) {
      LogUtil.i(tag, "isTaskEnable", "parse error");
      return false;
    }

    TaskListBean taskListBean = rootBean.getRes().getTaskList();
    if (!taskListBean.isEnabled()) {
      LogUtil.i(tag, "isTaskEnable", "task is disable");
      return false;
    }

    //把新增的任务加入列表
    taskListBean.addTaskList();
    if (taskListBean.getTaskList() == null || taskListBean.getTaskList().isEmpty()) {
      LogUtil.i(tag, "isTaskEnable", "task is empty");
      return false;
    }

    return true;
  }

  /**
   * Returns true only once the dialog is shown. Each early exit posts ERROR when the config is
   * missing, or CANCEL when the ad is disabled or every app is already installed.
   */
  private static boolean showHomeAd(final Context context, final String taskName,
      final String callBackName) {
    ConfigRootBean rootBean = ConfigFactory.getRootBean();
    if (rootBean == null
        || rootBean.getRes() == null
        || rootBean.getRes().getDownloadAppAdBean() == null) {
      LogUtil.i(tag, "showHomeAd", "parse error");
      RxBus.getDefault()
          .post(new TaskResultBean(ResultCode.ERROR.getCode(),
              "config is null", taskName, callBackName));
      return false;
    }

    DownloadAppAdBean downloadAppAdBean = rootBean.getRes().getDownloadAppAdBean();
    if (!downloadAppAdBean.isEnabled()) {
      LogUtil.i(tag, "showHomeAd", "download ad disabled");
      RxBus.getDefault()
          .post(new TaskResultBean(ResultCode.CANCEL.getCode(),
              "ad disabled", taskName, callBackName));
      return false;
    }

    // getDownloadAppBean checks isEnabled again, but the check above has already returned for that
    // case, so a null here means no listed app is missing.
    AppInfoBean appInfoBean = getDownloadAppBean(context, downloadAppAdBean);
    if (appInfoBean == null) {
      LogUtil.i(tag, "showHomeAd", "no app should download");
      RxBus.getDefault()
          .post(new TaskResultBean(ResultCode.CANCEL.getCode(),
              "no app should download", taskName, callBackName));
      return false;
    }

    final Dialog dialog = new Dialog(context, R.style.dialog);
    HomeAdView dialogView = HomeAdView.getInstance(context, appInfoBean, downloadAppAdBean,
        new OnDownloadListener() {
          @Override
          public void onDownloadError(Throwable e) {
            // Download failures are recorded under the CANCEL action, and an ERROR result is
            // posted with the exception message.
            Taolu.googleAnalytics(Type.EVENT,
                Category.HOME_APP_AD.getCategory(), Action.CANCEL.getAction());

            LogUtil.e(tag, "showHomeAd onDownloadError", "\n" + e.getMessage());
            RxBus.getDefault()
                .post(new TaskResultBean(ResultCode.ERROR.getCode(),
                    e.getMessage(), taskName, callBackName));
            Toast.makeText(context, R.string.download_failed, Toast.LENGTH_SHORT).show();
          }

          @Override
          public void onDownloadSuccess(String appName) {
            Taolu.googleAnalytics(Type.EVENT,
                Category.HOME_APP_AD.getCategory(), Action.DOWNLOAD.getAction()
                , appName);

            LogUtil.i(tag, "onDownloadSuccess");
            // This uses the constructor overload that takes an int, here 0, in place of a message
            // string.
            RxBus.getDefault()
                .post(new TaskResultBean(ResultCode.SUCCESS.getCode(),
                    0, taskName, callBackName));
            Toast.makeText(context, R.string.start_download, Toast.LENGTH_SHORT).show();
          }
        });

    dialogView.setOnCloseClickListener(new OnCloseClickListener() {
      @Override
      public void onCloseClick(View v) {
        if (dialog != null && dialog.isShowing()) {
          dialog.dismiss();
        }
      }

      @Override
      public void onCancelClick(View v) {
        // Cancelling posts CANCEL and records the analytics event, but it does not dismiss the
        // dialog itself.
        RxBus.getDefault()
            .post(new TaskResultBean(ResultCode.CANCEL.getCode(),
                "cancel by user", taskName, callBackName));
        Taolu.googleAnalytics(Type.EVENT,
            Category.HOME_APP_AD.getCategory(), Action.CANCEL.getAction());
      }
    });

    dialog.setContentView(dialogView);
    // Back-press dismissal is allowed only when the config shows a close button.
    dialog.setCancelable(downloadAppAdBean.isShowCloseBtn());
    //去除dialog的背景
    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    //背景变暗
    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    dialog.show();
    return true;
  }

  /**
   * Walks the app list in order and returns the first non-null entry whose package is not
   * installed. It returns null when the ad config is null or disabled, or when every listed app is
   * installed.
   */
  private static DownloadAppAdBean.AppInfoBean getDownloadAppBean(Context context,
      DownloadAppAdBean downloadAppAdBean) {
    if (downloadAppAdBean == null
        || !downloadAppAdBean.isEnabled()) {
      LogUtil.i(tag, "getDownloadAppBean", "download ad is null or disabled");
      return null;
    }

    for (AppInfoBean bean : downloadAppAdBean.getAppList()) {
      if (bean == null) {
        continue;
      }
      //没有安装，就展示
      if (!CtxUtil.isAppInstalled(context, bean.getPkg())) {
        return bean;
      }
    }

    LogUtil.i(tag, "getDownloadAppBean", "all app is installed");
    return null;
  }

  /**
   * 加入QQ群
   */
  private static boolean joinQQTask(Context context, String taskName, String callBackName) {
    // Posts ERROR when the config chain or the QQ key bean is missing, when the key is empty, or
    // when the join fails. It posts SUCCESS otherwise, and the returned boolean matches the posted
    // outcome.
    ConfigRootBean rootBean = ConfigFactory.getRootBean();
    if (rootBean == null
        || rootBean.getRes() == null
        || rootBean.getRes().getConfigInfo() == null
        || rootBean.getRes().getConfigInfo().getPlatformKeyList() == null
        || rootBean.getRes().getConfigInfo()
        .getPlatformKeyBean(SocialPlatform.PLATFORM_QQ) == null) {
      LogUtil.i(tag, "joinQQTask", "parse error");
      RxBus.getDefault()
          .post(new TaskResultBean(ResultCode.ERROR.getCode(),
              "config is null", taskName, callBackName));
      return false;
    }

    PlatformKeyBean keyBean = rootBean.getRes().getConfigInfo()
        .getPlatformKeyBean(SocialPlatform.PLATFORM_QQ);
    if (TextUtils.isEmpty(keyBean.getKey())) {
      LogUtil.i(tag, "joinQQTask", "qq group key is null");
      RxBus.getDefault()
          .post(new TaskResultBean(ResultCode.ERROR.getCode(),
              "qq group key is null", taskName, callBackName));
      return false;
    }

    boolean ret = TencentUtil.joinQQGroup(context, keyBean.getKey());
    if (ret) {
      // The success result uses the three-argument constructor, which carries no message and no
      // amount.
      RxBus.getDefault()
          .post(new TaskResultBean(ResultCode.SUCCESS.getCode(),
              taskName, callBackName));
    } else {
      LogUtil.i(tag, "joinQQTask", "qq group key is null");
      RxBus.getDefault()
          .post(new TaskResultBean(ResultCode.ERROR.getCode(),
              "joinqq failed", taskName, callBackName));
    }
    return ret;
  }
}
