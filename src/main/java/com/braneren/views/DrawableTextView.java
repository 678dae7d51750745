package com.braneren.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 图文按钮: a TextView whose icon is its compound drawable (set in XML or by setCompoundDrawables).
 */
public class DrawableTextView extends TextView {

    public DrawableTextView(Context context) {
        super(context);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
