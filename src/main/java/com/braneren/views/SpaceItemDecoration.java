/*
 * Adds fixed pixel gaps around grid cells. Every cell gets the full spacing on top and none below.
 * Outer columns get the full spacing on their outer edge and half on the inner one, so two
 * neighbouring half gaps add up to the full spacing.
 */
package com.braneren.views;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing = 8;

    private int spacing_half = spacing / 2;

    public SpaceItemDecoration(Context context) {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The cast requires the RecyclerView to use a GridLayoutManager.
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int position = params.getViewLayoutPosition();
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // A first item spanning two or more columns is treated as a full-width header and gets no
        // gap.
        if (position == 0 && params.getSpanSize() >= 2) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int spanIndex = params.getSpanIndex();
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();

        outRect.top = spacing;
        outRect.bottom = 0;
        // With 2 spans, column 0 gets left 8 and right 4, and column 1 gets left 4 and right 8, so
        // the inner gap is 4 + 4 = 8.
        outRect.left = spanIndex == 0 ? spacing : spacing_half;
        outRect.right = spanIndex == spanCount - 1 ? spacing : spacing_half;
    }
}
