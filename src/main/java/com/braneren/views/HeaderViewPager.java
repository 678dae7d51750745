/*
 * Decides for each gesture whether this pager or its parent handles touches. Each DOWN stops the
 * parent from intercepting. Each MOVE compares vertical and horizontal travel from the DOWN point
 * and hands clearly vertical drags back to the parent. An UP or CANCEL with no recorded drag
 * counts as a click. Every event still reaches ViewPager's own dispatch.
 */
package com.braneren.views;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HeaderViewPager extends ViewPager {
    //触摸状态
    private PointF start = new PointF();
    /**
     * True only when the latest MOVE passed the 5-pixel dead zone; a later small move sets it back
     * to false.
     */
    private boolean hasMoved;

    public HeaderViewPager(Context context) {
        super(context);
    }

    public HeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                start.set(ev.getX(), ev.getY());
                getParent().requestDisallowInterceptTouchEvent(true);
                hasMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                hasMoved = true;
                // Example: DOWN at (100,100), MOVE to (103,120): 20 - 3 = 17 > 5, so the parent
                // may take the vertical scroll.
                if (Math.abs(ev.getY() - start.y) - Math.abs(ev.getX() - start.x) > 5) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }else if(Math.abs(ev.getX() - start.x) - Math.abs(ev.getY() - start.y) > 5){
                    getParent().requestDisallowInterceptTouchEvent(true);
                }else{
                    hasMoved = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!hasMoved) {
                    performClick();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
