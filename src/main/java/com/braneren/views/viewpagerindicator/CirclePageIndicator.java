/*
 * Draws a row of circles, one for each page of a bound ViewPager, and fills the circle at the
 * current page. setViewPager registers this view as the pager's page change listener. If the pager
 * already has an adapter, it is also registered as an observer of that adapter. Page selections
 * update mCurrentPage and redraw. Each pager callback is then passed on to the optional listener
 * set by setOnPageChangeListener.
 */
package com.braneren.views.viewpagerindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点指示器: one circle a page of the bound ViewPager, the current one filled.
 */
public class CirclePageIndicator extends View implements PageIndicator {
    private final Paint paintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Circle radius in pixels, converted from 3 dp at construction.
     */
    private float radius;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;
    /**
     * Redraws when the pager's adapter gets new pages (e.g. the banners arrive).
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidate();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // At density 2 the radius is 6 px, the outline 2 px wide, and in onDraw the circles sit 18
        // px apart.
        radius = 3 * getResources().getDisplayMetrics().density;
        paintPage.setStyle(Paint.Style.STROKE);
        paintPage.setStrokeWidth(radius / 3);
        paintPage.setColor(Color.WHITE);
        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(Color.WHITE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without an exact height, the view asks for one circle plus its outline, its padding and
        // one pixel: 2*6+2+0+0+1 = 15 px at density 2. The width takes what the parent offers.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : (int) (2 * radius + paintPage.getStrokeWidth() + getPaddingTop() + getPaddingBottom() + 1);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a pager with an adapter is bound, and an empty adapter also draws
        // nothing.
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        int count = mViewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        // Circles 3 radii apart, centred in the view.
        float spacing = radius * 3;
        // The row is centred: 3 pages in a 200 px view at 18 px spacing span 36 px, so the centres
        // fall at 82, 100 and 118.
        float startX = (getWidth() - (count - 1) * spacing) / 2f;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // A mCurrentPage outside 0 to count-1 leaves every circle as an outline.
            canvas.drawCircle(startX + i * spacing, y, radius, i == mCurrentPage ? paintFill : paintPage);
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager again does nothing, so listeners are not added twice.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            // Detaches from the previous pager so its page changes stop moving this indicator.
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        // view must be non-null, since it is used here.
        mViewPager.addOnPageChangeListener(this);
        if (mViewPager.getAdapter() != null) {
            mViewPager.getAdapter().registerDataSetObserver(observer);
        }
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // Requires a bound pager. mCurrentPage is also set directly, because the pager reports no
        // selection when item is already its current page.
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The pager's selection drives the filled circle; the extra listener is told after the
        // redraw is queued.
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
