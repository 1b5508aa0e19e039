/*
 * Reports a praise task's outcome: the chosen comment, or the error.
 */
package com.frame.mhy.taolumodule.task;

/**
 * 好评结果的回调，comment为选中的评论
 */
public interface OnPraiseListener {

    void onPraiseSuccess(String comment);

    void onPraiseError(Throwable e);
}
