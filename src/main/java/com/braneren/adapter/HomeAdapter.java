/*
 * Builds a home list whose first row is a banner pager with a circle indicator and whose other
 * rows use a plain layout with no bound data. Banner items from setBannerData are handed to the
 * header's BannerAdapter. An AutoScrollHandler then steps the pager every 5000 ms. The handler
 * holds the current header holder only weakly, and startScroll and stopScroll let the owner resume
 * or cancel the cycle.
 */
package com.braneren.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braneren.R;
import com.braneren.bean.BannerBean;
import com.braneren.utils.BrowsUtils;
import com.braneren.views.HeaderViewPager;
import com.braneren.views.viewpagerindicator.CirclePageIndicator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter {
    private Context context;
    private int VIEW_HEAD = 0;
    private int VIEW_LIST = 1;
    private AutoScrollHandler handler;
    private ArrayList<BannerBean.Data> bannerData;

    public HomeAdapter(Context context) {
        this.context = context;
    }

    public void setData() {
    }

    public void setBannerData(ArrayList<BannerBean.Data> data) {
        this.bannerData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the banner header; every other position uses the list layout.
        return position == 0 ? VIEW_HEAD : VIEW_LIST;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        if (viewType == VIEW_HEAD) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_head, parent, false);
            holder = new HomeHeadViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_layout, parent, false);
            holder = new HomeListViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HomeHeadViewHolder) {
            HomeHeadViewHolder homeHeadViewHolder = (HomeHeadViewHolder) holder;
            // Without banner data the header stays empty and no scrolling is scheduled.
            if (bannerData != null && bannerData.size() > 0) {
                homeHeadViewHolder.bannerAdapter.setData(bannerData);
                // One handler is reused across rebinds; only its weak target moves to the newly
                // bound holder.
                if (handler == null) {
                    handler = new AutoScrollHandler(homeHeadViewHolder);
                } else {
                    handler.setViewHolder(homeHeadViewHolder);
                }
                // Each bind queues another message, but handleMessage removes all pending what=0
                // messages before posting the next, so the queue settles back to one.
                handler.sendEmptyMessageDelayed(0, 5000);

            }
        }

    }

    @Override
    public int getItemCount() {
        // Fixed at ten rows, the header plus nine list rows, whatever data has been set.
        return 10;
    }

    public void startScroll() {
        if (handler != null)
            handler.sendEmptyMessageDelayed(0, 5000);
    }

    /**
     * Drops pending what=0 messages; the cycle restarts only through startScroll or a rebind of
     * the header.
     */
    public void stopScroll() {
        if (handler != null)
            handler.removeMessages(0);
    }

    public static class AutoScrollHandler extends Handler {
        /**
         * Weak so that pending messages do not keep the header holder and its views reachable.
         */
        private WeakReference<HomeHeadViewHolder> mHolder;

        public AutoScrollHandler(HomeHeadViewHolder holder) {
            this.mHolder = new WeakReference<HomeHeadViewHolder>(holder);
        }


        public void setViewHolder(HomeHeadViewHolder holder) {
            this.mHolder = new WeakReference<HomeHeadViewHolder>(holder);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                HomeHeadViewHolder viewHolder = mHolder.get();
                // Skipping a count of 0 avoids a division by zero in the modulo below, and the
                // cycle also ends there because nothing is reposted.
                if (viewHolder != null && viewHolder.bannerAdapter.getCount() != 0) {
                    // Wraps to the first page after the last: with 4 banners, page 3 becomes
                    // (3+1)%4 = 0.
                    int newPosition = (viewHolder.headerViewPager.getCurrentItem() + 1) % viewHolder.bannerAdapter.getCount();
                    viewHolder.mIndicator.setCurrentItem(newPosition);
                    this.removeMessages(0);
                    sendEmptyMessageDelayed(0, 5000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    public class HomeHeadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private HeaderViewPager headerViewPager;
        private CirclePageIndicator mIndicator;
        /**
         * Created per holder with the adapter's context; the pager shows it and the handler reads
         * its count.
         */
        private BannerAdapter bannerAdapter = new BannerAdapter(context);

        public HomeHeadViewHolder(View itemView) {
            super(itemView);
            headerViewPager = (HeaderViewPager) itemView.findViewById(R.id.header_pager);
            mIndicator = (CirclePageIndicator) itemView.findViewById(R.id.indicator);
            headerViewPager.setAdapter(bannerAdapter);
            // The indicator is tied to the pager only after the pager has its adapter.
            mIndicator.setViewPager(headerViewPager);
        }

        @Override
        public void onClick(View view) {
            String title = "";// 标题
            String url = "";// 链接地址
            BrowsUtils.openBrows(context, title, url);
        }
    }

    public class HomeListViewHolder extends RecyclerView.ViewHolder {

        public HomeListViewHolder(View itemView) {
            super(itemView);
        }
    }
}
