/*
 * Feeds a ListView from an in-memory list of CoinLogBean that grows only through addItems, which
 * refreshes the view after each non-empty batch. getView reuses row views through a ViewHolder
 * stored as the view's tag. It inflates virus_coin_log_item_view only when no view is passed in,
 * and shows each entry's time and its gold prefixed with "+".
 */
package com.frame.mhy.taolumodule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.frame.mhy.taolumodule.R;
import com.frame.mhy.taolumodule.model.bean.CoinLogBean;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter for the coin log rows of the share screen; rows are appended only.
 */
public class VirusCoinLogAdapter extends BaseAdapter {
    private static final String tag = VirusCoinLogAdapter.class.getSimpleName();
    private Context mContext;
    private List<CoinLogBean> mItems = new ArrayList<>();

    public VirusCoinLogAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Null or empty lists are ignored.
     */
    public void addItems(List<CoinLogBean> items) {
        if (items != null && !items.isEmpty()) {
            mItems.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, which holds because rows are only ever appended.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the ListView's layout params are not applied to the
            // row's root.
            view = LayoutInflater.from(mContext).inflate(R.layout.virus_coin_log_item_view, null);
            holder.timeTv = view.findViewById(R.id.time_tv);
            holder.goldTv = view.findViewById(R.id.gold_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        CoinLogBean item = mItems.get(i);
        // A null entry clears both fields, so a recycled row never keeps the previous entry's
        // text.
        if (item != null) {
            holder.timeTv.setText(item.getTime());
            // For example, gold 30 shows as "+30", and a negative value such as -5 shows as "+-5".
            holder.goldTv.setText("+" + item.getGold());
        } else {
            holder.timeTv.setText("");
            holder.goldTv.setText("");
        }
        return view;
    }

    public class ViewHolder {
        public TextView timeTv;
        public TextView goldTv;
    }
}
