/*
 * Registers a new mobile number through RegActivity, opened from LoginActivity's toolbar menu, and
 * then logs in with it. The backend puts the SMS code into its state, where the test reads it.
 * Along the way the test checks the countdown, the password length rule and the register request.
 * The final login must match the backend user's ID.
 */
package com.braneren.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import backend.BackendServer;

import com.braneren.Host;
import com.braneren.R;
import com.braneren.activity.LoginActivity;
import com.braneren.activity.RegActivity;
import com.braneren.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Register from the login screen's menu with an SMS code, then log in as the new user. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {

    @Test
    public void smsCodeThenRegisterThenLogIn() {
        String mobile = "13700000009";
        Activity login = Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((Toolbar) login.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.reg, 0);
        RegActivity reg = Host.next(login);

        ((TextView) reg.findViewById(R.id.reg_mobile)).setText(mobile);
        TextView getCode = reg.findViewById(R.id.tv_get_code);
        getCode.performClick();
        // The button shows 59S after the first tick of the countdown and stays disabled while
        // counting.
        Host.waitFor(() -> "59S".equals(getCode.getText().toString()));
        assertFalse(getCode.isEnabled());
        // Sixty seconds of main-looper time run the countdown out and enable the button again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取", getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        String code;
        // The code is read while holding the backend state's lock.
        synchronized (BackendServer.state()) {
            code = BackendServer.state().sms.get(mobile);
        }
        ((TextView) reg.findViewById(R.id.reg_code)).setText(code);
        ((TextView) reg.findViewById(R.id.reg_psw)).setText("12345");
        reg.findViewById(R.id.tv_reg).performClick();
        // Five characters are below the 6–18 range, so only the toast appears and no request is
        // made.
        assertEquals("密码需要6-18位", ShadowToast.getTextOfLatestToast());
        ((TextView) reg.findViewById(R.id.reg_psw)).setText("secret7");
        // This list is checked after the register click, when it must include the RegisterUser
        // request.
        List<String> sent = Host.requests(reg);
        reg.findViewById(R.id.tv_reg).performClick();
        Host.waitFor(reg::isFinishing);
        assertTrue(sent.toString(), sent.contains("https://app.shop.example/Users/RegisterUser?"));
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        Host.login(mobile, "secret7");
        assertTrue(UserUtils.isLogin());
        synchronized (BackendServer.state()) {
            // The logged-in id must be the ID that the backend assigned to this mobile.
            assertEquals(String.valueOf(BackendServer.state().mobile(mobile).ID), UserUtils.getUserId());
        }
    }
}
