/*
 * Shows a share screen built from the configured ShareBean, copies a share text with a personal
 * link to the clipboard, and lists the user's coin total and coin log fetched from the server.
 * onCreate runs initData, initView and requestData in that order: initView needs mShareBean and
 * mAdapter from initData, and requestData fills views that initView binds. Every outcome (share
 * success, share error, or cancel through the back key or back view) is posted on RxBus as a
 * TaskResultBean tagged "share" together with mCallBackName. Sharing goes either through the
 * system share path or through a custom ShareContentView dialog, chosen by isCoustomUi.
 */
package com.frame.mhy.taolumodule.task.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.mhy.netutil.LogUtil;
import com.frame.mhy.netutil.RequestParams;
import com.frame.mhy.taolumodule.R;
import com.frame.mhy.taolumodule.Taolu;
import com.frame.mhy.taolumodule.adapter.VirusCoinLogAdapter;
import com.frame.mhy.taolumodule.analytics.AnalyticsUtil;
import com.frame.mhy.taolumodule.manager.TaskCompleteManager;
import com.frame.mhy.taolumodule.model.bean.CoinLogBean;
import com.frame.mhy.taolumodule.model.bean.ShareBean;
import com.frame.mhy.taolumodule.model.bean.task.BaseTaskBean;
import com.frame.mhy.taolumodule.model.bean.task.TaskResultBean;
import com.frame.mhy.taolumodule.model.factory.ConfigFactory;
import com.frame.mhy.taolumodule.model.observable.VirusDataObservable;
import com.frame.mhy.taolumodule.task.OnShareListener;
import com.frame.mhy.taolumodule.util.CtxUtil;
import com.frame.mhy.taolumodule.util.GlideUtil;
import com.frame.mhy.taolumodule.util.MD5;
import com.frame.mhy.taolumodule.util.PlayerUtil;
import com.frame.mhy.taolumodule.util.ShareUtil;
import com.frame.mhy.taolumodule.view.OnCloseClickListener;
import com.frame.mhy.taolumodule.view.share.ShareContentView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.rxjava.rxbus.RxBus;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class VirusShareActivity extends Activity implements View.OnClickListener {

    private View mBackView;
    private ImageView mCoinIv;
    private TextView mShareTitleTv;
    private TextView mShareDescTv;
    private View mCopySuccessView;
    private ImageView mCopySuccessIv;
    private TextView mCopySuccessTv;
    private TextView mCopyContentTv;
    private TextView mShareView;
    private TextView mCoinTitleTv;
    private TextView mCoinTotalTv;
    private ListView mCoinLogLv;


    private ShareBean mShareBean;
    private VirusCoinLogAdapter mAdapter;
    private Subscription mSubscription;

    /**
     * Intent extra key for the caller's callback name. The value is echoed in every posted
     * TaskResultBean, so the receiver can tell which caller each result belongs to.
     */
    private static final String CALL_BACK_NAME = "call_back_name";
    private String mCallBackName;
    private static final String tag = VirusShareActivity.class.getSimpleName();

    public static void launch(Context ctx, String callBackName) {
        Intent intent = new Intent(ctx, VirusShareActivity.class);
        intent.putExtra(CALL_BACK_NAME, callBackName);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
        requestData();
    }

    /**
     * mShareBean stays null when the root config or its res part is missing, and initView then
     * finishes the activity. The adapter is created either way, so requestData's onNext always has
     * somewhere to put items.
     */
    private void initData() {
        mCallBackName = getIntent().getStringExtra(CALL_BACK_NAME);
        if (ConfigFactory.getRootBean() != null && ConfigFactory.getRootBean().getRes() != null) {
            mShareBean = ConfigFactory.getRootBean().getRes().getShareBean();
        }
        mAdapter = new VirusCoinLogAdapter(this);
    }

    private void initView() {
        // finish() does not stop onCreate, so requestData still runs after this early return. That
        // is why the network callbacks check mCoinTotalTv and mAdapter for null before using them.
        if (mShareBean == null) {
            finish();
            return;
        }
        setContentView(R.layout.virus_share_activity);
        mBackView = findViewById(R.id.back_view);
        mCoinIv = findViewById(R.id.coin_iv);
        mShareTitleTv = findViewById(R.id.share_title_tv);
        mShareDescTv = findViewById(R.id.share_desc_tv);
        mCopySuccessView = findViewById(R.id.copy_success_ll);
        mCopySuccessIv = findViewById(R.id.copy_success_iv);
        mCopySuccessTv = findViewById(R.id.copy_success_tv);
        mCopyContentTv = findViewById(R.id.copy_content_tv);
        mShareView = findViewById(R.id.share_view);
        mCoinTitleTv = findViewById(R.id.coin_total_title_tv);
        mCoinTotalTv = findViewById(R.id.coin_total_tv);
        mCoinLogLv = findViewById(R.id.coin_log_lv);

        GlideUtil.loadImage(this, mShareBean.getCoinIcon(), mCoinIv);
        mShareTitleTv.setText(mShareBean.getTitle());
        mShareDescTv.setText(mShareBean.getContent());

        // The link gets two query parameters, the MD5 of the package name and the player uid. For
        // example, a share URL U becomes U?package=<md5>&id=<uid>. The share text is then prefixed
        // directly, with no separator.
        String contentUrl = mShareBean.getShareUrl() + "?package=" + MD5.md5(getPackageName()) + "&id=" + PlayerUtil.getUid(this);
        String copyStr = mShareBean.getShareText() + contentUrl;
        mCopyContentTv.setText(copyStr);
        mShareView.setText(mShareBean.getShareButton());

        mBackView.setOnClickListener(this);
        mShareView.setOnClickListener(this);

        mCoinLogLv.setAdapter(mAdapter);
        // The copy runs every time the screen opens. The success banner is made visible only when
        // the copy reports true.
        if (CtxUtil.copyTextClipboard(this, getString(R.string.share), mCopyContentTv.getText().toString())) {
            mCopySuccessView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The "type=allgold" params are wrapped first with the uid params and then with the default
     * params. observeOn comes before map, so the parsing in map already runs on the main thread
     * and may set mCoinTotalTv directly.
     */
    private void requestData() {
        RequestParams params = new RequestParams();
        params.put("type", "allgold");
        mSubscription = VirusDataObservable
                .getCoinInfo(VirusDataObservable.getDefaultRequestParams(this, VirusDataObservable.getUidRequestParams(this, params), true))
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<JsonObject, List<CoinLogBean>>() {
                    @Override
                    public List<CoinLogBean> call(JsonObject jsonObject) {
                        Gson gson = new Gson();
                        JsonObject resJson = jsonObject.getAsJsonObject("res");
                        // Throwing here sends the stream to onError. That handler only logs, so
                        // the coin total and the log list stay empty.
                        if (resJson == null) {
                            throw new RuntimeException("json is null");
                        }
                        // allgold is read as a String, so whatever the server sends is shown as-is
                        // in the total view.
                        String coinTotal = gson.fromJson(resJson.get("allgold"), String.class);
                        if (mCoinTotalTv != null) {
                            mCoinTotalTv.setText(coinTotal);
                        }
                        // The "log" array is turned into a typed list through a TypeToken. onNext
                        // appends that list to the adapter.
                        return gson.fromJson(resJson.getAsJsonArray("log"), new TypeToken<List<CoinLogBean>>() {
                        }.getType());
                    }
                })
                .subscribe(new Subscriber<List<CoinLogBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(tag, "get coin info e -> " + e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<CoinLogBean> coinLogBeen) {
                        if (mAdapter != null) {
                            mAdapter.addItems(coinLogBeen);
                        }
                    }
                });
    }

    /**
     * Only the null guard posts before the click analytics event. Every other path records the
     * click first and then branches on the share mode.
     */
    private void onShareClick() {
        if (mShareBean == null) {
            RxBus.getDefault().post(new TaskResultBean(TaskResultBean.ResultCode.ERROR.getCode(), "mShare bean is null", "share", mCallBackName));
            LogUtil.e(tag, "mShare bean is null");
            return;
        }
        Taolu.googleAnalytics(AnalyticsUtil.Type.EVENT, AnalyticsUtil.Category.VIRUS_SHARE.getCategory(), AnalyticsUtil.Action.CLICK.getAction());
        // In system-share mode the result is decided only by whether ShareUtil.share returned
        // true, not by what the user does in the share sheet. The task is marked complete whether
        // or not the share worked.
        if (!mShareBean.isCoustomUi()) {//系统自带分享
            boolean canshare = ShareUtil.share(this, mCopyContentTv.getText().toString(), null, null, null);
            if (canshare) {
                RxBus.getDefault().post(new TaskResultBean(TaskResultBean.ResultCode.SUCCESS.getCode(), 0, "share", mCallBackName));
            } else {
                RxBus.getDefault().post(new TaskResultBean(TaskResultBean.ResultCode.ERROR.getCode(), "share error", "share", mCallBackName));
            }
            TaskCompleteManager.taskComplete(this, BaseTaskBean.getVirusShareTask());
        } else {
            // In custom mode a new ShareBean is built from mShareBean and given the full copy
            // text, link included. The dialog therefore shares the same text that was placed on
            // the clipboard.
            final Dialog dialog = new Dialog(this, R.style.dialog);
            ShareBean changeUrlBean = new ShareBean(mShareBean);
            changeUrlBean.setShareText(mCopyContentTv.getText().toString());
            // Cancel posts only CANCEL. Error and success both mark the virus-share task complete
            // before posting ERROR or SUCCESS, and error also shows a toast.
            ShareContentView dialogView = ShareContentView.getInstance(this, changeUrlBean, new OnShareListener() {
                @Override
                public void onShareCancel(String platform) {
                    Taolu.googleAnalytics(AnalyticsUtil.Type.EVENT, AnalyticsUtil.Category.SHARE.getCategory(), AnalyticsUtil.Action.CANCEL.getAction());
                    RxBus.getDefault().post(new TaskResultBean(TaskResultBean.ResultCode.CANCEL.getCode(), "cancel by share", "share", mCallBackName));
                }

                @Override
                public void onShareError(String platform, Throwable throwable) {
                    // The error path logs its analytics event with the CANCEL action, the same as
                    // a cancel.
                    Taolu.googleAnalytics(AnalyticsUtil.Type.EVENT, AnalyticsUtil.Category.SHARE.getCategory(), AnalyticsUtil.Action.CANCEL.getAction());
                    TaskCompleteManager.taskComplete(VirusShareActivity.this, BaseTaskBean.getVirusShareTask());
                    RxBus.getDefault().post(new TaskResultBean(TaskResultBean.ResultCode.ERROR.getCode(), "share error", "share", mCallBackName));
                    Toast.makeText(VirusShareActivity.this, R.string.share_failed, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onShareSuccess(String platform) {
                    Taolu.googleAnalytics(AnalyticsUtil.Type.EVENT, AnalyticsUtil.Category.SHARE.getCategory(), AnalyticsUtil.Action.SHARE.getAction(), platform);
                    TaskCompleteManager.taskComplete(VirusShareActivity.this, BaseTaskBean.getVirusShareTask());
                    RxBus.getDefault().post(new TaskResultBean(TaskResultBean.ResultCode.SUCCESS.getCode(), 0, "share", mCallBackName));
                }
            });
            // The close button only dismisses the dialog. The cancel button posts CANCEL and logs
            // analytics but leaves the dialog showing.
            dialogView.setOnCloseClickListener(new OnCloseClickListener() {
                @Override
                public void onCloseClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onCancelClick(View v) {
                    RxBus.getDefault().post(new TaskResultBean(TaskResultBean.ResultCode.CANCEL.getCode(), "cancel by user", "share", mCallBackName));
                    Taolu.googleAnalytics(AnalyticsUtil.Type.EVENT, AnalyticsUtil.Category.SHARE.getCategory(), AnalyticsUtil.Action.CANCEL.getAction());
                }
            });
            dialog.setContentView(dialogView);
            // When the config shows a close button, back and outside touches cannot dismiss the
            // dialog, so the user has to use that button.
            dialog.setCancelable(!mShareBean.isShowCloseBtn());
            // The transparent background lets the custom view's own shape show. The dimAmount of
            // 0.5 only takes effect because FLAG_DIM_BEHIND is added as well.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.dimAmount = 0.5f;
            dialog.getWindow().setAttributes(lp);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.show();
        }
    }

    /**
     * A coin-info request still pending must not keep this screen and its views alive.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSubscription.unsubscribe();
    }

    /**
     * Shared by the back key and the back view. It posts CANCEL before finish(), so the result is
     * sent while the activity still exists.
     */
    private void onCancel() {
        Taolu.googleAnalytics(AnalyticsUtil.Type.EVENT, AnalyticsUtil.Category.VIRUS_SHARE.getCategory(), AnalyticsUtil.Action.CANCEL.getAction());
        RxBus.getDefault().post(new TaskResultBean(TaskResultBean.ResultCode.CANCEL.getCode(), "cancel by user", "share", mCallBackName));
        finish();
    }

    /**
     * The back key is consumed by returning true, so the default back handling is skipped and
     * onCancel does the finishing. All other keys fall through to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onCancel();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_view) {
            onCancel();
        } else if (v.getId() == R.id.share_view) {
            onShareClick();
        }
    }
}
