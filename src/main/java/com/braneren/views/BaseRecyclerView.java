package com.braneren.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.braneren.listener.OnLoadNextListener;

/**
 * 上拉加载更多: calls the OnLoadNextListener when scrolled down to the last row while not loading.
 */
public class BaseRecyclerView extends RecyclerView {
    private OnLoadNextListener loadNextListener;
    private boolean isLoading;

    public BaseRecyclerView(Context context) {
        super(context);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadNextListener(OnLoadNextListener loadNextListener) {
        this.loadNextListener = loadNextListener;
    }

    /**
     * The caller sets true when a request starts and false when its answer arrives; callers that
     * never set it (SaleActivity, ShopFragment) get every downward scroll at the end.
     */
    public void setLoadingState(boolean isLoading) {
        this.isLoading = isLoading;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Only a downward scroll counts, so a layout pass (dy 0) never loads a page by itself.
        if (dy > 0 && !isLoading && loadNextListener != null && getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
            if (manager.findLastVisibleItemPosition() >= manager.getItemCount() - 1) {
                loadNextListener.onLoadNext();
            }
        }
    }
}
