/*
 * Drives a list whose position 0 is a banner header with an auto-advancing pager and whose later
 * positions are products showing name, integral value and image. Product data sits one index
 * behind the adapter position, so the item count is always one more than the product list, and the
 * header exists even with no products. Binding the header creates or retargets a single
 * AutoScrollHandler, which moves the banner one page every five seconds. startScroll and
 * stopScroll let the host resume or cancel that loop.
 */
package com.braneren.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braneren.R;
import com.braneren.activity.ShopDetailActivity;
import com.braneren.bean.BannerBean;
import com.braneren.bean.ProductBaseBean;
import com.braneren.utils.ImageUtils;
import com.braneren.views.HeaderViewPager;
import com.braneren.views.viewpagerindicator.CirclePageIndicator;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ShopAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<ProductBaseBean> shops = new ArrayList<>();
    private int VIEW_HEAD = 0;
    private int VIEW_LIST = 1;

    private ArrayList<BannerBean.Data> banners;
    /**
     * Created on the first header bind, so until then it is null and startScroll and stopScroll do
     * nothing.
     */
    private AutoScrollHandler handler;


    public ShopAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<ProductBaseBean> shops) {
        this.shops = shops;
        notifyDataSetChanged();
    }

    public void addData(ArrayList<ProductBaseBean> shops) {
        this.shops.addAll(shops);
        notifyDataSetChanged();
    }

    public void setBannerData(ArrayList<BannerBean.Data> banners) {
        this.banners = banners;
        //banner数据刷新后会重新加载
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? VIEW_HEAD : VIEW_LIST;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == VIEW_HEAD) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_head, parent, false);
            holder = new HomeHeadViewHolder(view);

        } else {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_layout, parent, false);
            holder = new HomeListViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof HomeHeadViewHolder) {

            HomeHeadViewHolder homeHeadViewHolder = (HomeHeadViewHolder) holder;
            homeHeadViewHolder.bannerAdapter.setData(banners);
            if (handler == null) {
                handler = new AutoScrollHandler(homeHeadViewHolder);
            } else {
                // Rebinding points the existing handler at the current holder instead of making a
                // second one, so every step goes through one handler.
                handler.setViewHolder(homeHeadViewHolder);
            }
            // Each bind queues another message, so repeated binds can leave several pending until
            // the first step clears them.
            handler.sendEmptyMessageDelayed(0, 5 * 1000);

        } else if (holder instanceof HomeListViewHolder) {
            // Adapter position 1 maps to shops index 0, skipping the header row.
            ProductBaseBean shop = shops.get(position - 1);
            if (shop != null) {
                HomeListViewHolder homeListViewHolder = (HomeListViewHolder) holder;
                homeListViewHolder.tv_name.setText(shop.getName());
                homeListViewHolder.tv_integral.setText("" + shop.getIntegral());
                ImageUtils.loadImage(shop.getPicB(), homeListViewHolder.iv_img, 80, 80);
            }
        }
    }

    @Override
    public int getItemCount() {
        return shops.size() + 1;
    }

    public class HomeListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private SimpleDraweeView iv_img;
        private TextView tv_name;
        private TextView tv_integral;

        public HomeListViewHolder(View itemView) {
            super(itemView);
            iv_img = (SimpleDraweeView) itemView.findViewById(R.id.iv_img);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_integral = (TextView) itemView.findViewById(R.id.tv_integral);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Subtracts one for the header, so the tapped row opens ShopDetailActivity with the
            // matching product as the "shop" extra.
            context.startActivity(new Intent(context, ShopDetailActivity.class).putExtra("shop", (Serializable) shops.get(getAdapterPosition()-1)));
        }
    }

    public class HomeHeadViewHolder extends RecyclerView.ViewHolder {

        private HeaderViewPager headerViewPager;
        private CirclePageIndicator mIndicator;
        /**
         * Created per holder with the adapter's context; each header bind feeds it the current
         * banners through setData.
         */
        private BannerAdapter bannerAdapter = new BannerAdapter(context);

        public HomeHeadViewHolder(View itemView) {
            super(itemView);

            headerViewPager = (HeaderViewPager) itemView.findViewById(R.id.header_pager);
            mIndicator = (CirclePageIndicator) itemView.findViewById(R.id.indicator);

            headerViewPager.setAdapter(bannerAdapter);
            mIndicator.setViewPager(headerViewPager);
        }
    }

    /**
     * 自动滚动的Handler
     */
    public static class AutoScrollHandler extends Handler {

        /**
         * Held weakly, so a queued message does not keep a discarded header holder and its views
         * reachable; the class is static, so it holds no hidden reference to the adapter either.
         */
        private WeakReference<HomeHeadViewHolder> mHolder;

        public AutoScrollHandler(HomeHeadViewHolder holder) {
            mHolder = new WeakReference<>(holder);
        }

        public void setViewHolder(HomeHeadViewHolder holder) {
            mHolder = new WeakReference<>(holder);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                HomeHeadViewHolder holder = mHolder.get();
                // If the holder has been collected or there are no banners, no next step is
                // queued, and the loop stops until the next header bind or startScroll.
                if (holder != null && holder.bannerAdapter.getCount() != 0) {
                    // Wraps to the first page after the last: with 3 banners and page 2 showing,
                    // (2 + 1) % 3 gives 0. The move goes through the indicator bound to the pager
                    // in the holder constructor.
                    int newPosition = (holder.headerViewPager.getCurrentItem() + 1) % holder.bannerAdapter.getCount();
                    holder.mIndicator.setCurrentItem(newPosition);

                    // Removing before sending leaves exactly one pending step, collapsing extras
                    // queued by repeated binds.
                    removeMessages(0);
                    sendEmptyMessageDelayed(0, 5 * 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void startScroll() {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(0, 5 * 1000);
        }
    }

    /**
     * Cancels every pending step; the loop resumes only through startScroll or a new header bind.
     */
    public void stopScroll() {
        if (handler != null) {
            handler.removeMessages(0);
        }
    }

}
