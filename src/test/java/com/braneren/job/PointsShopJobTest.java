/*
 * Exercises the points shop tab of MainActivity. It covers the items under a banner header, paging
 * by scrolling, refreshing, and buying from an item's detail screen only when the member's points
 * cover the chosen count. The list adapter counts the banner header as one item, so page 1's ten
 * items give 11 and page 2's two more give 13. Each test sets the fields main and list before
 * detail() uses them. A second test checks the grid on a wide landscape screen.
 */
package com.braneren.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.braneren.Host;
import com.braneren.R;
import com.braneren.activity.MainActivity;
import com.braneren.activity.ProductBuyActivity;
import com.braneren.bean.ProductBaseBean;
import com.braneren.fragment.ShopFragment;
import com.braneren.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** The points shop tab: banners, items with paging, the points check, buying as orderType 3. */
@RunWith(RobolectricTestRunner.class)
public class PointsShopJobTest {

    private MainActivity main;
    private RecyclerView list;

    /**
     * Scrolls the item at this adapter position into view so its view holder is bound, and checks
     * that it shows the expected name so a wrong position fails early. It then clicks the item and
     * returns the detail screen started from main.
     */
    private Activity detail(int position, String name) {
        list.scrollToPosition(position);
        // Idling lets the scroll lay out the row before its view holder is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Host.texts(list.findViewHolderForAdapterPosition(position).itemView).contains(name));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return Host.next(main);
    }

    @Test
    public void memberBrowsesPagesAndBuysWhatThePointsCover() {
        Host.login("13800000001", "123456");
        main = (MainActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Waiting for 3000 points makes sure the member's account has loaded before the points
        // check is tested.
        Host.waitFor(() -> UserUtils.getUserAccount() == 3000);
        main.findViewById(R.id.tab_order).performClick();
        View shop = main.getSupportFragmentManager().getFragments().get(1).getView();
        // The second fragment must be the ShopFragment whose view the test uses above.
        assertTrue(main.getSupportFragmentManager().getFragments().get(1) instanceof ShopFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list = shop.findViewById(R.id.recycler_view);
        ViewPager banners = shop.findViewById(R.id.header_pager);
        // The 11 rows are the banner header plus page 1's ten items; the banner pager has two
        // pages.
        Host.waitFor(() -> list.getAdapter().getItemCount() == 11 && banners.getAdapter().getCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After five seconds of main-looper time the banner has moved on by itself from page 0 to
        // page 1.
        assertEquals(1, banners.getCurrentItem());

        // 4000 points for the rice cooker are more than the member's 3000.
        Activity cooker = detail(5, "电饭煲");
        cooker.findViewById(R.id.tv_buy).performClick();
        assertEquals("积分不足！", ShadowToast.getTextOfLatestToast());
        // No purchase screen starts when the points fall short.
        assertNull(shadowOf(cooker).getNextStartedActivity());

        Activity umbrella = detail(2, "晴雨伞");
        umbrella.findViewById(R.id.tv_add).performClick();
        // One click on plus raises the count from 1 to 2, so the price passed on is 2 × 500 =
        // 1000.
        umbrella.findViewById(R.id.tv_buy).performClick();
        Intent buy = shadowOf(umbrella).getNextStartedActivity();
        assertEquals(ProductBuyActivity.class.getName(), buy.getComponent().getClassName());
        // orderType 3 marks this as a points order for ProductBuyActivity.
        assertEquals(3, buy.getIntExtra("orderType", 0));
        assertEquals(1000, buy.getDoubleExtra("pr_price", 0), 0);
        ArrayList<ProductBaseBean> items = (ArrayList<ProductBaseBean>) buy.getSerializableExtra("carList");
        assertEquals(2, items.get(0).getAddCounts());
        // The points check takes the count: 7 × 500 is more than 3000; a typed 6 is just enough.
        TextView count = umbrella.findViewById(R.id.et_count);
        count.setText("5");
        umbrella.findViewById(R.id.tv_add).performClick();
        umbrella.findViewById(R.id.tv_add).performClick();
        umbrella.findViewById(R.id.tv_buy).performClick();
        // The typed 5 plus two clicks gives 7, and 7 × 500 = 3500 is over 3000, so nothing starts.
        assertNull(shadowOf(umbrella).getNextStartedActivity());
        count.setText("6");
        umbrella.findViewById(R.id.tv_buy).performClick();
        // The price passed on is 6 × 500 = 3000.
        assertEquals(3000, shadowOf(umbrella).getNextStartedActivity().getDoubleExtra("pr_price", 0), 0);
        count.setText("");
        umbrella.findViewById(R.id.tv_reduce).performClick();
        // An emptied count is taken as 1, and minus does not go below 1.
        assertEquals("1", count.getText().toString());

        list.scrollBy(0, 100000);
        Host.waitFor(() -> list.getAdapter().getItemCount() == 13); // page 2 comes below page 1
        SwipeRefreshLayout swipe = shop.findViewById(R.id.swipe_view);
        list.scrollBy(0, 100000); // page 3 is empty and takes nothing away
        Host.waitFor(() -> Host.texts(list).contains("护眼台灯") && !swipe.isRefreshing());
        // The count is checked after the refresh indicator has stopped, so a late page 3 response
        // cannot still change it.
        assertEquals(13, list.getAdapter().getItemCount());
        ((ShopFragment) main.getSupportFragmentManager().getFragments().get(1)).onRefresh(); // pull to refresh: page 1 again
        // Each try scrolls again because the refresh rebuilds the list; the umbrella back at
        // position 2 shows that page 1 has loaded again.
        Host.waitFor(() -> {
            list.scrollToPosition(2);
            shadowOf(Looper.getMainLooper()).idle();
            return Host.texts(list.findViewHolderForAdapterPosition(2).itemView).contains("晴雨伞");
        });
    }

    @Test
    @Config(qualifiers = "w891dp-h411dp-land")
    public void wideScreenLaysTheItemsOutFiveToARow() {
        main = (MainActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.tab_order).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list = main.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.recycler_view);
        // With 11 items loaded, six laid-out children are the banner and the first row.
        Host.waitFor(() -> list.getAdapter().getItemCount() == 11 && list.getChildCount() == 6); // the banner, then a row of five
        // Children 1 and 5 share a top edge, so the first five items sit on one row.
        assertEquals(list.getChildAt(1).getTop(), list.getChildAt(5).getTop());
    }
}
