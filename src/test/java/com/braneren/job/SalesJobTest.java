/*
 * Walks the sales list opened from the home fragment, pages and refreshes it, then buys the
 * eleventh sale first as a guest and then as a logged-in member. nextPage scrolls twice. The first
 * scroll loads page 2, and the second reaches its row and requests page 3, which is empty. Each
 * purchase is checked through the intent handed to ProductBuyActivity: its order type, activity
 * id, price and item list.
 */
package com.braneren.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.braneren.Host;
import com.braneren.R;
import com.braneren.activity.LoginActivity;
import com.braneren.activity.MainActivity;
import com.braneren.activity.ProductBuyActivity;
import com.braneren.bean.ProductBaseBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Locale;

/** The sales list with paging, a sale's detail with count +/-, buying it as orderType 2. */
@RunWith(RobolectricTestRunner.class)
public class SalesJobTest {

    /** Page 2 (one sale) is added below the ten of page 1; a second scroll shows it and asks for an empty page 3. */
    private static void nextPage(RecyclerView list, String expected) {
        // Idling first lets the list finish laying out, so the scroll reaches its end.
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollBy(0, 100000);
        // 11 items are page 1's ten plus page 2's one.
        Host.waitFor(() -> list.getAdapter().getItemCount() == 11);
        list.scrollBy(0, 100000);
        SwipeRefreshLayout refresh = ((Activity) list.getContext()).findViewById(R.id.swipe_view);
        // Waiting for the refresh indicator to stop makes sure the page 3 request is done before
        // the caller goes on.
        Host.waitFor(() -> Host.texts(list).contains(expected) && !refresh.isRefreshing());
    }

    @Test
    public void pagesThroughSalesAndBuysOneAfterLoggingIn() {
        Locale.setDefault(Locale.GERMANY); // a comma decimal separator: prices still show
        MainActivity main = (MainActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The home fragment's ll_2 entry opens the sales list.
        main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.ll_2).performClick();
        Activity sales = Host.next(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = sales.findViewById(R.id.recycler_view);
        Host.waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertTrue(Host.texts(list).contains("国庆特惠 手镯套装"));
        // The price text uses a dot, not the German comma.
        assertTrue(Host.texts(list).contains("4999.0"));
        nextPage(list, "钻戒银链 组合价");
        // Pull to refresh (at the top) goes back to page 1, and paging works again after it.
        list.scrollToPosition(0);
        ((SwipeRefreshLayout.OnRefreshListener) sales).onRefresh();
        Host.waitFor(() -> list.getAdapter().getItemCount() == 10 && Host.texts(list).contains("国庆特惠 手镯套装"));
        nextPage(list, "钻戒银链 组合价");

        list.findViewHolderForAdapterPosition(10).itemView.performClick(); // 钻戒银链 组合价
        Activity detail = Host.next(sales);
        TextView count = detail.findViewById(R.id.et_count);
        detail.findViewById(R.id.tv_add).performClick();
        detail.findViewById(R.id.tv_add).performClick();
        detail.findViewById(R.id.tv_reduce).performClick();
        // The count goes 1 + 1 + 1 − 1 = 2.
        assertEquals("2", count.getText().toString());
        // A guest is sent to log in first.
        detail.findViewById(R.id.tv_buy).performClick();
        // No user is logged in yet, so buying opens the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        Host.login("13800000001", "123456");
        detail.findViewById(R.id.tv_buy).performClick();
        Intent buy = shadowOf(detail).getNextStartedActivity();
        assertEquals(ProductBuyActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(2, buy.getIntExtra("orderType", 0));
        assertEquals(11, buy.getIntExtra("ActivityId", 0));
        // 5699 × 2 = 11398, the sale price times the count.
        assertEquals(5699 * 2, buy.getDoubleExtra("pr_price", 0), 0);
        ArrayList<ProductBaseBean> items = (ArrayList<ProductBaseBean>) buy.getSerializableExtra("carList");
        // The sale is bought as three products, and the third of them carries the chosen count of
        // 2.
        assertEquals(3, items.size());
        assertEquals("护眼台灯", items.get(2).getName());
        assertEquals(2, items.get(2).getAddCounts());

        // A typed count is bought as typed; minus stops at 1; an emptied field counts as 1.
        count.setText("3");
        detail.findViewById(R.id.tv_buy).performClick();
        // Typing 3 gives 5699 × 3 = 17097.
        assertEquals(5699 * 3, shadowOf(detail).getNextStartedActivity().getDoubleExtra("pr_price", 0), 0);
        count.setText("1");
        detail.findViewById(R.id.tv_reduce).performClick();
        detail.findViewById(R.id.tv_buy).performClick();
        items = (ArrayList<ProductBaseBean>) shadowOf(detail).getNextStartedActivity().getSerializableExtra("carList");
        // Minus pressed at 1 left the count at 1.
        assertEquals(1, items.get(2).getAddCounts());
        count.setText("");
        detail.findViewById(R.id.tv_add).performClick();
        // Plus on an emptied field gives 2, so the empty field was read as 1.
        assertEquals("2", count.getText().toString());
    }
}
