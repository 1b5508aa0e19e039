package com.frame.mhy.taolumodule.view.praise;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One comment row of PraiseTaskView; the comment is the text it shows.
 */
public class PraiseCommentItemView extends TextView {

    public PraiseCommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getCommentDesc() {
        return getText().toString();
    }
}
