/*
 * Shows one line of text at a time and animates each replacement upward. The constructor installs
 * the view as its own factory and builds both animations. next() attaches them, and a following
 * setText swaps the two child TextViews. The new line then slides in from below while the old one
 * slides out at the top.
 */
package com.braneren.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.braneren.R;

/**
 * 滚动公告: a text switcher; next() sets the upward animation, then setText rolls the new line in.
 */
public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private Animation inUp, outUp;

    public AutoTextView(Context context) {
        this(context, null);
    }

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFactory calls makeView at once for both of the switcher's children, so makeView must
        // not rely on fields set after this line.
        setFactory(this);
        // Offsets are fractions of the view's own height: the in animation moves from one height
        // below to rest, and the out animation from rest to one height above.
        inUp = createAnim(1.0f, 0f);
        outUp = createAnim(0f, -1.0f);
    }

    private Animation createAnim(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(getResources().getColor(R.color.black));
        return textView;
    }

    /**
     * 向上滚动到下一条
     */
    public void next() {
        // The reference comparison skips re-setting animations that are already in place, so
        // repeated next calls change nothing.
        if (getInAnimation() != inUp) {
            setInAnimation(inUp);
        }
        if (getOutAnimation() != outUp) {
            setOutAnimation(outUp);
        }
    }
}
