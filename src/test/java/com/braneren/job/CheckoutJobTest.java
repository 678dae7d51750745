package com.braneren.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;
import backend.State;

import com.braneren.Host;
import com.braneren.R;
import com.braneren.activity.MainActivity;
import com.braneren.activity.ProductListActivity;
import com.braneren.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Checkout from the cart (Alipay unpaid, then balance with the pay password), and a points item. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutJobTest {

    @Test
    public void cartOrderPaidByBalanceShowsToShipAndPointsItemIsBought() {
        Host.login("13900000001", "123456");
        MainActivity main = (MainActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The wait ensures the logged-in user's account has loaded before shopping starts.
        Host.waitFor(() -> UserUtils.getUserAccount() == 5000);

        Activity list = Host.start(new Intent(main, ProductListActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the series load waits 300 ms
        RecyclerView products = list.findViewById(R.id.rv_product);
        // The product rows appear only after the delayed load, so the two children are polled.
        Host.waitFor(() -> products.getChildCount() == 2);
        products.getChildAt(0).findViewById(R.id.tv_add).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the list is laid out again
        products.getChildAt(1).findViewById(R.id.tv_add).performClick(); // minimum 2
        list.findViewById(R.id.tv_buy).performClick();
        Activity buy = Host.next(list);
        // The returned list is read after the payment, once both requests have been sent from this
        // screen.
        List<String> sent = Host.requests(buy);
        // A non-empty consignee name shows that the default address has loaded; without it the
        // order could not be created.
        Host.waitFor(() -> ((TextView) buy.findViewById(R.id.tv_name)).length() > 0);
        assertEquals(2, ((RecyclerView) buy.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // Two cart lines with a total of 8940.0 yuan.
        assertEquals("合计：￥8940.0元", total(buy));

        ((TextView) buy.findViewById(R.id.et_remark)).setText("请周末送达");
        buy.findViewById(R.id.tv_buy).performClick(); // Alipay by default: the stand-in answers unpaid
        Host.waitFor(() -> "支付失败！".equals(ShadowToast.getTextOfLatestToast()));
        // The failed Alipay attempt still created the order, which stays at status "1".
        State.Order order = last();
        assertEquals("1", order.OrderStatus);
        assertEquals(View.GONE, buy.findViewById(R.id.ll_address).getVisibility()); // the order's address and remark stay
        assertFalse(buy.findViewById(R.id.et_remark).isEnabled());

        buy.findViewById(R.id.ll_balance).performClick();
        buy.findViewById(R.id.tv_buy).performClick(); // pays the same order
        Dialog pass = ShadowDialog.getLatestDialog();
        // Confirming with an empty field only shows the toast and keeps the dialog open.
        pass.findViewById(R.id.tv_sure).performClick();
        assertEquals("请输入支付密码！", ShadowToast.getTextOfLatestToast());
        ((TextView) pass.findViewById(R.id.et_pass)).setText("666666");
        pass.findViewById(R.id.tv_sure).performClick();
        Host.waitFor(() -> shadowOf(buy).peekNextStartedActivity() != null);
        Activity success = Host.next(buy);
        // CreateOrder comes from the Alipay attempt and BalancePay from this one; both were
        // recorded since `sent` was taken on the checkout screen.
        assertTrue(sent.toString(), sent.containsAll(Arrays.asList(
                "https://app.shop.example/Orders/CreateOrder", "https://app.shop.example/Orders/BalancePay")));
        // The success screen closes itself after this idle time and also finishes the checkout and
        // the product list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Host.waitFor(success::isFinishing);
        assertTrue(buy.isFinishing() && list.isFinishing());
        assertEquals("2", order.OrderStatus);
        assertEquals(11060, BackendServer.state().user("1").Balance, 0);
        assertEquals("请周末送达", order.Remark);
        // The consignee sent with the order is the name shown on the checkout.
        assertEquals(((TextView) buy.findViewById(R.id.tv_name)).getText().toString(), order.Consignee);
        assertToShip(Host.next(success), order.OrderNo);

        main.findViewById(R.id.tab_order).performClick(); // points shop
        ViewPager tabs = main.findViewById(R.id.view_pager);
        // Page 1 of the main pager is the points shop; its list is polled until it holds more than
        // two rows.
        RecyclerView shop = ((FragmentPagerAdapter) tabs.getAdapter()).getItem(1).getView().findViewById(R.id.recycler_view);
        Host.waitFor(() -> shop.getChildCount() > 2);
        shop.getChildAt(1).performClick();
        Activity detail = Host.next(main);
        detail.findViewById(R.id.tv_add).performClick();
        detail.findViewById(R.id.tv_buy).performClick();
        Activity points = Host.next(detail);
        // The points checkout shows its total in points, not yuan.
        assertEquals("合计：1600.0积分", total(points));
        Host.waitFor(() -> ((TextView) points.findViewById(R.id.tv_name)).length() > 0);
        points.findViewById(R.id.tv_buy).performClick();
        Host.waitFor(points::isFinishing);
        // The points purchase is checked on the backend user's Integral, which drops to 3400.
        assertEquals(3400, BackendServer.state().user("1").Integral);
        assertToShip(Host.next(points), last().OrderNo);
    }

    /**
     * The most recently created order in backend state.
     */
    private static State.Order last() {
        List<State.Order> orders = BackendServer.state().orders;
        return orders.get(orders.size() - 1);
    }

    /** The total beside tv_buy (the rows have a tv_price too). */
    private static String total(Activity buy) {
        return ((TextView) ((View) buy.findViewById(R.id.tv_buy).getParent()).findViewById(R.id.tv_price)).getText().toString();
    }

    /**
     * Checks that the orders screen opened on the tab labelled 待发货 and that this tab's page lists
     * the given order number.
     */
    private static void assertToShip(Activity orders, String orderNo) {
        ViewPager pager = orders.findViewById(R.id.view_pager);
        TabLayout tabs = orders.findViewById(R.id.tab_layout);
        assertEquals("待发货", tabs.getTabAt(pager.getCurrentItem()).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // each tab loads 100 ms later
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        Host.waitFor(() -> Host.texts(page).contains("订单编号：" + orderNo));
    }
}
