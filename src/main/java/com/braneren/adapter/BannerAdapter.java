/*
 * Pages through banner images in a ViewPager. setData swaps the list, and because getItemPosition
 * returns POSITION_NONE, every page is rebuilt. instantiateItem creates a new image view for each
 * page and adds it to the container, and destroyItem removes it again. The page view itself serves
 * as the page key, which isViewFromObject relies on.
 */
package com.braneren.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.braneren.bean.BannerBean;
import com.braneren.utils.BrowsUtils;
import com.braneren.utils.DisplayUtil;
import com.braneren.utils.ImageUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * 轮播图: one image a page; a tap opens the banner's link.
 */
public class BannerAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<BannerBean.Data> banners = new ArrayList<>();

    public BannerAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<BannerBean.Data> banners) {
        this.banners = banners;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // setData may pass null, in which case the count is 0 and no page is built.
        return banners == null ? 0 : banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final BannerBean.Data banner = banners.get(position);
        SimpleDraweeView draweeView = new SimpleDraweeView(context);
        int width = DisplayUtil.getScreenWidthByDp(context);
        // Requests an image twice as wide as it is tall, e.g. a width of 360 asks for 360 by 180.
        ImageUtils.loadImage(banner.getImgUrl(), draweeView, width, width / 2);
        draweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A banner without a link still shows but ignores taps.
                if (!TextUtils.isEmpty(banner.getUrl())) {
                    BrowsUtils.openBrows(context, banner.getTitle(), banner.getUrl());
                }
            }
        });
        container.addView(draweeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Returned as its own key, which matches the identity check in isViewFromObject and the
        // cast in destroyItem.
        return draweeView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * New banners replace every page, so no old page is kept.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
