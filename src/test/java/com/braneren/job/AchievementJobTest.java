/*
 * Walks a store owner's achievement screens from the Mine tab. The members list shows each member
 * with a signed total in yuan, and opening a member lists their orders with the newest number
 * first. Opening one order shows its number and total, without the back menu item.
 */
package com.braneren.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.braneren.Host;
import com.braneren.R;
import com.braneren.activity.MainActivity;
import com.braneren.activity.OrderListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** A store owner's members with their totals, one member's orders, one order in achievement mode. */
@RunWith(RobolectricTestRunner.class)
public class AchievementJobTest {

    @Test
    public void membersTheirOrdersAndOneOrder() {
        Host.login("13900000001", "123456");
        MainActivity main = (MainActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.tab_mine).performClick();
        // The Mine fragment and its view appear only after the tab click is processed, so both are
        // polled.
        Host.waitFor(() -> AddressJobTest.mine(main) != null && AddressJobTest.mine(main).getView() != null);
        View entry = AddressJobTest.mine(main).getView().findViewById(R.id.tv_achievement);
        // The entry is polled because it only becomes visible after the screen has loaded.
        Host.waitFor(() -> entry.getVisibility() == View.VISIBLE);
        entry.performClick();
        Activity members = Host.next(main);

        // Each member row reads name, then "+" total "元": 李会员 5720.0 first, then 赵会员 1360.0.
        assertEquals(Arrays.asList("李会员", "+5720.0元"), Host.texts(AddressJobTest.row(members, R.id.recycler_view, 0)));
        assertEquals(Arrays.asList("赵会员", "+1360.0元"), Host.texts(AddressJobTest.row(members, R.id.recycler_view, 1)));
        AddressJobTest.row(members, R.id.recycler_view, 0).performClick();
        Activity orders = Host.next(members);
        assertEquals("李会员", orders.getTitle().toString());
        // Rows run from order ...0005 down to ...0001, so row 1 is order ...0002.
        assertEquals("订单编号：201707031608050005", Host.texts(AddressJobTest.row(orders, R.id.recycler_view, 0)).get(0));
        assertEquals("订单编号：201707031608010001", Host.texts(AddressJobTest.row(orders, R.id.recycler_view, 2)).get(0));
        AddressJobTest.row(orders, R.id.recycler_view, 1).performClick();

        OrderListActivity order = Host.next(orders);
        assertEquals("订单编号：201707031608020002", ((android.widget.TextView) order.findViewById(R.id.tv_number)).getText().toString());
        assertEquals("合计：3160.0", ((android.widget.TextView) order.findViewById(R.id.tv_status)).getText().toString());
        // In achievement mode the toolbar menu has no back item.
        assertNull(((Toolbar) order.findViewById(R.id.toolbar)).getMenu().findItem(R.id.back));
    }
}
