/*
 * Checks the Mine tab for the logged-in user "2" in one pass. It covers the name and level taken
 * from the backend, a head picture chosen, cropped and uploaded, and the fingerprint switch
 * refused and then accepted. It also covers the version check, the phone call, the about page and
 * logging out. The steps share the fragment view v and read started intents one at a time from the
 * MainActivity shadow, so their order matters. After logout the same view is checked again for the
 * logged-out state.
 */
package com.braneren.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import backend.BackendServer;

import com.braneren.Host;
import com.braneren.R;
import com.braneren.activity.AboutActivity;
import com.braneren.activity.LoginActivity;
import com.braneren.activity.MainActivity;
import com.braneren.fragment.MineFragment;
import com.braneren.utils.UserUtils;
import com.fingerprint.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The mine tab of a logged-in member: info, head picture, fingerprint, version, call, about, log out. */
@RunWith(RobolectricTestRunner.class)
public class MineJobTest {

    @Test
    public void mineTabShowsTheUserAndItsActions() {
        Host.login("13800000001", "123456");
        MainActivity main = (MainActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Drops intents queued during startup, so each getNextStartedActivity below returns the
        // intent caused by the click just before it.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.tab_mine).performClick();
        Fragment mine = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                mine = f;
            }
        }
        View v = mine.getView();
        TextView name = v.findViewById(R.id.tv_name);
        // Waits until the backend user's NickName is shown; the level check after it reads the
        // same user.
        Host.waitFor(() -> name.getText().toString().equals(BackendServer.state().user("2").NickName));
        backend.State.User u = BackendServer.state().user("2");
        // The level text is UserLevel, the 级 character, then LevelName; level 3 with LevelName "X"
        // would read "3级X".
        assertEquals(u.UserLevel + "级" + u.LevelName, ((TextView) v.findViewById(R.id.tv_level)).getText().toString());
        assertEquals(View.VISIBLE, v.findViewById(R.id.iv_float).getVisibility());
        assertEquals("退出登录", ((TextView) v.findViewById(R.id.bt_login)).getText().toString());

        // new head picture: pick, crop, upload
        v.findViewById(R.id.iv_head).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // receiveResult hands the picked image back to the activity's onActivityResult, which then
        // asks for a crop.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(main).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result carries an 8×8 bitmap in the "data" extra, which is what gets uploaded.
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // Gives the upload time to start before polling for the success toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Host.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        String head = BackendServer.state().user("2").HeadImgUrl;
        // The stored path begins with /Upload/Head/, then the user id 2 and an underscore.
        assertTrue(head.startsWith("/Upload/Head/2_"));
        // The backend keeps the uploaded bytes under that path; a zero-length file fails here.
        assertTrue(BackendServer.state().files.get(head).length > 0);

        // fingerprint switch: refused without enrolled prints, leaving no dialog, then switched on
        Switch fp = v.findViewById(R.id.fp_switch);
        ShadowFingerprintManager fm = Shadow.extract(main.getSystemService(FingerprintManager.class));
        fm.setIsHardwareDetected(true);
        // Hardware is present but no print is enrolled yet, so this click is refused and the
        // switch stays off.
        fp.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("设备没有设置指纹", ShadowToast.getTextOfLatestToast());
        assertFalse(fp.isChecked());
        // getLatestDialog returns the last dialog shown, and it must be closed after the refusal.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        fm.setDefaultFingerprints(1);
        fp.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("指纹登录已开启", ShadowToast.getTextOfLatestToast());
        // "erro" is only the default for a missing key, so "on" proves the preference was written.
        assertEquals("on", SPUtils.get(main, "print", "erro"));

        v.findViewById(R.id.tv_version).performClick();
        Host.waitFor(() -> "当前已是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
        v.findViewById(R.id.tv_call).performClick();
        // The call button starts an intent whose data is a tel: URI.
        assertEquals("tel:4000000000", shadowOf(main).getNextStartedActivity().getDataString());
        v.findViewById(R.id.tv_about).performClick();
        Activity about = Host.next(main);
        assertTrue(about instanceof AboutActivity);
        assertEquals("http://app.store.example/Home/About", shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());

        // log out, then the head picture asks for a login
        v.findViewById(R.id.bt_login).performClick();
        // Logging out asks first; ll_ok is the confirming button of that dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_ok).performClick();
        assertFalse(UserUtils.isLogin());
        assertEquals("点击登录", name.getText().toString());
        // Once logged out, tapping the head starts LoginActivity instead of the picker.
        v.findViewById(R.id.iv_head).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
