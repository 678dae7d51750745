package com.braneren.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.braneren.Host;
import com.braneren.activity.LoginActivity;
import com.braneren.activity.MessageActivity;
import com.braneren.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Job 20: JPush's broadcasts reach MyReceiver; an opened notification opens the message, login or splash. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    /** A custom message with this extra, or (null) an opened notification; returns the screen asked for. */
    private static Intent push(String extra) {
        Application app = RuntimeEnvironment.getApplication();
        String action = extra == null ? "NOTIFICATION_OPENED" : "MESSAGE_RECEIVED";
        Intent push = new Intent("cn.jpush.android.intent." + action).addCategory(app.getPackageName());
        push.putExtra("cn.jpush.android.NOTIFICATION_ID", 7);
        if (extra != null) {
            push.putExtra("cn.jpush.android.MESSAGE", "msg");
            push.putExtra("cn.jpush.android.EXTRA", extra);
        }
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void openedNotificationStartsTheRightScreen() {
        push("{\"title\":\"到货通知\",\"content\":\"您的订单已发货\"}");
        assertEquals(LoginActivity.class.getName(), push(null).getComponent().getClassName());

        Host.login("13800000001", "123456");
        Intent message = push(null);
        assertEquals(MessageActivity.class.getName(), message.getComponent().getClassName());
        Activity shown = Host.start(message);
        assertTrue(Host.texts(shown.getWindow().getDecorView()).containsAll(
                Arrays.asList("到货通知", "您的订单已发货")));

        push("{\"type\":3}");
        assertEquals(SplashActivity.class.getName(), push(null).getComponent().getClassName());
    }
}
