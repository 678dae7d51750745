/*
 * Runs two login paths against the backend. First it opens LoginActivity from the Mine tab and
 * submits three times: with an empty mobile, with a five-character password, and with valid input.
 * It checks each toast and, at the end, the login request, the stored user and the live login
 * identifier. Then it enables fingerprint hardware with one enrolled print, marks the user logged
 * out with the "print" preference on, and starts SplashActivity. It expects LoginActivity to log
 * in without typing and open MainActivity.
 */
package com.braneren.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.braneren.Host;
import com.braneren.R;
import com.braneren.activity.LoginActivity;
import com.braneren.activity.MainActivity;
import com.braneren.activity.SplashActivity;
import com.braneren.utils.UserUtils;
import com.fingerprint.SPUtils;
import com.tencent.qcloud.xiaozhibo.login.TCLoginMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Log in from the Mine tab; MainActivity then loads the user and shows the live tab for a store owner. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @Test
    public void logInShowsLiveTabThenStartLogsInByFingerprint() {
        MainActivity main = (MainActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.tab_mine).performClick();
        main.findViewById(R.id.bt_login).performClick();
        LoginActivity login = Host.next(main);

        TextView mobile = login.findViewById(R.id.login_mobile);
        TextView psw = login.findViewById(R.id.login_psw);
        // Clearing the mobile makes the incomplete-input check fire before any length check.
        mobile.setText("");
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("输入完整信息！", ShadowToast.getTextOfLatestToast());
        mobile.setText("13900000001");
        // Five characters is one short of the accepted length, so this click fails on length.
        psw.setText("12345");
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("密码需要6-18位", ShadowToast.getTextOfLatestToast());
        psw.setText("123456");
        // Taken before the click so the list records the login request that the click sends.
        List<String> sent = Host.requests(login);
        login.findViewById(R.id.tv_login).performClick();
        Host.waitFor(login::isFinishing);
        assertTrue(sent.toString(), sent.contains("https://app.store.example/Users/Login?"));
        assertTrue(UserUtils.isLogin());
        assertEquals("1", UserUtils.getUserId());
        // The identifier is "zb" plus the mobile: "13900000001" gives "zb13900000001".
        assertEquals("zb13900000001", TCLoginMgr.getInstance().getLastUserInfo().identifier);
        Host.waitFor(() -> main.tab_live.getVisibility() == View.VISIBLE);
        assertEquals("13900000001", UserUtils.getUserInfo().getPhoneNumber());

        FingerprintManager fm = (FingerprintManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.FINGERPRINT_SERVICE);
        ShadowFingerprintManager print = Shadow.extract(fm);
        print.setIsHardwareDetected(true);
        print.setDefaultFingerprints(1);
        // Only the login flag is cleared, so the saved user id and info remain.
        UserUtils.setUserLogin(false);
        SPUtils.put(main, "print", "on");
        Activity splash = Host.start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // Advances the main looper clock three seconds so delayed work posted by the splash runs
        // and the next activity starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity again = Host.next(splash);
        assertTrue(again instanceof LoginActivity);
        // LoginActivity finishes by itself here, with no field filled or button clicked.
        Host.waitFor(again::isFinishing);
        assertTrue(UserUtils.isLogin());
        // The fingerprint login goes on to MainActivity, just as a typed login would.
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
