/*
 * Checks that each order tab of MyOrderActivity lists the backend's orders of user 2 for its own
 * status. The test logs in only locally, through UserUtils. For every fragment it reads the "type"
 * argument and maps it to a status. It then recomputes the expected list from backend state and
 * compares the count and the first row's order number.
 */
package com.braneren.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import backend.BackendServer;
import backend.State;

import com.braneren.Host;
import com.braneren.R;
import com.braneren.activity.MyOrderActivity;
import com.braneren.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The order tabs ask for their own status: tab 0 all, 1-3 the same number, 4 done (5), 5 refund (6). */
@RunWith(RobolectricTestRunner.class)
public class OrdersFragmentTest {

    @Test
    public void eachTabListsItsStatus() {
        // Sets the login flags directly instead of sending a login request.
        UserUtils.setUserLogin(true);
        UserUtils.setUserId("2");
        MyOrderActivity orders = (MyOrderActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class));
        // Lets the tabs' delayed loads be posted before their lists are polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Indexed by the fragment's "type" argument; for example, type 4 maps to "5", and null at
        // type 0 means no status filter.
        String[] status = {null, "1", "2", "3", "5", "6"};
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            String want = status[f.getArguments().getInt("type")];
            List<String> expected = new ArrayList<>();
            for (State.Order o : BackendServer.state().orders) {
                if (o.UserId == 2 && (want == null || want.equals(o.OrderStatus))) {
                    // Inserting at the front reverses backend order, so expected.get(0) is the
                    // last matching order, which the list shows first.
                    expected.add(0, "订单编号：" + o.OrderNo);
                }
            }
            RecyclerView list = f.getView().findViewById(R.id.rv_list);
            Host.waitFor(() -> list.getChildCount() > 0);
            // The expected status is the failure message, so a failing tab is named; null means
            // the all-orders tab.
            assertEquals(want, expected.size(), list.getAdapter().getItemCount());
            assertEquals(want, expected.get(0), ((TextView) list.getChildAt(0).findViewById(R.id.tv_number)).getText().toString());
        }
    }
}
