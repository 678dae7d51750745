/*
 * Checks the home tab for a store owner (type 1) and a member (type 0). Banners advance on a timer
 * and the news ticker rotates. Tiles open different screens depending on the user type, and both
 * timers stop once the screen is destroyed. The `home` helper logs in and waits for the user type.
 * `opened` and `news` read the next activity that `main` started, so `home` must run first.
 */
package com.braneren.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.braneren.Host;
import com.braneren.R;
import com.braneren.activity.CompanyActivity;
import com.braneren.activity.LinkUsActivity;
import com.braneren.activity.MainActivity;
import com.braneren.activity.ProductListActivity;
import com.braneren.activity.SaleActivity;
import com.braneren.fragment.HomeFragment;
import com.braneren.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The home tab's banners, news ticker and tiles, by user type. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {

    /**
     * Set by home() and read by opened() and news(), so home() must run first in each test.
     */
    private MainActivity main;

    /**
     * Waits until the loaded user has the expected type, because the home tiles depend on it.
     */
    private View home(String mobile, int type) {
        Host.login(mobile, "123456");
        main = (MainActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Host.waitFor(() -> UserUtils.getUserInfo() != null && UserUtils.getUserType() == type);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return f.getView();
            }
        }
        // Reached only if MainActivity has added no HomeFragment.
        throw new AssertionError("no home tab");
    }

    /**
     * Reads the class of the next started activity without launching it; each call consumes that
     * start.
     */
    private String opened(View tile) {
        tile.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void storeOwnerSeesScrollingBannersNewsAndTiles() {
        View home = home("13900000001", 1);
        ViewPager banners = home.findViewById(R.id.header_pager);
        // Waits for three banners and the first news title before anything timed is measured.
        Host.waitFor(() -> banners.getAdapter().getCount() == 3
                && Host.texts(home).contains("金缘珠宝南山店盛大开业"));
        assertEquals("金缘珠宝南山店盛大开业", news(home));
        // After 3 seconds the ticker has moved to the second item.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The ticker moved on to the second item, and a tap opens that one.
        assertEquals("国庆特惠活动火热进行中", news(home));
        assertEquals(0, banners.getCurrentItem());
        // Banner positions follow the cumulative idle time: 0 at 3 s, 1 at 5 s, 2 at 10 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, banners.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, banners.getCurrentItem());

        assertEquals(ProductListActivity.class.getName(), opened(home.findViewById(R.id.ll_1)));
        assertEquals(SaleActivity.class.getName(), opened(home.findViewById(R.id.ll_2)));
        assertEquals(LinkUsActivity.class.getName(), opened(home.findViewById(R.id.ll_3)));
        assertEquals(CompanyActivity.class.getName(), opened(home.findViewById(R.id.ll_4)));
    }

    @Test
    public void tickerAndBannersStopWhenTheScreenCloses() {
        Host.login("13900000001", "123456");
        // Built with a controller so the test can drive the activity through pause, stop and
        // destroy.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // The home tab is the first fragment added.
        View home = screen.get().getSupportFragmentManager().getFragments().get(0).getView();
        ViewPager banners = home.findViewById(R.id.header_pager);
        TextSwitcher ticker = home.findViewById(R.id.tv_news);
        Host.waitFor(() -> banners.getAdapter().getCount() == 3 && Host.texts(home).contains("金缘珠宝南山店盛大开业"));
        screen.pause().stop().destroy();
        // Six seconds is past both the ticker's 3 s and the banners' first move, so unchanged
        // values show that both timers stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("金缘珠宝南山店盛大开业", ((TextView) ticker.getCurrentView()).getText().toString());
        assertEquals(0, banners.getCurrentItem());
    }

    /** Taps the ticker; returns the title NewsDetailActivity shows, checking it has content. */
    private String news(View home) {
        home.findViewById(R.id.tv_news).performClick();
        Activity detail = Host.next(main);
        assertTrue(((TextView) detail.findViewById(R.id.tv_content)).getText().length() > 0);
        return ((TextView) detail.findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * For a member (type 0), ll_4 is hidden and ll_1 opens CompanyActivity instead of the product
     * list.
     */
    @Test
    public void memberGetsTheCompanyPageInsteadOfOrdering() {
        View home = home("13800000001", 0);
        assertEquals(View.GONE, home.findViewById(R.id.ll_4).getVisibility());
        assertEquals(CompanyActivity.class.getName(), opened(home.findViewById(R.id.ll_1)));
    }
}
