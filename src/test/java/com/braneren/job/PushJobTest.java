/*
 * Sends JPush-style broadcasts to the app and checks which activity an opened notification starts.
 * A guest gets the login screen. A logged-in user gets the message screen when the extra carries a
 * title and content, and the splash screen otherwise. push() sends one broadcast, runs the main
 * looper and takes the next started activity, so calls must be made one at a time, in order.
 */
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

/** JPush's broadcasts reach MyReceiver; an opened notification opens the message, login or splash. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    private static final String OPENED = "NOTIFICATION_OPENED";

    /** A custom message (MESSAGE_RECEIVED) or an opened notification (NOTIFICATION_OPENED) with this extra (null: none); returns the screen asked for. */
    private static Intent push(String action, String extra) {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent("cn.jpush.android.intent." + action).addCategory(app.getPackageName());
        push.putExtra("cn.jpush.android.NOTIFICATION_ID", 7);
        if (extra != null) {
            push.putExtra("cn.jpush.android.MESSAGE", "msg");
            push.putExtra("cn.jpush.android.EXTRA", extra);
        }
        app.sendBroadcast(push);
        // Idling the main looper delivers the broadcast before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void openedNotificationStartsTheRightScreen() {
        String arrived = "{\"title\":\"到货通知\",\"content\":\"您的订单已发货\"}";
        // The result of the received message is dropped, so any activity it started cannot reach
        // the next check.
        push("MESSAGE_RECEIVED", arrived);
        assertEquals(LoginActivity.class.getName(), push(OPENED, arrived).getComponent().getClassName());

        Host.login("13800000001", "123456");
        Intent message = push(OPENED, arrived);
        assertEquals(MessageActivity.class.getName(), message.getComponent().getClassName());
        // The started message screen shows the title and content taken from the extra's JSON.
        Activity shown = Host.start(message);
        assertTrue(Host.texts(shown.getWindow().getDecorView()).containsAll(
                Arrays.asList("到货通知", "您的订单已发货")));

        // one without extra data opens the app, not the message before it
        assertEquals(SplashActivity.class.getName(), push(OPENED, null).getComponent().getClassName());
        // An extra with only a type and no title or content also opens the splash screen.
        assertEquals(SplashActivity.class.getName(), push(OPENED, "{\"type\":3}").getComponent().getClassName());
    }
}
