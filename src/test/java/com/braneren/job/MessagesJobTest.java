/*
 * Opens MessageListActivity and waits for the first 20 notices. It scrolls past the end to load
 * five more, for 25 in all. It then calls the activity's refresh listener and expects the list cut
 * back to the first 20.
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
import com.braneren.activity.MessageListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The notices, 20 a page; scrolling to the end adds the next page, refresh starts over. */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobTest {

    @Test
    public void noticesPageOnAndRefresh() {
        Activity messages = Host.start(new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class));
        // Lets the first page request get going before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = messages.findViewById(R.id.recycler_view);
        Host.waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertEquals("系统通知 第1期", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        // 100000 pixels is far past the content, so the last row shows and the next page is
        // requested.
        list.scrollBy(0, 100000);
        Host.waitFor(() -> list.getAdapter().getItemCount() != 20);
        assertEquals(25, list.getAdapter().getItemCount());
        // Scrolls again so the new page's last rows are bound to views before their texts are
        // read.
        list.scrollBy(0, 100000);
        assertTrue(Host.texts(list).contains("系统通知 第25期"));
        assertTrue(Host.texts(list).contains("第25期通知：门店活动、新品上架与积分兑换安排，详情请咨询门店。"));
        ((SwipeRefreshLayout.OnRefreshListener) messages).onRefresh();
        Host.waitFor(() -> list.getAdapter().getItemCount() == 20);
    }
}
