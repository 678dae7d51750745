/*
 * Drives the goods list that a store owner opens from the home fragment. The last opened screen is
 * held in list, and row and text both read from it. row polls, idling the main looper 20 ms at a
 * time, until the RecyclerView has bound a holder at the position, then returns its item view. The
 * main test sets product 0's price to 19.9 and follows the total through adds, a minimum quantity,
 * a second series, the cart panel and the buy intent. It then reopens the screen to show the cart
 * was kept, and clears it. The other tests check failing requests and the total under a German
 * locale.
 */
package com.braneren.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import backend.BackendServer;
import backend.State;

import com.braneren.Host;
import com.braneren.R;
import com.braneren.activity.MainActivity;
import com.braneren.activity.ProductBuyActivity;
import com.braneren.bean.ProductBaseBean;
import com.braneren.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** A store owner orders goods: series, products, the SQLite cart, total, detail, buy, clear. */
@RunWith(RobolectricTestRunner.class)
public class OrderGoodsJobTest {

    /**
     * Set by openList and replaced each time it runs.
     */
    private Activity list;

    private View row(int id, int pos) {
        RecyclerView rv = list.findViewById(id);
        // findViewHolderForAdapterPosition is null until the row has been laid out, hence the
        // poll.
        Host.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return rv.findViewHolderForAdapterPosition(pos) != null;
        });
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private String text(int id) {
        return ((TextView) list.findViewById(id)).getText().toString();
    }

    private void openList(MainActivity main) {
        // Fragment 0 is the home page, whose ll_1 opens the goods list.
        main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.ll_1).performClick();
        list = Host.next(main);
        // 300 ms gives the series and product requests time to start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void storeOwnerFillsTheCartBuysReopensAndClears() {
        synchronized (BackendServer.state()) {
            BackendServer.state().products.get(0).Price = 19.9;
        }
        Host.login("13900000001", "123456");
        MainActivity main = (MainActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // User type 1 is the store owner this screen is tested with.
        Host.waitFor(() -> UserUtils.getUserInfo() != null && UserUtils.getUserType() == 1);
        openList(main);

        // Series 1 (of 3) shows its two products; 3 × 19.9 is shown rounded.
        for (int i = 0; i < 3; i++) {
            row(R.id.rv_product, 0).findViewById(R.id.tv_add).performClick();
        }
        // 3 × 19.9 is 59.699… in doubles, shown as 59.7 after rounding.
        assertEquals("合计：￥59.7元", text(R.id.tv_car_price));
        assertEquals(3, ((RecyclerView) list.findViewById(R.id.rv_series)).getAdapter().getItemCount());
        // Product 2 needs at least 2: a typed 1 is raised with a toast.
        row(R.id.rv_product, 1).findViewById(R.id.tv_add).performClick();
        row(R.id.rv_product, 1).findViewById(R.id.tv_counts).performClick();
        Dialog counts = ShadowDialog.getLatestDialog();
        ((TextView) counts.findViewById(R.id.et_counts)).setText("1");
        counts.findViewById(R.id.tv_ok).performClick();
        assertEquals("最少2个", ShadowToast.getTextOfLatestToast());
        // 6619.7 − 59.7 = 6560 for two of product 2, so 3280 each.
        assertEquals("合计：￥6619.7元", text(R.id.tv_car_price));

        // Series 2: one more product; the series badges count the cart.
        row(R.id.rv_series, 1).performClick();
        Host.waitFor(() -> Host.texts(list.findViewById(R.id.rv_product)).contains("铂金素圈戒指"));
        row(R.id.rv_product, 0).findViewById(R.id.tv_add).performClick();
        // 3 + 2 + 1 = 6 items in the cart across both series.
        assertEquals("6", text(R.id.tv_car_counts));
        // The first series' badge shows 5, its 3 + 2 items.
        assertTrue(Host.texts(row(R.id.rv_series, 0)).contains("5"));
        // 8199.7 − 6619.7 = 1580, the price of the series-2 product.
        assertEquals("合计：￥8199.7元", text(R.id.tv_car_price));

        // The product detail dialog loads the product's page.
        row(R.id.rv_product, 0).performClick();
        WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.web_view);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("CommodityInfo?id=3&userid=1"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();

        // The cart panel lists the three products; + there adds one more of the first.
        list.findViewById(R.id.fl_car).performClick();
        assertEquals(3, ((RecyclerView) list.findViewById(R.id.list)).getAdapter().getItemCount());
        // The cart's first entry is product 0, so one more adds 19.9: 8199.7 + 19.9 = 8219.6.
        row(R.id.list, 0).findViewById(R.id.tv_add).performClick();
        assertEquals("合计：￥8219.6元", text(R.id.tv_car_price));

        list.findViewById(R.id.tv_buy).performClick();
        Intent buy = shadowOf(list).getNextStartedActivity();
        assertEquals(ProductBuyActivity.class.getName(), buy.getComponent().getClassName());
        // Three cart entries, one per product; this is not the item quantity.
        assertEquals(3, ((ArrayList<ProductBaseBean>) buy.getSerializableExtra("carList")).size());
        assertEquals(8219.6, buy.getDoubleExtra("pr_price", 0), 0);

        // The cart is kept in SQLite: a new screen shows it again; clearing empties it.
        list.finish();
        openList(main);
        // Product 0 now has 4 (3 plus the one added in the cart panel) and the cart holds 7, read
        // back after the screen was rebuilt.
        assertEquals("4", ((TextView) row(R.id.rv_product, 0).findViewById(R.id.tv_counts)).getText().toString());
        assertEquals("7", text(R.id.tv_car_counts));
        list.findViewById(R.id.tv_clean).performClick();
        assertEquals("购物车已清空!", ShadowToast.getTextOfLatestToast());
        Host.waitFor(() -> text(R.id.tv_car_counts).equals("0"));
        list.findViewById(R.id.tv_buy).performClick();
        // An empty cart starts no ProductBuyActivity.
        assertEquals(null, shadowOf(list).getNextStartedActivity());

        // Two quick taps on + (before the list is laid out again) both count.
        View first = row(R.id.rv_product, 0);
        // The count before the taps; the two taps must raise it by exactly two.
        int had = Integer.parseInt(((TextView) first.findViewById(R.id.tv_counts)).getText().toString());
        first.findViewById(R.id.tv_add).performClick();
        first.findViewById(R.id.tv_add).performClick();
        assertEquals(had + 2 + "", ((TextView) row(R.id.rv_product, 0).findViewById(R.id.tv_counts)).getText().toString());
    }

    private MainActivity ownerMain() {
        Host.login("13900000001", "123456");
        MainActivity main = (MainActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Host.waitFor(() -> UserUtils.getUserInfo() != null && UserUtils.getUserType() == 1);
        return main;
    }

    @Test
    public void failedProductsThenFailedSeriesLiftTheOverlayWithAMessage() {
        State s = BackendServer.state();
        synchronized (s) {
            s.products = null; // the stand-in answers 500
        }
        MainActivity main = ownerMain();
        // The first round fails only the products request; the second also fails the series
        // request.
        for (int i = 0; i < 2; i++) {
            // Clears the last toast so the wait sees this round's toast, not the previous one.
            ShadowToast.reset();
            openList(main);
            Host.waitFor(() -> "服务器异常，稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
            // The progress bar pbar must be gone after the failure, not left over the list.
            assertEquals(View.GONE, list.findViewById(R.id.pbar).getVisibility());
            // Finished so the next openList gets a new screen.
            list.finish();
            synchronized (s) {
                s.series = null; // on the second round the series request fails
            }
        }
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void totalWhereTheLocaleWritesADecimalComma() {
        synchronized (BackendServer.state()) {
            BackendServer.state().products.get(0).Price = 19.9;
        }
        openList(ownerMain());
        for (int i = 0; i < 3; i++) {
            row(R.id.rv_product, 0).findViewById(R.id.tv_add).performClick();
        }
        assertEquals("合计：￥59.7元", text(R.id.tv_car_price));
    }
}
