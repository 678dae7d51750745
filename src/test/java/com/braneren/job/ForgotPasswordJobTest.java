/*
 * Resets member 3's password from the login screen with an SMS code, then logs in with the new
 * password. The test requests a code, checks that saving without it is refused, and reads the code
 * and its type from backend state. It then saves and confirms that the FindPassword request was
 * sent and that the login succeeds.
 */
package com.braneren.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import backend.BackendServer;

import com.braneren.Host;
import com.braneren.R;
import com.braneren.activity.GetPswBackActivity;
import com.braneren.activity.LoginActivity;
import com.braneren.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A new password with an SMS code (type P) from the login screen, then log in with it. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordJobTest {

    @Test
    public void resetPasswordThenLogIn() {
        String mobile = "13800000002";
        Activity login = Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.findViewById(R.id.tv_pass).performClick();
        GetPswBackActivity back = Host.next(login);

        ((TextView) back.findViewById(R.id.ed_mobile)).setText(mobile);
        TextView getCode = back.findViewById(R.id.tv_get_code);
        getCode.performClick();
        // The countdown label reads "59S" once the code request has gone out.
        Host.waitFor(() -> "59S".equals(getCode.getText().toString()));
        ((TextView) back.findViewById(R.id.ed_psw)).setText("newpass8");
        back.findViewById(R.id.tv_ok).performClick();
        // With the code field still empty, saving is refused with this toast.
        assertEquals("输入完整信息！", ShadowToast.getTextOfLatestToast());

        synchronized (BackendServer.state()) {
            // The code is stored with type "P", and the test types in the code the backend
            // generated.
            assertEquals("P", BackendServer.state().smsType.get(mobile));
            ((TextView) back.findViewById(R.id.ed_code)).setText(BackendServer.state().sms.get(mobile));
        }
        // Taken before the save, so the list records the request that the save sends.
        List<String> sent = Host.requests(back);
        back.findViewById(R.id.tv_ok).performClick();
        Host.waitFor(back::isFinishing);
        assertTrue(sent.toString(), sent.contains("https://app.shop.example/Users/FindPassword"));

        // Logging in with the new password succeeds only if the backend changed it; the user id
        // comes back as "3".
        Host.login(mobile, "newpass8");
        assertTrue(UserUtils.isLogin());
        assertEquals("3", UserUtils.getUserId());
    }
}
