/*
 * Builds the home screen: a banner pager that advances every 5 seconds, a news ticker that changes
 * title every 3 seconds, and four entry tiles whose first tile changes with login state and user
 * type. Banners and news come from two GET requests queued in initData; their listeners fill
 * bannerAdapter and homeNewsBeen, and the news listener starts the ticker. The ticker's runnable
 * and onClick share newPosition, so a tap on the ticker opens the news item whose title is
 * showing. setView runs again whenever the page becomes visible, so the tile follows login
 * changes. onDestroyView stops both timers.
 */
package com.braneren.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braneren.R;
import com.braneren.activity.CompanyActivity;
import com.braneren.activity.LinkUsActivity;
import com.braneren.activity.NewsDetailActivity;
import com.braneren.activity.ProductListActivity;
import com.braneren.activity.SaleActivity;
import com.braneren.adapter.BannerAdapter;
import com.braneren.base.BaseFragment;
import com.braneren.bean.BannerBean;
import com.braneren.bean.HomeNewsBean;
import com.braneren.bean.OrderWXPayBean;
import com.braneren.utils.BaseUtils;
import com.braneren.utils.DisplayUtil;
import com.braneren.utils.GsonRequest;
import com.braneren.utils.UserUtils;
import com.braneren.views.AutoTextView;
import com.braneren.views.DrawableTextView;
import com.braneren.views.HeaderViewPager;
import com.braneren.views.viewpagerindicator.CirclePageIndicator;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页
 */
public class HomeFragment extends BaseFragment {
    private BannerAdapter bannerAdapter;
    private AutoScrollHandler bannerHandler;
    private HeaderViewPager headerViewPager;
    private AutoTextView autoTextView;
    private CirclePageIndicator mIndicator;
    private LinearLayout ll_1,ll_2,ll_3,ll_4;
    private DrawableTextView tv1;
    /**
     * Number of ticker steps so far; it is only incremented, and the title index is taken modulo
     * the list size.
     */
    private int count = 0;
    /**
     * Index of the title now on the ticker, written by runnable and read by onClick to choose
     * which news item to open.
     */
    private int newPosition;
    private Handler textHandler = new Handler();
    /**
     * Titles shown by the ticker, in the same order as homeNewsBeen, so an index into one matches
     * the other.
     */
    private List<String> arrList = new ArrayList<>();
    /**
     * Replaced as a whole by each news response; it starts as an empty list rather than null.
     */
    private ArrayList<HomeNewsBean.Data> homeNewsBeen = new ArrayList<>();

    @Override
    protected void initView() {
        addView(R.layout.fragment_home);
        autoTextView = findViewById(R.id.tv_news);
        bannerAdapter = new BannerAdapter(context);
        headerViewPager = findViewById(R.id.header_pager);
        mIndicator = findViewById(R.id.indicator);
        headerViewPager.setAdapter(bannerAdapter);
        mIndicator.setViewPager(headerViewPager);
        // Starts the banner loop: the first advance comes 5 seconds after the view is built,
        // whether or not banner data has arrived yet.
        bannerHandler = new AutoScrollHandler();
        bannerHandler.sendEmptyMessageDelayed(0, 5000L);
        tv1 = findViewById(R.id.tv_1);
        ll_1 = findViewById(R.id.ll_1);
        ll_2 = findViewById(R.id.ll_2);
        ll_3 = findViewById(R.id.ll_3);
        ll_4 = findViewById(R.id.ll_4);
    }

    @Override
    protected void initData() {
        getBannerData();
        getNewsData();

        String ip = BaseUtils.getIp(context);
        Log.e("---ip----","" + ip);

        // Needs initView to have run first, because setView uses tv1 and ll_4.
        setView();
    }

    @Override
    protected void setClick() {
        ll_1.setOnClickListener(this);
        ll_2.setOnClickListener(this);
        ll_3.setOnClickListener(this);
        ll_4.setOnClickListener(this);
        autoTextView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_news:
                // The size check keeps onClick from failing when the ticker index points past
                // homeNewsBeen, for example before any news has loaded.
                if (homeNewsBeen != null && newPosition < homeNewsBeen.size()) {
                    startActivity(new Intent(context, NewsDetailActivity.class).
                            putExtra("homeNews",homeNewsBeen.get(newPosition)));
                }
                break;
            case R.id.ll_1:
                // Uses the same branching as setView: a logged-in user of type 1 sees the order
                // tile and goes to ProductListActivity; everyone else sees the company tile and
                // goes to CompanyActivity.
                if (UserUtils.isLogin()) {
                    if (UserUtils.getUserType() == 1) {
                        startActivity(new Intent(context, ProductListActivity.class));
                    } else {
                        startActivity(new Intent(context,CompanyActivity.class));
                    }
                }else{
                    startActivity(new Intent(context,CompanyActivity.class));
                }
                break;
            case R.id.ll_2:
                startActivity(new Intent(context,SaleActivity.class));
                break;
            case R.id.ll_3:
                startActivity(new Intent(context,LinkUsActivity.class));
                break;
            case R.id.ll_4:
                startActivity(new Intent(context,CompanyActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Copies every news title into arrList, then starts the ticker at once with a zero delay.
     */
    private void setNews(){
        if (homeNewsBeen != null){
            for (int i = 0;i < homeNewsBeen.size();i++){
                arrList.add(homeNewsBeen.get(i).getTitle());
            }
            // The runnable posts itself again, so this single post keeps the ticker running until
            // onDestroyView removes it.
            textHandler.postDelayed(runnable, 0); // start timer
        }
    }
    private void getBannerData() {
        String url = "http://api.company.example/Banner/GetBannerList?type=0";

        queue.add(new GsonRequest<BannerBean>(Request.Method.GET, url, BannerBean.class,
                new Response.Listener<BannerBean>() {
                    @Override
                    public void onResponse(BannerBean response) {
                        // A null response leaves the adapter unchanged; response.getData() is
                        // passed on unchecked.
                        if (response != null) {
                            bannerAdapter.setData(response.getData());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }));
    }

    private void getNewsData() {
        String url = "http://api.company.example/News/GetListApi?";

        queue.add(new GsonRequest<HomeNewsBean>(Request.Method.GET, url, HomeNewsBean.class,
                new Response.Listener<HomeNewsBean>() {
                    @Override
                    public void onResponse(HomeNewsBean response) {
                        if (response != null) {
                            // The ticker and onClick both read this list, so replacing it changes
                            // which item a tap opens.
                            homeNewsBeen = response.getData();
                            setNews();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }));
    }

    /**
     * Queues one advance 5 seconds from now; once it runs, AutoScrollHandler keeps the loop going
     * for as long as the adapter has items.
     */
    public void startScroll() {
        if (bannerHandler != null) {
            bannerHandler.sendEmptyMessageDelayed(0, 5000L);
        }
    }

    // 停止自动滚动
    public void stopScroll() {
        if (bannerHandler != null) {
            // Removing every what=0 message ends the loop, because each advance is the only thing
            // that schedules the next.
            bannerHandler.removeMessages(0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 页面销毁后停止新闻轮播和banner滚动
        textHandler.removeCallbacks(runnable);
        stopScroll();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The tv1 check skips setView when this hint arrives before initView has found the views.
        if (isVisibleToUser && tv1 != null) {
            setView();
        }
    }

    private void setView() {
        // 45 dp converted to pixels for the current screen density; it sets both the width and the
        // height of the tile icon.
        int size = DisplayUtil.dip2px(context, 45);

        if (UserUtils.isLogin()) {
            if (UserUtils.getUserType() == 1) {
                Drawable drawable = getResources().getDrawable(R.drawable.order);
                // setCompoundDrawables draws the drawable at its own bounds, so they must be set
                // first or the icon is drawn with empty bounds.
                drawable.setBounds(0, 0, size, size);
                tv1.setCompoundDrawables(null, drawable, null, null);
                tv1.setText("订购商品");
                // The fourth tile appears only for logged-in users of type 1; every other case
                // hides it with GONE.
                ll_4.setVisibility(View.VISIBLE);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.company);
                drawable.setBounds(0, 0, size, size);
                tv1.setText("企业风采");
                tv1.setCompoundDrawables(null, drawable, null, null);
                ll_4.setVisibility(View.GONE);
            }
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.company);
            drawable.setBounds(0, 0, size, size);
            tv1.setText("企业风采");
            tv1.setCompoundDrawables(null, drawable, null, null);
            ll_4.setVisibility(View.GONE);
        }
    }

    /**
     * Each run shows the next title in turn; with three titles and count at 5, newPosition is 5 %
     * 3 = 2, and count then becomes 6.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            try {
                // Rescheduling comes before the work that may throw, so an exception still leaves
                // the next run queued 3 seconds later.
                textHandler.postDelayed(this, 3000); // set time here to refresh textView
                //refresh textView here
                autoTextView.next();
                // While arrList is empty this modulo throws ArithmeticException; the catch logs
                // it, and the ticker keeps trying every 3 seconds.
                newPosition = (count % arrList.size());
                autoTextView.setText(arrList.get(newPosition));
                count++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Runs on the handler of the thread that created it, which is the UI thread here, because the
     * instance is built in initView.
     */
    private class AutoScrollHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (bannerAdapter.getCount() != 0) {
                    // Wraps back to the first banner after the last: with 3 banners and current
                    // item 2, the next item is (2 + 1) % 3 = 0.
                    int newPosition = (headerViewPager.getCurrentItem() + 1) % bannerAdapter.getCount();
                    mIndicator.setCurrentItem(newPosition);
                    // Clearing first leaves at most one pending advance from this handler.
                    removeMessages(0);
                    // Only reached when there are banners, so an advance that finds the adapter
                    // empty schedules nothing, and the loop stays stopped until startScroll is
                    // called.
                    sendEmptyMessageDelayed(0, 5000L);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void wxPay() {
        queue.add(new GsonRequest<OrderWXPayBean>(Request.Method.GET, "https://wxpay.wxutil.com/pub_v2/app/app_pay.php", OrderWXPayBean.class,
                new Response.Listener<OrderWXPayBean>() {
                    @Override
                    public void onResponse(OrderWXPayBean response) {
                        if (response != null) {
                            IWXAPI msgApi = WXAPIFactory.createWXAPI(context, "WX_APP_ID");
                            msgApi.registerApp("WX_APP_ID");

                            PayReq request = new PayReq();

                            request.appId = response.getAppid();
                            request.partnerId = response.getPartnerid();
                            request.prepayId = response.getPrepayid();
                            request.nonceStr = response.getNoncestr();
                            request.timeStamp = response.getTimestamp();
                            request.packageValue = "Sign=WXPay";
                            request.sign = response.getSign();

                            msgApi.sendReq(request);

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("---TAG----","" + error.toString());
            }
        }));
    }

}
