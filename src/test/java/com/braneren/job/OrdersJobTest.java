/*
 * Seeds seven orders for user "2" and logs that user in by writing UserUtils directly. It then
 * opens MyOrderActivity, whose tabs are fragments found by their "type" argument. Tab 0 is checked
 * for paging, refresh and a failed page. Tabs 3, 5 and 1 then run express, detail and return, the
 * refund waybill, and pay, each confirmed in the backend state. It ends by opening the order
 * detail with no order. It also counts Volley NetworkDispatcher threads before and after a second
 * MyOrderActivity is created and destroyed.
 */
package com.braneren.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import backend.BackendServer;
import backend.State;

import com.android.volley.NetworkDispatcher;
import com.braneren.Host;
import com.braneren.R;
import com.braneren.activity.MyOrderActivity;
import com.braneren.activity.OrderListActivity;
import com.braneren.bean.UserBean;
import com.braneren.utils.UserUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Order tabs with paging and refresh, detail, express, return goods, refund waybill, pay. */
@RunWith(RobolectricTestRunner.class)
public class OrdersJobTest {

    /**
     * Returns the fragment whose "type" argument equals tab, failing the test with an
     * AssertionError when none matches; every fragment must carry arguments.
     */
    private static Fragment tab(Activity orders, int tab) {
        for (Fragment f : ((MyOrderActivity) orders).getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("type") == tab) {
                return f;
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    private static RecyclerView list(Activity orders, int tab) {
        return tab(orders, tab).getView().findViewById(R.id.rv_list);
    }

    @Test
    public void ordersByTabThenReturnRefundExpressAndPay() {
        synchronized (BackendServer.state()) {
            for (int i = 0; i < 7; i++) {
                State.Order o = new State.Order();
                // Each number ends in i, so the seven are distinct; i = 6 gets status 4 and the
                // rest status 5.
                o.OrderNo = "20170801000000000" + i;
                o.UserId = 2;
                o.OrderStatus = i == 6 ? "4" : "5";
                BackendServer.state().orders.add(o);
            }
        }
        UserUtils.setUserLogin(true);
        UserUtils.setUserId("2");
        Gson gson = new Gson();
        // Gson turns the backend user into JSON and back into UserBean.Data, matching fields by
        // name.
        UserUtils.setUserInfo(gson.fromJson(gson.toJson(BackendServer.state().user("2")), UserBean.Data.class));
        Activity orders = Host.start(new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class));
        // Lets the first page requests start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView all = list(orders, 0);
        // Ten rows make one page.
        Host.waitFor(() -> all.getAdapter().getItemCount() == 10);
        Host.waitFor(() -> all.findViewHolderForAdapterPosition(0) != null);
        // a status with no label of its own (4, newest first) offers no button, least of all to pay
        TextView other = all.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_status);
        // A status with no label shows empty text on a disabled button.
        assertEquals("", other.getText().toString());
        assertFalse(other.isEnabled());
        all.scrollBy(0, 100000);
        // 12 after the second page means user 2 has 12 orders here, 10 + 2.
        Host.waitFor(() -> all.getAdapter().getItemCount() == 12);
        ((SwipeRefreshLayout.OnRefreshListener) tab(orders, 0)).onRefresh();
        Host.waitFor(() -> all.getAdapter().getItemCount() == 10);
        // page 2 fails (the stand-in answers nothing while its state is held, so the request times
        // out); the next scroll asks for page 2 again and no order is skipped
        SwipeRefreshLayout swipe = tab(orders, 0).getView().findViewById(R.id.sr_layout);
        // The lock is held across the whole wait, so page 2 can only end by failing and the
        // spinner must stop on its own.
        synchronized (BackendServer.state()) {
            all.scrollBy(0, -100000);
            all.scrollBy(0, 100000);
            // Scrolling to the end started the page-2 load, shown by the spinner.
            assertTrue(swipe.isRefreshing());
            Host.waitFor(() -> !swipe.isRefreshing());
        }
        all.scrollBy(0, -100000);
        all.scrollBy(0, 100000);
        Host.waitFor(() -> all.getAdapter().getItemCount() == 12);

        // shipped: express, then detail and a return request
        RecyclerView shipped = list(orders, 3);
        // Tab 3 holds a single shipped order.
        Host.waitFor(() -> shipped.getChildCount() == 1);
        View row = shipped.getChildAt(0);
        row.findViewById(R.id.tv_status).performClick();
        Activity express = Host.next(orders);
        assertEquals("http://app.shop.example/Orders/Express?orderno=201707031608020002",
                shadowOf((WebView) express.findViewById(R.id.webview)).getLastLoadedUrl());
        row.performClick();
        Activity detail = Host.next(orders);
        assertEquals("订单编号：201707031608020002", ((TextView) detail.findViewById(R.id.tv_number)).getText().toString());
        Toolbar bar = detail.findViewById(R.id.toolbar);
        assertTrue(bar.getMenu().findItem(R.id.back).isVisible());
        bar.getMenu().performIdentifierAction(R.id.back, 0);
        Activity back = Host.next(detail);
        RecyclerView items = back.findViewById(R.id.recycler_view);
        Host.waitFor(() -> items.getChildCount() == 1);
        View check = items.getChildAt(0).findViewById(R.id.cb_item);
        // The box is marked pressed before the click, as a finger would leave it, before the item
        // is checked.
        check.setPressed(true);
        check.performClick();
        // The first post has no reason and is refused.
        back.findViewById(R.id.tv_post).performClick();
        assertEquals("填写退货原因！", ShadowToast.getTextOfLatestToast());
        ((TextView) back.findViewById(R.id.et_other)).setText("尺寸不合适");
        back.findViewById(R.id.tv_post).performClick();
        Host.waitFor(() -> "申请成功,等待核实！".equals(ShadowToast.getTextOfLatestToast()));
        State.Order returned = BackendServer.state().order("201707031608020002");
        // The order now stores status 7, the reason, and a return count of 1 for the checked item.
        assertEquals("7", returned.OrderStatus);
        assertEquals("尺寸不合适", returned.ReturnRemakes);
        assertEquals(1, returned.ItemList.get(0).ReturnCount);

        // refund: the waybill of the goods sent back
        RecyclerView refund = list(orders, 5);
        Host.waitFor(() -> refund.getChildCount() == 1);
        refund.getChildAt(0).performClick();
        Activity waybill = Host.next(orders);
        ((TextView) waybill.findViewById(R.id.et_no)).setText("SF2000000005");
        waybill.findViewById(R.id.tv_ok).performClick();
        // The waybill screen closes once the number is sent.
        Host.waitFor(waybill::isFinishing);
        assertEquals("SF2000000005", BackendServer.state().order("201707031608050005").ReturnExpressNo);

        // unpaid: pay opens the checkout for that order
        RecyclerView unpaid = list(orders, 1);
        Host.waitFor(() -> unpaid.getChildCount() == 1);
        unpaid.getChildAt(0).findViewById(R.id.tv_status).performClick();
        Activity buy = Host.next(orders);
        // The checkout receives the order number in the orderNum extra.
        assertEquals("201707031608040004", buy.getIntent().getStringExtra("orderNum"));
        assertTrue(Host.texts(buy.getWindow().getDecorView())
                .contains("合计：￥" + BackendServer.state().order("201707031608040004").TotalPrice + "元"));

        // opened without an order, the detail offers no return instead of crashing
        Activity none = Host.start(new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class));
        // Started without extras, the detail keeps its back item hidden.
        assertFalse(((Toolbar) none.findViewById(R.id.toolbar)).getMenu().findItem(R.id.back).isVisible());

        // leaving the screen ends the request threads of the screen and of its tabs
        int threads = volleyThreads();
        ActivityController<MyOrderActivity> again = Robolectric.buildActivity(MyOrderActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Host.waitFor(() -> list(again.get(), 0).getAdapter().getItemCount() == 10);
        // The wait passes only once every dispatcher started for this screen and its tabs has
        // ended.
        again.pause().stop().destroy();
        Host.waitFor(() -> volleyThreads() == threads);
    }

    /**
     * Counts live threads that are Volley NetworkDispatcher instances; getAllStackTraces lists
     * only live threads.
     */
    private static int volleyThreads() {
        return (int) Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }
}
