/*
 * Backs a leaderboard list from an in-memory list that callers grow through addItems and addItem,
 * each of which asks the list to redraw. getView reuses row views through a ViewHolder kept in the
 * view tag. It styles each row by whether it has an icon, applies the item's hex colour or a
 * default, and highlights the current player's row. When the row five from the end is bound, it
 * calls the load-more listener so the caller can append the next page, unless
 * setShouldLoadmore(false) has switched this off.
 */
package com.frame.mhy.taolumodule.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.frame.mhy.taolumodule.R;
import com.frame.mhy.taolumodule.model.bean.leaderboard.LeaderItemBean;
import com.frame.mhy.taolumodule.util.GlideUtil;
import com.frame.mhy.taolumodule.util.PlayerUtil;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardListItemAdapter extends BaseAdapter {
    private static  final  String tag  = LeaderboardListItemAdapter.class.getSimpleName();
    private  Context mContext;
    /**
     * Only grows: no method removes or replaces entries, so positions stay stable and getItemId
     * can return the position itself.
     */
    private List<LeaderItemBean> mItems = new ArrayList<>();
    /**
     * Offset from the end that triggers paging: with 20 items, binding position 15 calls
     * onLoadmore.
     */
    private static final int LASTINDEX = 5;
    private boolean shouldLoadmore = true;
    /**
     * A null or empty list changes nothing and requests no redraw.
     */
    public void addItems(List<LeaderItemBean> items){
        if(items!=null&&!items.isEmpty()){
            mItems.addAll(items);
            notifyDataSetChanged();
        }
    }
    /**
     * A null item is dropped, so getView never receives a null from this method.
     */
    public void addItem(LeaderItemBean item){
        if(item!=null){
            mItems.add(item);
            notifyDataSetChanged();
        }
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        mLoadMoreListener = loadMoreListener;
    }

    private OnLoadMoreListener mLoadMoreListener;
    public void setShouldLoadmore(boolean shouldLoadmore){
        this.shouldLoadmore = shouldLoadmore;
    }
    public   LeaderboardListItemAdapter(Context context){
        this.mContext = context;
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Only a fresh row is inflated and has its children looked up; a recycled row gets its
        // holder back from the tag.
        if(view==null){
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.leaderborad_item_view,null);
            holder.iconIv = view.findViewById(R.id.icon_iv);
            holder.pointTv = view.findViewById(R.id.point_tv);
            holder.nameTv = view.findViewById(R.id.name_tv);

            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        LeaderItemBean item = mItems.get(i);

        if(item!=null){
            // Both branches set visibility, boldness and size, because a recycled row still
            // carries the style of whatever item it showed before. INVISIBLE rather than GONE
            // keeps the icon's space, so names stay aligned.
            if(!TextUtils.isEmpty(item.getIconUrl())){
                holder.iconIv.setVisibility(View.VISIBLE);

                GlideUtil.loadImage(mContext,item.getIconUrl(),holder.iconIv);
                holder.nameTv.getPaint().setFakeBoldText(true);
                holder.pointTv.getPaint().setFakeBoldText(true);
                holder.nameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                holder.pointTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
            }else{
                holder.iconIv.setVisibility(View.INVISIBLE);
                holder.nameTv.getPaint().setFakeBoldText(false);
                holder.pointTv.getPaint().setFakeBoldText(false);
                holder.nameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                holder.pointTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);

            }
            // The check runs on the lowercased value and accepts only #rgb or #rrggbb; for example
            // "#F80" becomes "#FF8800". Names such as "red" or an 8-digit alpha form fall back to
            // R.color.title.
            if(!TextUtils.isEmpty(item.getColor())&&item.getColor().toLowerCase().matches("#([\\da-f]{3}){1,2}")){
                // Color.parseColor takes only #rrggbb, so #rgb is widened first.
                int color = Color.parseColor(item.getColor().length() == 4
                        ? item.getColor().replaceAll("([\\da-fA-F])", "$1$1") : item.getColor());
                holder.nameTv.setTextColor(color);
                holder.pointTv.setTextColor(color);
            }else{
                holder.nameTv.setTextColor(mContext.getResources().getColor(R.color.title));
                holder.pointTv.setTextColor(mContext.getResources().getColor(R.color.title));
            }
            // The stored uid is compared case-insensitively with the item's uid. The matching row
            // gets the highlight background and shows the locally stored user name instead of the
            // server's. The rank shown is position plus one, so the list must arrive already
            // sorted.
            if(PlayerUtil.getUid(mContext).equalsIgnoreCase(item.getUid())){
                view.setBackgroundResource(R.color.bg_content);
                holder.nameTv.setText((i+1)+"."+PlayerUtil.getUserName());

            }else{
                view.setBackgroundResource(android.R.color.white);
                holder.nameTv.setText((i+1)+"."+item.getName());
            }
            // The point value is turned into a String so setText shows it as text.
            holder.pointTv.setText(item.getPoint()+"");
        }
        // Only the single position size minus 5 triggers paging. With 4 items the target is -1, so
        // no position matches and nothing loads. Scrolling back over that row calls the listener
        // again unless paging was switched off or the list grew.
        if(i==mItems.size()-LASTINDEX&&shouldLoadmore&&mLoadMoreListener!=null){
            mLoadMoreListener.onLoadmore();
        }
        return view;
    }
    /**
     * Caches the three child views of one inflated row.
     */
    public class ViewHolder{
        public ImageView iconIv;
        public TextView nameTv;
        public TextView pointTv;
    }
    /**
     * Implemented by the owner to fetch the next page and pass it to addItems.
     */
    public  interface OnLoadMoreListener{
        void onLoadmore();
    }

}
