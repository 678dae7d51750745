/*
 * Tests the stores tab of MainActivity with a fixed device location. A member sees nearby stores
 * with distances, opens one, starts navigation and files a complaint. Once the member has left the
 * tab, a later location fix must not reload it. A type 1 user instead sees their own store page in
 * the tab's WebView. open() logs a user in and opens the tab, and map() finds the tab's view,
 * which the test reads for both users.
 */
package com.braneren.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import backend.BackendServer;
import backend.State;

import com.braneren.Host;
import com.braneren.R;
import com.braneren.activity.MainActivity;
import com.braneren.fragment.MapFragment;
import com.braneren.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Scanner;

/** The stores tab: nearby stores with distances for a member, detail, navigate, complain; type 1's own store page. */
@RunWith(RobolectricTestRunner.class)
public class StoresJobTest {

    @Test
    public void nearbyStoresDetailComplaintAndOwnStorePage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.540);
        here.setLongitude(113.935);
        here.setTime(System.currentTimeMillis());
        // The last known GPS fix is set before MainActivity opens, so the store list is built
        // around it.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        MainActivity main = open("13800000001", 0);
        RecyclerView rows = map(main).findViewById(R.id.recycler_view);
        Host.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Idling inside the wait keeps layout running until all four rows are both loaded and
            // laid out.
            return rows.getAdapter().getItemCount() == 4 && rows.getChildCount() == 4;
        });
        assertEquals(Arrays.asList("金缘珠宝 南山店", "广东省深圳市南山区科技园路1号", "932.5m", "导航",
                "金缘珠宝 福田店", "广东省深圳市福田区深南大道6号", "12.32km", "导航"), Host.texts(rows).subList(0, 8));
        // Index 10 is the third row's distance.
        assertEquals("90.76km", Host.texts(rows).get(10));
        rows.getChildAt(1).performClick();
        Activity detail = Host.next(main);
        String url = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl();
        // The detail page's URL carries the store id and coordinates.
        assertTrue(url.endsWith("StoreInfo?id=1&lat=22.533&lng=113.930"));
        // The test fetches the same URL itself and reads the whole page as one token to find the
        // distance line.
        assertTrue(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains("<p>距离：0.00km</p>"));
        detail.findViewById(R.id.tv_go).performClick();
        Intent navi = shadowOf(detail).getNextStartedActivity();
        // Navigation starts a geo intent whose query is the encoded store address.
        assertEquals("geo:0,0?q=" + Uri.encode("广东省深圳市南山区科技园路1号"), navi.getDataString());

        detail.findViewById(R.id.tv_complaint).performClick();
        Activity complaint = Host.next(detail);
        complaint.findViewById(R.id.tv_ok).performClick();
        // An empty complaint is refused with a toast and sends nothing.
        assertEquals("请输入投诉内容", ShadowToast.getTextOfLatestToast());
        ((TextView) complaint.findViewById(R.id.et_content)).setText("店员态度不好");
        complaint.findViewById(R.id.tv_ok).performClick();
        Host.waitFor(complaint::isFinishing);
        synchronized (BackendServer.state()) {
            State.Complaint c = BackendServer.state().complaints.get(0);
            assertEquals(1, c.StoreId);
            // User id 2 is the member logged in as 13800000001.
            assertEquals(2, c.UserId);
            assertEquals("店员态度不好", c.Content);
        }

        // a member who leaves the tab before its next fix: the fix no longer reloads the hidden tab
        Location there = new Location(here);
        there.setLatitude(22.600);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, there);
        main.findViewById(R.id.tab_home).performClick();
        main.findViewById(R.id.tab_find).performClick();
        main.findViewById(R.id.tab_home).performClick();
        // Fifty rounds of a short sleep plus 100 ms of main-looper time give the new fix, and
        // anything it sets off, time to finish while the home tab is shown.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // No URL loaded after leaving the tab may carry the new latitude.
        assertFalse(shadowOf((WebView) map(main).findViewById(R.id.webview)).getLastLoadedUrl().contains("lat=22.6&"));

        MainActivity owner = open("13900000001", 1);
        WebView page = map(owner).findViewById(R.id.webview);
        // A type 1 user's stores tab loads store 1's own page.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("Stores/StoreInfo?id=1&"));
    }

    /**
     * Returns the view of the first MapFragment among the activity's fragments, or null when there
     * is none.
     */
    private static View map(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MapFragment) return f.getView();
        }
        return null;
    }

    /**
     * Logs in and opens MainActivity, then waits until the loaded user info has the expected type
     * before switching to the stores tab that the caller reads.
     */
    private static MainActivity open(String mobile, int type) {
        Host.login(mobile, "123456");
        MainActivity main = (MainActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Host.waitFor(() -> UserUtils.getUserInfo() != null && UserUtils.getUserInfo().getType() == type);
        main.findViewById(R.id.tab_find).performClick();
        return main;
    }
}
