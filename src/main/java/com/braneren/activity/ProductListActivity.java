/*
 * Shows a product browser with a list of series, the products of the selected series and a cart
 * stored as ProductBaseBean rows in the local database and mirrored in the cars list. onCreate
 * loads the saved cart and, after a short delay, getSeriesData fetches the series; on a first
 * response it checks the remembered series and calls getProductData for it. Quantity changes from
 * the product list or the cart overlay write the row, rebuild cars from a fresh query, then
 * recompute totals and, for the product list, the per-series counts. Closing the overlay, pressing
 * back with it open or clearing the cart sets isFrist and refetches the series, so the selected
 * series' products reload with current quantities.
 */
package com.braneren.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braneren.R;
import com.braneren.adapter.CarListAdapter;
import com.braneren.adapter.ProductAdapter;
import com.braneren.adapter.SeriesAdapter;
import com.braneren.base.BaseActivity;
import com.braneren.base.BaseApplication;
import com.braneren.bean.ProductBaseBean;
import com.braneren.bean.ProductBean;
import com.braneren.bean.SeriesBean;
import com.braneren.db.DBException;
import com.braneren.utils.BaseUtils;
import com.braneren.utils.DisplayUtil;
import com.braneren.utils.GsonRequest;
import com.braneren.utils.ToastUtils;
import com.braneren.utils.UserUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ProductListActivity extends BaseActivity implements View.OnClickListener,
        SeriesAdapter.OnSeriesItemClick, ProductAdapter.OnCountsClickListener,
        CarListAdapter.OnCarListItemListener {
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no live instance exists.
     */
    public static ProductListActivity instance;
    private Toolbar toolbar;
    private RecyclerView rv_series;
    private RecyclerView rv_product;
    private ImageView iv_no_data;
    private SeriesAdapter seriesAdapter;
    private ProductAdapter productAdapter;
    private RelativeLayout pbar;
    private TextView tv_buy;
    /**
     * While true, the next series response checks the series at sericePosition and requests its
     * products; that response sets it back to false.
     */
    private boolean isFrist = true;
    /**
     * Index of the selected series in the series list, kept across refetches so the same series is
     * reselected; if a new list is shorter than this index, no series is checked and no products
     * load.
     */
    private int sericePosition = 0;
    private TextView tv_car_counts, tv_car_prices, tv_clean;
    private RelativeLayout fl_car;
    /**
     * Cart total after the two-decimal rounding in setCarPrice; it is the value sent to the buy
     * screen.
     */
    private double price = 0;

    /**
     * In-memory copy of the cart table; each change goes to the database first, then this list is
     * cleared and refilled from a fresh query.
     */
    private ArrayList<ProductBaseBean> cars = new ArrayList<>();
    /**
     * Latest series list from the server, kept so setSericeCount can recount the series badges
     * after quantity changes without a network call.
     */
    private ArrayList<SeriesBean.Data> seriesBeans = new ArrayList<>();

    /**
     * Cart overlay; its visibility is the open or closed state that onClick and onBackPressed
     * test.
     */
    private FrameLayout carLayout;

    private RecyclerView carListView;
    private CarListAdapter carListAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        setActionBarUpEnable();
        instance = this;
        toolbar = getActionBarToolbar();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rv_series = (RecyclerView) findViewById(R.id.rv_series);
        rv_series.setLayoutManager(new LinearLayoutManager(context));
        rv_product = (RecyclerView) findViewById(R.id.rv_product);
        rv_product.setLayoutManager(new LinearLayoutManager(context));
        iv_no_data = (ImageView) findViewById(R.id.iv_no_data);
        seriesAdapter = new SeriesAdapter(context, this);
        rv_series.setAdapter(seriesAdapter);
        productAdapter = new ProductAdapter(context, this);
        rv_product.setAdapter(productAdapter);
        pbar = (RelativeLayout) findViewById(R.id.pbar);
        tv_buy = (TextView) findViewById(R.id.tv_buy);
        tv_car_counts = (TextView) findViewById(R.id.tv_car_counts);
        tv_car_prices = (TextView) findViewById(R.id.tv_car_price);
        fl_car = (RelativeLayout) findViewById(R.id.fl_car);
        carLayout = (FrameLayout) findViewById(R.id.carLayout);
        carListView = (RecyclerView) findViewById(R.id.list);
        tv_clean = (TextView) findViewById(R.id.tv_clean);
        carListAdapter = new CarListAdapter(context, this);
        carListView.setLayoutManager(new LinearLayoutManager(context));
        carListView.setAdapter(carListAdapter);

        tv_buy.setOnClickListener(this);
        fl_car.setOnClickListener(this);
        carLayout.setOnClickListener(this);
        tv_clean.setOnClickListener(this);

        // The saved cart is loaded before the first series request, so the first series counts and
        // product quantities already include it.
        try {
            if (BaseApplication.getDBManager().queryList(ProductBaseBean.class) != null) {
                cars.addAll(BaseApplication.getDBManager().queryList(ProductBaseBean.class));
            }
        } catch (DBException e) {
            e.printStackTrace();
        }

        pbar.setVisibility(View.VISIBLE);
        // The series request runs 300 ms later on the main thread; the progress bar shown above
        // stays up until a product response or an error hides it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getSeriesData();
            }
        }, 300);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Acts only with a non-empty cart. An open overlay is closed and the series are
            // refetched with isFrist set, so the product list picks up quantities changed in the
            // overlay; a closed overlay is opened and filled with cars.
            case R.id.fl_car:
                if (cars.size() > 0) {
                    if (carLayout.getVisibility() == View.VISIBLE) {
                        carLayout.setVisibility(View.GONE);
                        pbar.setVisibility(View.VISIBLE);
                        isFrist = true;
                        getSeriesData();
                    } else {
                        carLayout.setVisibility(View.VISIBLE);
                        showCarListDialog();
                    }

                }
                break;
            // The buy screen gets the cart list and the rounded total as extras; with an empty
            // cart nothing happens.
            case R.id.tv_buy:
                if (cars.size() > 0)
                    startActivity(new Intent(context, ProductBuyActivity.class).putExtra("carList", cars)
                            .putExtra("pr_price", price));

                break;
            // A tap on the overlay background closes it in the same way as the cart button.
            case R.id.carLayout:
                if (carLayout.getVisibility() == View.VISIBLE) {
                    carLayout.setVisibility(View.GONE);
                    pbar.setVisibility(View.VISIBLE);
                    isFrist = true;
                    getSeriesData();
                }
                break;
            // cleanCar already refetches the series, so only the overlay needs hiding here.
            case R.id.tv_clean:
                cleanCar();
                carLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Posts the current user's brand id. On success it may select a series and load its products,
     * then refreshes series counts and the cart total; on failure it hides the progress bar and
     * shows an error toast.
     */
    private void getSeriesData() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("id", UserUtils.getUserInfo().getBrandsid() + "");
        queue.add(new GsonRequest<>(Method.POST, "http://app.vendor.example/Products/GetSeris?", SeriesBean.class, hashMap,
                new Response.Listener<SeriesBean>() {
                    @Override
                    public void onResponse(SeriesBean response) {
                        Log.e("---TAG----", "" + response);
                        if (response != null) {
                            if (response.getError_code() == 0 && response.getData() != null) {
                                // The check and product load happen only on the first response
                                // after a reset, and only when the remembered index exists in the
                                // new list.
                                if (isFrist && sericePosition < response.getData().size()) {
                                    response.getData().get(sericePosition).setChecked(true);
                                    isFrist = false;
                                    if (response.getData().get(0) != null) {
                                        getProductData(response.getData().get(sericePosition).getSeries_id());
                                    }
                                }
                                // Sums cart quantities per series onto the response objects; for
                                // example cart rows of series 5 with 2 and 3 items give that
                                // series 5. setSericeCount then zeroes and recounts the same list,
                                // so series with no cart rows end at 0.
                                for (int i = 0; i < response.getData().size(); i++) {
                                    int counts = 0;
                                    for (int j = 0; j < cars.size(); j++) {
                                        if (cars.get(j).getSeries() == response.getData().get(i).getSeries_id()) {
                                            counts += cars.get(j).getAddCounts();
                                            response.getData().get(i).setCounts(counts);
                                        }
                                    }
                                }
                                // Storing the list lets later quantity changes recount series
                                // badges locally.
                                seriesBeans = response.getData();
                                setSericeCount();
                                setCarPrice();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("---TAG----", "" + error.toString());
                pbar.setVisibility(View.GONE);
                ToastUtils.showToast(context, "服务器异常，稍后再试！");
            }
        }));
    }

    /**
     * Requests one series' products for the current user. Every request is tagged with
     * ProductBean.class, which is the tag the cancelAll call below matches.
     */
    private void getProductData(int id) {
        // Old rows are dropped and a product request still under way is cancelled, so the previous
        // series never shows under the newly selected one. The empty image stays hidden until a
        // successful empty result arrives.
        productAdapter.cleanData();
        iv_no_data.setVisibility(View.GONE);
        queue.cancelAll(ProductBean.class);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("series", id + "");
        hashMap.put("userid", UserUtils.getUserId());
        // The retry policy gives a 5000 ms timeout with zero retries, so a slow server produces
        // one error toast after about five seconds instead of repeated attempts.
        queue.add(new GsonRequest<>(Method.POST, "http://app.vendor.example/Products/GetListApi?", ProductBean.class, hashMap,
                new Response.Listener<ProductBean>() {
                    @Override
                    public void onResponse(ProductBean response) {
                        Log.e("---TAG----", "" + response);
                        pbar.setVisibility(View.GONE);
                        if (response != null) {
                            if (response.getError_code() == 0 && response.getData() != null) {
                                // Quantities already in the cart are copied onto the fetched
                                // products by matching id, so their rows show the amounts in the
                                // cart; other products keep the count from the response.
                                for (int i = 0; i < response.getData().size(); i++) {
                                    for (int k = 0; k < cars.size(); k++) {
                                        if (response.getData().get(i).getId() == cars.get(k).getId()) {
                                            response.getData().get(i).setAddCounts(cars.get(k).getAddCounts());
                                        }
                                    }
                                }
                                productAdapter.setData(response.getData());
                                if (response.getData().size() == 0) {
                                    iv_no_data.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("---TAG----", "" + error.toString());
                pbar.setVisibility(View.GONE);
                ToastUtils.showToast(context, "服务器异常，稍后再试！");
            }
        }).setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 0, 1.0F)).setTag(ProductBean.class));

    }

    /**
     * Remembering the position lets a later series refetch reselect this series instead of the
     * first one.
     */
    @Override
    public void onSeriesItemClick(int id, int position) {
        pbar.setVisibility(View.VISIBLE);
        sericePosition = position;
        getProductData(id);
    }

    /**
     * A count of 0 deletes the product's row by id; any other count inserts or updates it. The
     * cart, series counts and total are then rebuilt from the database. Any exception skips the
     * remaining refresh steps.
     */
    @Override
    public void setCount(int count, ProductBaseBean productBaseBean) {
        try {
            if (count == 0) {
                BaseApplication.getDBManager().delete(ProductBaseBean.class, "Id=?", new String[]{productBaseBean.getId() + ""});
            }else{
                BaseApplication.getDBManager().insertOrUpdate(productBaseBean, "Id=?", new String[]{productBaseBean.getId() + ""});
            }

            if (BaseApplication.getDBManager().queryList(ProductBaseBean.class) != null) {
                cars.clear();
                cars.addAll(BaseApplication.getDBManager().queryList(ProductBaseBean.class));
            }

            setSericeCount();

            setCarPrice();
        } catch (Exception e) {
        }
    }

    /**
     * Each series is reset to 0 first, then cart quantities whose series matches its id are added;
     * setCounts runs after every match, so the final value is the full sum. For example rows of 1
     * and 4 items in series 7 leave series 7 at 5.
     */
    private void setSericeCount() {
        for (int i = 0; i < seriesBeans.size(); i++) {
            seriesBeans.get(i).setCounts(0);
            int counts = 0;
            for (int j = 0; j < cars.size(); j++) {
                if (cars.get(j).getSeries() == seriesBeans.get(i).getSeries_id()) {
                    counts += cars.get(j).getAddCounts();
                    seriesBeans.get(i).setCounts(counts);
                }
            }
        }
        seriesAdapter.setData(seriesBeans);
    }

    /**
     * Sums price times quantity and the quantity itself over every cart row. For example rows of
     * 10.0 × 2 and 2.5 × 4 give a price of 30.0 and a count of 6.
     */
    private void setCarPrice() {
        price = 0;
        int counts = 0;
        for (int i = 0; i < cars.size(); i++) {
            price += cars.get(i).getPrice() * cars.get(i).getAddCounts();
            counts += cars.get(i).getAddCounts();
        }
        // DecimalFormat "#.00" rounds the total to two decimals before it is stored. For example,
        // 3 × 19.9 gives 59.699999999999996, which formats as "59.70" and parses back to 59.7. A
        // zero total formats as ".00", which parses back to 0.0. The format writes '.' as the
        // decimal separator in every locale, so the parse reads it back.
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        price = Double.parseDouble(df.format(price));
        // The label uses Double's default text, so a total of 59.7 shows as 59.7, not 59.70, and
        // an empty cart shows 0.0.
        tv_car_prices.setText("合计：￥" + price + "元");
        tv_car_counts.setText(counts + "");
    }

    /**
     * Opens a dialog with a web view of one product's details for the current user. The progress
     * bar shows until the page finishes loading, which also reveals the dialog's content layout.
     */
    @Override
    public void setDetailDialog(int id) {
        pbar.setVisibility(View.VISIBLE);
        final Dialog dialog = new Dialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_product_detail, null);
        final TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        final WebView webView = (WebView) view.findViewById(R.id.web_view);
        final LinearLayout ll_layout = (LinearLayout) view.findViewById(R.id.ll_layout);
        dialog.setContentView(view);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The screen width in dp is converted back to pixels, so the dialog spans about the full
        // screen width.
        lp.width = BaseUtils.dipToPixels(DisplayUtil.getScreenWidthByDp(context)); // 宽度
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);

        // The page URL carries the product id and the user id as query parameters.
        webView.loadUrl("http://app.vendor.example/Products/CommodityInfo?id=" + id + "&userid=" + UserUtils.getUserId());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ll_layout.setVisibility(View.VISIBLE);
                pbar.setVisibility(View.GONE);
                new Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, 100);
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Fills the overlay's adapter with the current cart rows.
     */
    private void showCarListDialog() {
        carListAdapter.setData(cars);
    }

    /**
     * Handles a quantity change inside the cart overlay with the same delete-or-update and reload
     * steps as setCount, but refreshes only the total and the overlay list; series counts are
     * recomputed when closing the overlay refetches the series.
     */
    @Override
    public void onCarItemListener(ProductBaseBean productBaseBean) {
        try {
            if (productBaseBean.getAddCounts() == 0) {
                BaseApplication.getDBManager().delete(ProductBaseBean.class, "Id=?", new String[]{productBaseBean.getId() + ""});
            }else{
                BaseApplication.getDBManager().insertOrUpdate(productBaseBean, "Id=?", new String[]{productBaseBean.getId() + ""});
            }
            if (BaseApplication.getDBManager().queryList(ProductBaseBean.class) != null) {
                cars.clear();
                cars.addAll(BaseApplication.getDBManager().queryList(ProductBaseBean.class));
            }
            setCarPrice();
            carListAdapter.notifyDataSetChanged();
        } catch (DBException e) {
            e.printStackTrace();
        }

        // This check runs even after a database error. When the last item is removed, the overlay
        // hides and cleanCar empties the table and refetches the series.
        if (cars.size() == 0) {
            carLayout.setVisibility(View.GONE);
            cleanCar();
        }
    }

    /**
     * With the overlay open, back closes it and refetches the series instead of leaving the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (carLayout.getVisibility() == View.VISIBLE) {
            carLayout.setVisibility(View.GONE);
            pbar.setVisibility(View.VISIBLE);
            isFrist = true;
            getSeriesData();
        } else {
            finish();
        }
    }

    /**
     * Deletes every cart row, then clears the in-memory cart and refetches the series with isFrist
     * set. If the delete throws, the toast, the clearing and the refetch are all skipped.
     */
    private void cleanCar(){
        try {
            BaseApplication.getDBManager().deleteAll(ProductBaseBean.class);
            ToastUtils.showToast(context, "购物车已清空!");
            cars.clear();
            isFrist = true;
            getSeriesData();
        } catch (DBException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }
}
