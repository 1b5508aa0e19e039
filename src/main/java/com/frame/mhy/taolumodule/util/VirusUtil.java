/*
 * Fetches the user's pending coin balance from the server, saves it in preferences, and asks the
 * server to reset it. A later call shows the saved amount in a dialog. A reward is therefore
 * displayed one call after it was fetched, and the four preference keys are the state that links a
 * fetch to the next dialog. Showing the dialog posts a SUCCESS result with the coin count on RxBus
 * and clears the saved coin count and content.
 */
package com.frame.mhy.taolumodule.util;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.frame.mhy.netutil.LogUtil;
import com.frame.mhy.netutil.RequestParams;
import com.frame.mhy.taolumodule.R;
import com.frame.mhy.taolumodule.model.bean.task.TaskResultBean;
import com.frame.mhy.taolumodule.model.bean.task.TaskResultBean.ResultCode;
import com.frame.mhy.taolumodule.model.factory.ConfigFactory;
import com.frame.mhy.taolumodule.model.observable.VirusDataObservable;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rxjava.rxbus.RxBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class VirusUtil {

  /**
   * A count above 0 together with non-empty content marks a fetched reward that has not been shown
   * yet.
   */
  private static final String LAST_COIN_VIRUS = "last_coin_virus";
  private static final String LAST_CONTENT_VIRUS = "last_content_virus";
  private static final String COIN_NAME_VIRUS = "coin_name_virus";
  private static final String LAST_CALL_BACK_NAME = "call_back_name";
  private static final String tag = "VirusUtil";

  public static void getAddCoinInfo(final Context context, final String callBackName) {
    // These values come from an earlier fetch. For example, if 30 coins and a message were saved
    // last time, the dialog for them opens now, before the new request is sent.
    final int lastCoinVirus = PrefUtil.getInt(context, LAST_COIN_VIRUS, 0);
    String lastContentVirus = PrefUtil.getString(context, LAST_CONTENT_VIRUS, "");
    String coinName = PrefUtil.getString(context, COIN_NAME_VIRUS, "");
    String lastCallBackName = PrefUtil.getString(context, LAST_CALL_BACK_NAME, "");
    if (!TextUtils.isEmpty(lastContentVirus) && lastCoinVirus > 0) {
      showDialog(context, lastContentVirus, lastCoinVirus, coinName, lastCallBackName);
    }
    RequestParams requestParams = new RequestParams();
    // "nowgold" asks for the current balance, and "resetgold" below asks for it to be cleared.
    requestParams.put("type", "nowgold");
    VirusDataObservable.getNowCoin(VirusDataObservable.getDefaultRequestParams(context,
        VirusDataObservable.getUidRequestParams(context, requestParams), true))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<JsonObject>() {
          @Override
          public void onCompleted() {
            LogUtil.i(tag, "getAddCoinInfo", "onCompleted");
          }

          @Override
          public void onError(Throwable e) {
            LogUtil.e(tag, "getAddCoinInfo", e.getMessage());
            e.printStackTrace();
          }

          @Override
          public void onNext(JsonObject object) {
            LogUtil.i(tag, "getAddCoinInfo", "onNext");
            // The balance, message template and currency name are read from the res object's gold,
            // msg and currency fields.
            if (object != null && object.getAsJsonObject("res") != null) {
              int coin = new Gson().fromJson(object.getAsJsonObject("res").get("gold"),
                  Integer.class);
              String msg =
                  new Gson().fromJson(object.getAsJsonObject("res").get("msg"), String.class);
              String coinName =
                  new Gson().fromJson(object.getAsJsonObject("res").get("currency"), String.class);

              // Only a positive balance is saved, and it overwrites the values read at the start
              // of this call. A zero balance leaves preferences untouched.
              if (coin > 0) {
                PrefUtil.putInt(context, LAST_COIN_VIRUS, coin);
                PrefUtil.putString(context, COIN_NAME_VIRUS, coinName);
                PrefUtil.putString(context, LAST_CONTENT_VIRUS, msg);
                // The current callback name is saved so that the dialog shown on a later call
                // reports to the request that earned these coins.
                PrefUtil.putString(context, LAST_CALL_BACK_NAME, callBackName);
                RequestParams requestParams = new RequestParams();
                requestParams.put("type", "resetgold");
                // The server balance is reset right after saving it locally. Should the reset
                // fail, the server keeps the coins, so the local copy is dropped and the next
                // fetch saves them once.
                VirusDataObservable.clearCoin(VirusDataObservable.getDefaultRequestParams(context,
                    VirusDataObservable.getUidRequestParams(context, requestParams), true))
                    .subscribe(new Subscriber<JsonObject>() {
                      @Override
                      public void onCompleted() {

                      }

                      @Override
                      public void onError(Throwable e) {
                        PrefUtil.putInt(context, LAST_COIN_VIRUS, 0);
                      }

                      @Override
                      public void onNext(JsonObject jsonObject) {

                      }
                    });
              }
            }
          }
        });
  }

  private static void showDialog(Context context, String content, int coin, String coinName,
      String callBackName) {
    // Because coin is always appended as digits, msgStr is non-empty even when content and
    // coinName are empty, so in practice only a null context returns early.
    String msgStr = content + coin + coinName;
    if (context == null || TextUtils.isEmpty(msgStr)) {
      return;
    }
    final Dialog dialog = new Dialog(context, R.style.dialog);
    View konwView = LayoutInflater.from(context)
        .inflate(R.layout.i_konw_view, null);
    TextView msgTv = konwView.findViewById(R.id.msg_tv);
    TextView konwTv = konwView.findViewById(R.id.konw_tv);
    //首先加载显示内容
    String resourcesStr = content;
    // The colour is inserted into the font tag as its decimal int value.
    int color = context.getResources()
        .getColor(R.color.gold);
    // The indexes are only tested for presence. replace then substitutes every occurrence. For
    // example, "Got %d %s" with 30 and "gold" becomes "Got 30 gold", with both values in
    // gold-coloured font tags.
    int sIndex = content.indexOf("%s");
    int dIndex = content.indexOf("%d");
    if (dIndex >= 0) {
      resourcesStr = resourcesStr.replace("%d", "<font color='" + color + "'>" + coin + "</font>");
    }
    if (sIndex >= 0) {
      resourcesStr =
          resourcesStr.replace("%s", "<font color='" + color + "'>" + coinName + "</font>");
    }
    msgTv.setText(Html.fromHtml(resourcesStr));
    String konwText = context.getString(R.string.i_konw);
    // The button text comes from the config's gain-coins button text when that text is non-empty;
    // otherwise the i_konw string is used.
    if (ConfigFactory.getRootBean() != null
        && ConfigFactory.getRootBean()
        .getRes() != null
        && ConfigFactory.getRootBean()
        .getRes()
        .getShareBean() != null
        && !TextUtils.isEmpty(ConfigFactory.getRootBean()
        .getRes()
        .getShareBean()
        .getGainCoinsButton())) {
      konwText = ConfigFactory.getRootBean()
          .getRes()
          .getShareBean()
          .getGainCoinsButton();
    }
    konwTv.setText(konwText);
    konwTv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (dialog != null && dialog.isShowing()) {
          dialog.cancel();
        }
      }
    });
    dialog.setContentView(konwView);
    dialog.setCancelable(true);
    dialog.setCanceledOnTouchOutside(true);
    dialog.getWindow()
        .setBackgroundDrawableResource(android.R.color.transparent);
    WindowManager.LayoutParams layoutParams = dialog.getWindow()
        .getAttributes();
    layoutParams.dimAmount = 0.5f;
    dialog.getWindow()
        .setAttributes(layoutParams);
    dialog.getWindow()
        .addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    dialog.show();
    // SUCCESS is posted as soon as the dialog is shown, not when it is dismissed. The task name is
    // always "share", and the second argument is the coin amount.
    RxBus.getDefault()
        .post(
            new TaskResultBean(ResultCode.SUCCESS.getCode(), coin, "share",
                callBackName));
    // Clearing the count and content stops the next call from showing this reward again. The coin
    // name and callback name are left in place.
    PrefUtil.putInt(context, LAST_COIN_VIRUS, 0);
    PrefUtil.putString(context, LAST_CONTENT_VIRUS, "");
  }
}
