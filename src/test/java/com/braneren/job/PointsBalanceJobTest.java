/*
 * Drives the points-and-balance screens of a logged-in type 1 user, from the Mine tab through
 * recharge and pay-password setup, and checks both the views and the backend state. Each screen is
 * reached with Host.next from the activity that started it, so the steps must run in this order:
 * the balance screen stays open and later starts the password screen. A WeChat payment is
 * completed in two steps. The test first marks the order paid in the backend, then starts
 * WXPayEntryActivity with the success response that weChatPaid builds.
 */
package com.braneren.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import backend.BackendServer;

import com.braneren.Host;
import com.braneren.R;
import com.braneren.activity.MainActivity;
import com.braneren.utils.SharedPreferencesUtils;
import com.braneren.utils.UserUtils;
import com.braneren.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Points and balance, recharge (min/max, Alipay unpaid, WeChat paid), a new pay password. */
@RunWith(RobolectricTestRunner.class)
public class PointsBalanceJobTest {

    @Test
    public void balanceShownRechargedOnceWhenPaidAndPayPasswordSet() {
        Host.login("13900000001", "123456");
        MainActivity main = (MainActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Waiting for user type 1 makes sure the logged-in user's profile has loaded before the
        // Mine tab is used.
        Host.waitFor(() -> UserUtils.getUserType() == 1);
        main.findViewById(R.id.tab_mine).performClick();
        ViewPager tabs = main.findViewById(R.id.view_pager);
        ((FragmentPagerAdapter) tabs.getAdapter()).getItem(4).getView().findViewById(R.id.tv_integral).performClick();
        Activity mine = Host.next(main);
        assertEquals("100", text(mine, R.id.tv_all));
        // The starting balance of 20000.0 is what the later 1000 recharge is added to.
        assertEquals("20000.0", text(mine, R.id.tv_all_money));

        mine.findViewById(R.id.tv_recharge).performClick();
        Activity recharge = Host.next(mine);
        ((TextView) recharge.findViewById(R.id.et_money)).setText("5");
        // until Users/GetRechargeMoney has answered, the server refuses instead
        Host.waitFor(() -> recharge.findViewById(R.id.tv_pay).performClick()
                && "输入10-50000金额".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toasts keeps the range message from the retried click from satisfying the
        // next assertion on its own.
        ShadowToast.reset();
        ((TextView) recharge.findViewById(R.id.et_money)).setText("99999999999"); // more than an int holds
        recharge.findViewById(R.id.tv_pay).performClick();
        // The over-large amount is refused with the same range message as the too-small one.
        assertEquals("输入10-50000金额", ShadowToast.getTextOfLatestToast());
        // This list is read after the WeChat step, and by then it is expected to hold the
        // Orders/Recharge request that the pay clicks below send.
        List<String> sent = Host.requests(recharge);
        recharge.findViewById(R.id.tv_money1).performClick();
        // The first preset amount fills the field with 1000.
        assertEquals("1000", text(recharge, R.id.et_money));
        recharge.findViewById(R.id.tv_pay).performClick(); // Alipay answers unpaid
        Host.waitFor(() -> "充值支付失败！".equals(ShadowToast.getTextOfLatestToast()));

        recharge.findViewById(R.id.ll_wxpay).performClick();
        recharge.findViewById(R.id.tv_pay).performClick();
        Host.waitFor(() -> !"".equals(SharedPreferencesUtils.get("wxRechargeOrder", ""))); // handed to WeChat
        assertTrue(sent.toString(), sent.contains("https://app.shop.example/Orders/Recharge"));
        String no = (String) SharedPreferencesUtils.get("wxRechargeOrder", "");
        // Backend state is written while holding its lock, the same way these tests read it.
        synchronized (BackendServer.state()) {
            BackendServer.state().recharge(no).Paid = true; // billing is not rebuilt: the test pays it
        }
        Activity wx = Host.start(weChatPaid(no));
        // One second of main-looper time lets the entry activity handle the response before the
        // test waits for it to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Host.waitFor(wx::isFinishing);
        assertEquals("充值支付成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(BackendServer.state().recharges.get(0).Paid);
        // The 20000 shown earlier plus the 1000 recharge gives 21000.
        assertEquals(21000, BackendServer.state().user("1").Balance, 0);

        mine.findViewById(R.id.tv_set_psw).performClick();
        Activity psw = Host.next(mine);
        psw.findViewById(R.id.tv_get_code).performClick();
        // The SMS code exists in backend state only after the code request is served, so the code
        // field is filled after this wait.
        Host.waitFor(() -> BackendServer.state().sms.containsKey("13900000001"));
        ((TextView) psw.findViewById(R.id.balance_psw)).setText("135790");
        ((TextView) psw.findViewById(R.id.balance_code)).setText(BackendServer.state().sms.get("13900000001"));
        psw.findViewById(R.id.ll_set).performClick();
        Host.waitFor(psw::isFinishing);
        // The new pay password is checked on user 1's backend record rather than on screen.
        assertEquals("135790", BackendServer.state().user("1").PayPassword);
    }

    /**
     * Returns the current text of the TextView with this id as a String.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** WeChat's answer to the app. */
    private static Intent weChatPaid(String orderNo) {
        // errCode 0 is the SDK's success code, and the prepay id joins a fixed prefix to the
        // recharge order number.
        PayResp resp = new PayResp();
        resp.errCode = 0;
        resp.prepayId = "prepay" + orderNo;
        Bundle extras = new Bundle();
        // toBundle writes the response fields into the extras, which carry them to the entry
        // activity.
        resp.toBundle(extras);
        String content = "weixin://pay";
        // The remaining extras are the message fields of an incoming WeChat call: the token key,
        // the content, the SDK version and the sender package.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm");
        // The checksum is computed from the same content, SDK version and package that are placed
        // in the extras above.
        return intent.putExtra("_mmessage_checksum",
                com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
    }
}
