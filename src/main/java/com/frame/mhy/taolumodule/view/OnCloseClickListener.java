/*
 * ShareContentView's close button fires onCancelClick and then onCloseClick, while a share item
 * fires only onCloseClick.
 */
package com.frame.mhy.taolumodule.view;

import android.view.View;

/**
 * 关闭视图的回调：onCancelClick为点了关闭按钮，onCloseClick为视图要关闭
 */
public interface OnCloseClickListener {

    void onCloseClick(View v);

    void onCancelClick(View v);
}
