/*
 * A fragment that shows one leaderboard as a paged list, chosen by the LeaderTitleBean stored in
 * its arguments by newInstance. initData resets the page offset and builds a fresh adapter whose
 * load-more callback advances the offset by REQUEST_LIMIT and requests again. onCreateView binds
 * the views and issues the first request. Each response is parsed on the main thread: a header
 * with the user's own rank appears when the returned owninfo id matches the current uid, and the
 * page items are appended to the adapter. The footer, loading, error and empty views are switched
 * according to the page size. mSubscription holds the most recent request so onDestroyView can
 * cancel it.
 */
package com.frame.mhy.taolumodule.view.leaderboard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.frame.mhy.netutil.RequestParams;
import com.frame.mhy.taolumodule.R;
import com.frame.mhy.taolumodule.adapter.LeaderboardListItemAdapter;
import com.frame.mhy.taolumodule.model.bean.leaderboard.LeaderItemBean;
import com.frame.mhy.taolumodule.model.bean.leaderboard.LeaderTitleBean;
import com.frame.mhy.taolumodule.model.bean.leaderboard.OwnLeaderBean;
import com.frame.mhy.taolumodule.model.observable.LeaderboardObservable;
import com.frame.mhy.taolumodule.util.PlayerUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * 排行版fragment<br>
 * 该排行列表的数据需要采用登陆用户id作为查询条件,这里没有做非登陆用户控制，假设到达该页面用户一定已登陆<br>
 */
public class LeaderboardFragment extends Fragment {
    private static final String tag = LeaderboardFragment.class.getSimpleName();

    private static final String ITEM_BEAN = "item_bean";
    private View contentView;
    private View ownInfoView;
    private TextView ownNameTv;
    private TextView ownLeaderTv;
    private TextView ownLeaderTitleTv;
    private ListView listView;
    private View loadingView;
    private View loaderrorView;
    private View loademptyView;
    private View loadmoreView;
    private LeaderboardListItemAdapter mAdapter;
    private LeaderTitleBean mTitleBean;
    private int mRequestSkip;
    private Subscription mSubscription;

    /**
     * The bean travels in the arguments bundle so it survives fragment recreation. initData reads
     * it back with getArguments(), which requires arguments to have been set as done here.
     */
    public static LeaderboardFragment newInstance(LeaderTitleBean titleBean) {
        LeaderboardFragment leaderboardFragment = new LeaderboardFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ITEM_BEAN, titleBean);
        leaderboardFragment.setArguments(bundle);
        return leaderboardFragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.leaderboard_fragment, null);
        initView(rootView);
        requestData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A pending request must not fill the views just destroyed, and the next view starts again
        // from the first page on a fresh adapter, so no page is added twice.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        initData();
    }

    private void initData() {
        // The offset restarts at REQUEST_SKIP whenever the adapter is rebuilt, keeping skip and
        // adapter contents in step.
        mRequestSkip = LeaderboardObservable.REQUEST_SKIP;
        mAdapter = new LeaderboardListItemAdapter(getContext());
        mAdapter.setLoadMoreListener(new LeaderboardListItemAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadmore() {
                // Each load-more moves the offset one page forward. After two of them skip equals
                // REQUEST_SKIP + 2 * REQUEST_LIMIT.
                mRequestSkip += LeaderboardObservable.REQUEST_LIMIT;
                requestData();
            }
        });
        // A missing bean leaves mTitleBean null, which requestData turns into the error view.
        mTitleBean = (LeaderTitleBean) getArguments().getSerializable(ITEM_BEAN);
    }

    private void initView(View rootView) {
        contentView = rootView.findViewById(R.id.content_rl);
        ownInfoView = rootView.findViewById(R.id.own_info_rl);
        ownNameTv = rootView.findViewById(R.id.own_name_tv);
        ownLeaderTv = rootView.findViewById(R.id.own_lead_tv);
        ownLeaderTitleTv = rootView.findViewById(R.id.own_lead_title_tv);
        listView = rootView.findViewById(R.id.list_lv);


        loadingView = rootView.findViewById(R.id.loading_view);
        loaderrorView = rootView.findViewById(R.id.load_error_view);
        loademptyView = rootView.findViewById(R.id.load_empty_view);
        // The footer is inflated on its own. The field keeps only its inner content_rl child, so
        // visibility changes hide the footer's content while the footer stays attached to the
        // list.
        View loadmoreView = LayoutInflater.from(getContext()).inflate(R.layout.list_loadmore_view, null);
        this.loadmoreView = loadmoreView.findViewById(R.id.content_rl);

        // The footer is added before setAdapter because older ListView versions accept footers
        // only before an adapter is set.
        listView.addFooterView(loadmoreView);
        listView.setAdapter(mAdapter);

    }


    /**
     * Requests the page starting at mRequestSkip. With no title bean it shows the error view and
     * sends nothing.
     */
    private void requestData() {
        if (mTitleBean == null) {
            loadingView.setVisibility(View.GONE);
            loaderrorView.setVisibility(View.VISIBLE);
            return;
        }

        RequestParams requestParams = new RequestParams();
        requestParams.put("id", mTitleBean.getId());
        requestParams.put("uid", PlayerUtil.getUid(getContext()));
        requestParams.put("skip", "" + mRequestSkip);
        requestParams.put("limit", "" + LeaderboardObservable.REQUEST_LIMIT);
        // observeOn comes before map, so the header view updates inside map run on the main thread
        // along with the subscriber callbacks.
        mSubscription = LeaderboardObservable.getLeaderList(LeaderboardObservable.getDefaultRequestParams(getContext(), requestParams))
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<JsonObject, List<LeaderItemBean>>() {
                    @Override
                    public List<LeaderItemBean> call(JsonObject jsonObject) {
                        Gson gson = new Gson();
                        // A response without a "res" object throws inside map, and that exception
                        // reaches onError.
                        OwnLeaderBean ownLeaderBean = gson.fromJson(jsonObject.getAsJsonObject("res").get("owninfo"), OwnLeaderBean.class);
                        // The own-rank header is shown only when the returned id equals the
                        // current uid, ignoring case. Otherwise it is hidden.
                        if (ownLeaderBean != null && PlayerUtil.getUid(getContext()).equalsIgnoreCase(ownLeaderBean.getId())) {
                            ownInfoView.setVisibility(View.VISIBLE);
                            ownNameTv.setText(PlayerUtil.getUserName());
                            ownLeaderTv.setText(ownLeaderBean.getRank());
                            ownLeaderTitleTv.setText(ownLeaderBean.getTitle());
                        } else {
                            ownInfoView.setVisibility(View.GONE);
                        }
                        // The TypeToken carries the generic element type, so Gson builds
                        // LeaderItemBean objects rather than untyped maps.
                        return gson.fromJson(jsonObject.getAsJsonObject("res").getAsJsonArray("list"), new TypeToken<List<LeaderItemBean>>() {
                        }.getType());
                    }
                }).subscribe(new Subscriber<List<LeaderItemBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Parsing failures and request failures alike end here and replace the loading
                // view with the error view.
                e.printStackTrace();
                loadingView.setVisibility(View.GONE);
                loaderrorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNext(List<LeaderItemBean> leaderboardItemBeen) {
                if (leaderboardItemBeen != null && !leaderboardItemBeen.isEmpty()) {
                    if (mAdapter == null) {
                        loadingView.setVisibility(View.GONE);
                        loaderrorView.setVisibility(View.VISIBLE);
                    }

                    // A full page suggests more rows remain. With a limit of 20, a page of 20
                    // enables load-more and shows the footer, while a page of 13 hides the footer.
                    if (leaderboardItemBeen.size() == LeaderboardObservable.REQUEST_LIMIT) {
                        mAdapter.setShouldLoadmore(true);
                        loadmoreView.setVisibility(View.VISIBLE);
                    } else {
                        loadmoreView.setVisibility(View.GONE);
                    }
                    loadingView.setVisibility(View.GONE);
                    contentView.setVisibility(View.VISIBLE);
                    mAdapter.addItems(leaderboardItemBeen);
                } else {
                    loadingView.setVisibility(View.GONE);
                    if (mAdapter != null) {
                        mAdapter.setShouldLoadmore(false);
                        if (mAdapter.isEmpty()) {
                            loademptyView.setVisibility(View.VISIBLE);
                        } else {
                            loadmoreView.setVisibility(View.GONE);
                        }

                    }
                }
            }
        });


    }
}
