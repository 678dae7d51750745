package com.braneren.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import backend.BackendServer;
import backend.State;

import com.braneren.Host;
import com.braneren.R;
import com.braneren.bean.ProductBaseBean;
import com.braneren.utils.UserUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ProductBuyActivityTest {

    /** A member with no address and no pay password: refused, picks an address, sets a pay password, pays. */
    @Test
    public void noAddressRefusedThenNoPayPasswordLeadsToSettingOneThatPays() {
        // The backend state object is also the lock; every write and read of it from the test
        // holds that monitor, so it does not clash with a request being served.
        State s = BackendServer.state();
        synchronized (s) {
            s.user("3").Balance = 1000;
        }
        Host.login("13800000002", "123456");
        // MainActivity is started first and the test waits for the logged-in user to load, because
        // checkout reads UserUtils.getUserInfo() later.
        Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Host.waitFor(() -> UserUtils.getUserInfo() != null);
        // Round-trips the backend's product through Gson so that fields with matching JSON names
        // fill the app's ProductBaseBean.
        ProductBaseBean item = new Gson().fromJson(new Gson().toJson(s.product(7)), ProductBaseBean.class);
        item.setAddCounts(2);
        ArrayList<ProductBaseBean> cart = new ArrayList<>();
        cart.add(item);
        ActivityController<ProductBuyActivity> c = Robolectric.buildActivity(ProductBuyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductBuyActivity.class)
                        .putExtra("carList", cart).putExtra("pr_price", 398.0)).setup();
        ProductBuyActivity buy = c.get();
        buy.findViewById(R.id.tv_buy).performClick();
        // Buying with no address chosen only shows this toast; nothing is ordered.
        Host.waitFor(() -> "请选择收货地址！".equals(ShadowToast.getTextOfLatestToast()));

        State.Address a = new Gson().fromJson("{ID:'9',user_name:'赵会员',phone:'13800000002',province_name:'广东省',"
                + "city_name:'广州市',area_name:'天河区',Receivplace:'体育西路9号'}", State.Address.class);
        a.UserId = 3;
        synchronized (s) {
            // Seeded after the refusal, so the address list loads one row when it opens.
            s.addresses.add(a); // added meanwhile on the address screen
        }
        buy.findViewById(R.id.ll_address).performClick();
        // peek, not get, keeps the queued start for Host.next while holding the request intent
        // that receiveResult must match.
        Intent pick = shadowOf(buy).peekNextStartedActivityForResult().intent;
        Activity list = Host.next(buy);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        Host.waitFor(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        // Robolectric does not pass results between these activities by itself, so the list's
        // result code and intent are handed to the checkout.
        shadowOf(buy).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // The address line joins province, city, area and street with no separators.
        assertEquals("广东省广州市天河区体育西路9号", ((TextView) buy.findViewById(R.id.tv_address)).getText().toString());

        // Selects balance payment, which needs a pay password, so the next tap redirects to
        // SetBalancePswActivity with a toast.
        buy.findViewById(R.id.ll_balance).performClick();
        buy.findViewById(R.id.tv_buy).performClick();
        assertEquals("请先设置余额支付密码！", ShadowToast.getTextOfLatestToast());
        Activity psw = Host.next(buy);
        assertEquals(SetBalancePswActivity.class, psw.getClass());
        psw.findViewById(R.id.tv_get_code).performClick();
        // The code is only known once the backend records it in its sms map for this number.
        Host.waitFor(() -> s.sms.containsKey("13800000002"));
        ((TextView) psw.findViewById(R.id.balance_psw)).setText("246810");
        ((TextView) psw.findViewById(R.id.balance_code)).setText(s.sms.get("13800000002"));
        psw.findViewById(R.id.ll_set).performClick();
        Host.waitFor(psw::isFinishing);

        // The pause/resume cycle is what triggers the reload; the wait holds until IsPass reads
        // "1".
        c.pause().resume(); // back on the checkout, which reloads the user
        Host.waitFor(() -> "1".equals(UserUtils.getUserInfo().getIsPass()));
        buy.findViewById(R.id.tv_buy).performClick();
        // The latest dialog may not be the password dialog yet, so the wait also checks that
        // et_pass is present.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.et_pass) != null);
        Dialog pass = ShadowDialog.getLatestDialog();
        ((TextView) pass.findViewById(R.id.et_pass)).setText("246810");
        pass.findViewById(R.id.tv_sure).performClick();
        Host.waitFor(() -> shadowOf(buy).peekNextStartedActivity() != null);
        assertEquals(PaySuccessActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
        // The paid order is the last one appended. Its status is "2", it carries address 9, and
        // the balance is 1000 − 398 = 602.
        State.Order order = s.orders.get(s.orders.size() - 1);
        assertEquals("2", order.OrderStatus);
        assertEquals("9", order.RecevieId + "");
        assertEquals(602, s.user("3").Balance, 0);
    }
}
