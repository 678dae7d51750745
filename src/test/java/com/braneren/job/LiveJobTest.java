/*
 * Drives the live tab as the logged-in user "1". After the tab appears, it finds the LiveFragment
 * and checks that the publish button starts TCPublishSettingActivity. It then joins rooms from the
 * first child fragment's list and reads the backend balance between joins. The balance is then set
 * low under the backend state lock, so the second join must show a toast and start nothing.
 * Finally it opens the second tab's recordings list through its own child fragment.
 */
package com.braneren.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import backend.BackendServer;

import com.braneren.Host;
import com.braneren.R;
import com.braneren.activity.MainActivity;
import com.braneren.fragment.LiveFragment;
import com.tencent.qcloud.xiaozhibo.push.TCPublishSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The live tab lists rooms, joining charges the video balance and opens the player; recordings; publish. */
@RunWith(RobolectricTestRunner.class)
public class LiveJobTest {

    @Test
    public void liveRoomsJoinRecordingsAndPublish() {
        Host.login("13900000001", "123456");
        MainActivity main = (MainActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // tab_live becomes visible only after MainActivity has the user's details, so clicking
        // before this wait would hit a hidden tab.
        Host.waitFor(() -> main.tab_live.getVisibility() == View.VISIBLE);
        main.tab_live.performClick();
        Fragment live = null;
        // Keeps the last LiveFragment found; if none exists, live stays null and the child
        // fragment lookup below throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveFragment) live = f;
        }
        View in = live.getChildFragmentManager().getFragments().get(0).getView();
        View publish = in.findViewById(R.id.tv_live_go);
        Host.waitFor(() -> publish.isShown());
        publish.performClick();
        // getNextStartedActivity removes the publish intent, so the later peek can only see the
        // player started by the room click.
        assertEquals(TCPublishSettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        ListView rooms = in.findViewById(R.id.recycler_view);
        Host.waitFor(() -> rooms.getCount() == 2);
        Host.waitFor(() -> Host.texts(rooms).contains("观看 80  点赞 5")); // every room takes the backend's counts, not only the first
        click(rooms, 0);
        Host.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Activity player = Host.next(main);
        assertTrue(Host.texts(player.getWindow().getDecorView()).contains("新品发布直播"));
        synchronized (BackendServer.state()) {
            // 90 is the balance read after the first join has been charged.
            assertEquals(90, BackendServer.state().user("1").VideoBalance);
            // 3 leaves too little for the next join, which the toast wait below relies on.
            BackendServer.state().user("1").VideoBalance = 3;
        }
        click(rooms, 1);
        Host.waitFor(() -> "视频余额不足，请充值".equals(ShadowToast.getTextOfLatestToast()));
        // Null proves the refused join started no player.
        assertNull(shadowOf(main).getNextStartedActivity());

        ((TabLayout) live.getView().findViewById(R.id.tab_layout)).getTabAt(1).select();
        // The recordings tab is the second child fragment of the LiveFragment.
        ListView records = live.getChildFragmentManager().getFragments().get(1).getView().findViewById(R.id.recycler_view);
        Host.waitFor(() -> records.getCount() == 2);
        click(records, 1);
        assertTrue(Host.texts(Host.next(main).getWindow().getDecorView()).contains("钻戒选购指南"));
    }

    /**
     * Builds the row through the adapter instead of reading a laid-out child, then calls
     * performItemClick with i as both position and id, which runs the list's item click listener.
     */
    private static void click(ListView list, int i) {
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }
}
