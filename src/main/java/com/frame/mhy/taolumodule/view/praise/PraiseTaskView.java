/*
 * Shows a rating prompt filled from a PraiseTaskBean. getInstance inflates the layout,
 * onFinishInflate binds the child views, and setDatas stores the bean, task name and listener
 * before updateView sets the title, the button text and one tappable item per comment. A tapped
 * comment becomes selectedComment and is copied to the clipboard; if the view is hidden, its
 * confirmation toast waits in showToast until the view becomes visible. The rate button opens this
 * package's store page and reports to OnPraiseListener, while the close button and the no-store
 * case go to OnCloseClickListener.
 */
package com.frame.mhy.taolumodule.view.praise;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.mhy.taolumodule.R;
import com.frame.mhy.taolumodule.model.bean.task.PraiseTaskBean;
import com.frame.mhy.taolumodule.task.OnPraiseListener;
import com.frame.mhy.taolumodule.util.CtxUtil;
import com.frame.mhy.taolumodule.view.OnCloseClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Rating prompt with a title, an optional close button and a rate button that opens this app's
 * store page. Every update lists the task's comments; a tapped one is selected and copied, and the
 * selected comment stays null until then.
 */
public class PraiseTaskView extends RelativeLayout implements View.OnClickListener{

    private static final String tag = PraiseTaskView.class.getSimpleName();

    private LinearLayout praiseCommentLayout;
    private TextView titleView;
    private TextView praiseView;
    private View closeView;

    /**
     * Set by setDatas; when it is null, updateView only disables the view.
     */
    private PraiseTaskBean mPraiseTaskBean;
    private OnPraiseListener mOnPraiseListener;
    private String mTaskName;
    /**
     * Mirrors the children of praiseCommentLayout as built by the last updateView call.
     */
    private List<PraiseCommentItemView> mPraiseCommentItemViews = new ArrayList<PraiseCommentItemView>();
    /**
     * Text of the last tapped comment; it stays null until a tap, so onPraiseSuccess can receive
     * null.
     */
    private String selectedComment;
    /**
     * Set when a comment was copied while the view was not visible; setVisibility(VISIBLE) shows
     * that pending toast.
     */
    private boolean showToast;

    private OnCloseClickListener mOnCloseClickListener;

    /**
     * Returns null when taskBean is null. Inflating runs onFinishInflate, so the child views are
     * bound before setDatas uses them. The layout root must be a PraiseTaskView for the cast to
     * work, and with a null parent the root's XML layout parameters are dropped.
     */
    public static PraiseTaskView getInstance(Context context, String taskName, PraiseTaskBean taskBean, OnPraiseListener onPraiseListener){

        PraiseTaskView realView = null;
        if(taskBean != null){
            realView = (PraiseTaskView) LayoutInflater.from(context).inflate(R.layout.praise_task_view, null);
            realView.setDatas(taskBean, taskName, onPraiseListener);
        }

        return realView;
    }

    public PraiseTaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPraiseCommentItemViews = new ArrayList<PraiseCommentItemView>();
    }

    public PraiseTaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPraiseCommentItemViews = new ArrayList<PraiseCommentItemView>();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PraiseTaskView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mPraiseCommentItemViews = new ArrayList<PraiseCommentItemView>();
    }

    public void setOnCloseClickListener(OnCloseClickListener onCloseClickListener){
        this.mOnCloseClickListener = onCloseClickListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView(){
        closeView = findViewById(R.id.close_view);
        titleView = findViewById(R.id.title_tv);
        praiseView = findViewById(R.id.praise_tv);
        praiseCommentLayout = findViewById(R.id.praise_comment_ll);

        closeView.setOnClickListener(this);
        praiseView.setOnClickListener(this);
    }

    /**
     * Must run after inflation, because updateView writes into the bound child views.
     */
    public void setDatas(PraiseTaskBean taskBean, String taskName, OnPraiseListener onPraiseListener){
        mTaskName = taskName;

        mPraiseTaskBean = taskBean;
        mOnPraiseListener = onPraiseListener;
        updateView();
    }

    public void updateView(){

        // Without a bean or a comment list the view is only disabled; the title, the button and
        // any earlier comment items stay as they were.
        if(mPraiseTaskBean == null || mPraiseTaskBean.getComments() == null ){
            setEnabled(false);
            return;
        }

        // Traced: a non-empty bean title always wins because of the check below. With an empty
        // bean title and a task name "x", the rate string is shown. With both empty, the empty
        // bean title is shown.
        if(TextUtils.isEmpty(mTaskName)) {
            titleView.setText(mPraiseTaskBean.getTitle());
        }
        else{
            titleView.setText(getContext().getString(R.string.rate));
        }
        if(!TextUtils.isEmpty(mPraiseTaskBean.getTitle())){
            titleView.setText(mPraiseTaskBean.getTitle());
        }
        closeView.setVisibility(mPraiseTaskBean.isShowCloseBtn()?VISIBLE:GONE);
        praiseView.setText(mPraiseTaskBean.getBtnTitle());

        // Clearing the layout and the list first keeps repeated updateView calls from duplicating
        // items.
        praiseCommentLayout.removeAllViews();
        mPraiseCommentItemViews.clear();
        for(String comment : mPraiseTaskBean.getComments()){
            // Inflating against praiseCommentLayout without attaching gives the item that
            // container's layout parameters; it is attached explicitly below.
            final PraiseCommentItemView itemView = (PraiseCommentItemView) LayoutInflater.from(getContext()).inflate(R.layout.praise_comment_item_view, praiseCommentLayout, false);
            itemView.setText(comment);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentItemSelected(itemView);
                }
            });
            praiseCommentLayout.addView(itemView);
            mPraiseCommentItemViews.add(itemView);
        }
    }

    private void commentItemSelected(PraiseCommentItemView itemView){

        // The tapped item's text becomes selectedComment and is copied under the rate string as
        // the clipboard label.
        itemView.setSelected(true);
        selectedComment = itemView.getCommentDesc();
        boolean copySuc = CtxUtil.copyTextClipboard(getContext(), getContext().getString(R.string.rate), selectedComment);
        // If the view is visible the toast appears now; otherwise it is deferred to setVisibility.
        // A failed copy shows nothing.
        if(copySuc) {
            if(getVisibility() == View.VISIBLE) {
                Toast.makeText(getContext(), R.string.comment_copied, Toast.LENGTH_SHORT).show();
            }
            else{
                showToast = true;
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if(showToast && visibility == View.VISIBLE){
            // showToast was true, so this clears it and the deferred toast appears once.
            showToast = !showToast;
            Toast.makeText(getContext(), R.string.comment_copied, Toast.LENGTH_SHORT).show();
        }
    }

    private void onPraiseClick(View view){
        String url = "market://details?id=" + getContext().getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // Goes on only if some installed activity can handle the market URI; otherwise the user
        // sees a toast and the error path runs.
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            //Google play
            Intent googleIntent = new Intent(intent);
            googleIntent.setClassName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity");
            try {
                getContext().startActivity(googleIntent);
            }catch (Exception e){
                //默认应用市场
                getContext().startActivity(intent);
            }

            // Success is reported once an activity has been started, passing selectedComment.
            if(mOnPraiseListener !=null) {
                mOnPraiseListener.onPraiseSuccess(selectedComment);
            }
        }
        else{
            Toast.makeText(getContext(), R.string.no_market, Toast.LENGTH_SHORT).show();
            if(mOnPraiseListener !=null) {
                mOnPraiseListener.onPraiseError(new Throwable("rate error, no market"));
            }

            // With no store app, the owner is also asked to close the prompt.
            onCloseClick(view);
        }
    }

    private void onCloseClick(View view){
        if(mOnCloseClickListener != null){
            mOnCloseClickListener.onCloseClick(view);
        }
    }

    private void onCancelClick(View view){
        if(mOnCloseClickListener != null){
            mOnCloseClickListener.onCancelClick(view);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.praise_tv){
            onPraiseClick(v);
        }
        else if(v.getId() == R.id.close_view){
            // The close button reports cancel first and then close, so the listener receives both
            // calls in that order.
            onCancelClick(v);
            onCloseClick(v);
        }
    }
}
