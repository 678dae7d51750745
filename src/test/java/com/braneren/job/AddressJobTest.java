package com.braneren.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;
import backend.State;

import com.braneren.Host;
import com.braneren.R;
import com.braneren.activity.AddressListActivity;
import com.braneren.activity.MainActivity;
import com.braneren.bean.AddressBean;
import com.braneren.fragment.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Add addresses through the city picker, make one the default, delete one, edit one, pick one in buy mode. */
@RunWith(RobolectricTestRunner.class)
public class AddressJobTest {

    /**
     * Waits until the adapter has more than i items and a holder is bound at position i, since
     * lists fill asynchronously; then returns that holder's row view.
     */
    static View row(Activity a, int list, int i) {
        RecyclerView rv = a.findViewById(list);
        Host.waitFor(() -> rv.getAdapter().getItemCount() > i && rv.findViewHolderForAdapterPosition(i) != null);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Copies user 3's addresses in backend order while holding the state's lock, so a concurrent
     * request cannot change the list mid-iteration.
     */
    static List<State.Address> saved() {
        List<State.Address> out = new ArrayList<>();
        synchronized (BackendServer.state()) {
            for (State.Address a : BackendServer.state().addresses) {
                if (a.UserId == 3) {
                    out.add(a);
                }
            }
        }
        return out;
    }

    /**
     * Adds one address: first it saves with only a name to check the missing-phone toast, then it
     * fills the phone, picks province, city and area by list position, fills the street, saves and
     * returns the result to the list.
     */
    static void add(Activity list, String name, int province, int city, int area) {
        list.findViewById(R.id.tv_add).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(list).getNextStartedActivityForResult();
        Activity edit = Host.start(asked.intent);
        ((TextView) edit.findViewById(R.id.et_name)).setText(name);
        edit.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        ((TextView) edit.findViewById(R.id.et_phone)).setText("13700000000");
        // Each picker list is polled by row(), because the city and area lists load only after the
        // level above is chosen.
        row(edit, R.id.rv_province, province).performClick();
        row(edit, R.id.rv_city, city).performClick();
        row(edit, R.id.rv_area, area).performClick();
        ((TextView) edit.findViewById(R.id.et_place)).setText("1号");
        edit.findViewById(R.id.tv_save).performClick();
        Host.waitFor(edit::isFinishing);
        shadowOf(list).receiveResult(asked.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    @Test
    public void addDefaultDeleteEditAndPick() {
        Host.login("13800000002", "123456");
        MainActivity main = (MainActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.tab_mine).performClick();
        Host.waitFor(() -> mine(main) != null && mine(main).getView() != null);
        mine(main).getView().findViewById(R.id.tv_address).performClick();
        Activity list = Host.next(main);

        // Positions 0,0,1 yield 广东省深圳市福田区 and 1,0,0 yield 北京市北京市朝阳区, as the asserts below check.
        add(list, "甲", 0, 0, 1);
        add(list, "乙", 1, 0, 0);
        List<State.Address> saved = saved();
        assertEquals(2, saved.size());
        assertEquals("广东省深圳市福田区1号", Host.texts(row(list, R.id.recycler_view, 0)).get(2));
        assertEquals("北京市北京市朝阳区1号", Host.texts(row(list, R.id.recycler_view, 1)).get(2));
        // The first saved address is stored as the default, with Acquiesec "1".
        assertEquals("1", saved.get(0).Acquiesec);

        // Choosing row 1 as default has to flip both flags on the backend, so the wait checks both
        // addresses.
        row(list, R.id.recycler_view, 1).findViewById(R.id.tv_chose).performClick();
        Host.waitFor(() -> saved().get(1).Acquiesec.equals("1") && saved().get(0).Acquiesec.equals("0"));
        // A quick second tap on the deleted row deletes nothing more.
        View delete = row(list, R.id.recycler_view, 0).findViewById(R.id.tv_delete);
        delete.performClick();
        delete.performClick();
        // Checked right after the two clicks, without waiting; the backend deletion is awaited
        // separately.
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        Host.waitFor(() -> saved().size() == 1);
        assertEquals("乙", saved().get(0).user_name);
        row(list, R.id.recycler_view, 0).findViewById(R.id.tv_edit).performClick();
        Activity edit = Host.start(shadowOf(list).getNextStartedActivityForResult().intent);
        // Waits for the area list before saving, so the saved record holds area_id 20101 along
        // with the new name.
        row(edit, R.id.rv_area, 0);
        ((TextView) edit.findViewById(R.id.et_name)).setText("丙");
        edit.findViewById(R.id.tv_save).performClick();
        Host.waitFor(() -> saved().get(0).user_name.equals("丙") && saved().get(0).area_id == 20101);

        // With isBuy, tapping a row finishes the list with result code 1 and the chosen address as
        // the serializable "address" extra.
        Activity buy = Host.start(new Intent(RuntimeEnvironment.getApplication(), AddressListActivity.class).putExtra("isBuy", true));
        row(buy, R.id.recycler_view, 0).performClick();
        assertTrue(buy.isFinishing());
        assertEquals(1, shadowOf(buy).getResultCode());
        assertEquals("丙", ((AddressBean.Data) shadowOf(buy).getResultIntent().getSerializableExtra("address")).getUser_name());
    }

    /**
     * Returns null until MainActivity has added a MineFragment, so callers poll it.
     */
    static MineFragment mine(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return (MineFragment) f;
            }
        }
        return null;
    }
}
