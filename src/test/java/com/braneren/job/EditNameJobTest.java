/*
 * Checks nickname editing for user 2. The test waits for the Mine tab to show the backend's
 * nickname, then opens the editor from it. It checks that an empty name is refused with a toast. A
 * new name must end up both in the locally cached user and in backend state.
 */
package com.braneren.job;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import backend.BackendServer;

import com.braneren.Host;
import com.braneren.R;
import com.braneren.activity.EditNameActivity;
import com.braneren.activity.MainActivity;
import com.braneren.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Mine tab's name opens EditNameActivity, which saves a new nickname. */
@RunWith(RobolectricTestRunner.class)
public class EditNameJobTest {

    @Test
    public void newNicknameSavedOnServerAndLocally() {
        Host.login("13800000001", "123456");
        MainActivity main = (MainActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.tab_mine).performClick();
        TextView name = main.findViewById(R.id.tv_name);
        // The old name is read under the state lock, then used to wait until the Mine tab has
        // loaded the user.
        String old;
        synchronized (BackendServer.state()) {
            old = BackendServer.state().user("2").NickName;
        }
        Host.waitFor(() -> old.equals(name.getText().toString()));
        name.performClick();
        EditNameActivity edit = Host.next(main);

        TextView field = edit.findViewById(R.id.et_name);
        // The editor opens pre-filled with the current nickname.
        assertEquals(old, field.getText().toString());
        field.setText("");
        edit.findViewById(R.id.tv_ok).performClick();
        // An empty name is refused before any request, and the screen stays open.
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        field.setText("小邦");
        edit.findViewById(R.id.tv_ok).performClick();
        // Finishing the screen marks a successful save; only then are the local and backend names
        // compared.
        Host.waitFor(edit::isFinishing);
        assertEquals("小邦", UserUtils.getUserInfo().getNickName());
        synchronized (BackendServer.state()) {
            assertEquals("小邦", BackendServer.state().user("2").NickName);
        }
    }
}
