/*
 * Follows a referral from the QR screen to a new account. It reads the QR bitmap's pixels, decodes
 * them with ZXing and checks the JSON text. It then feeds that text to the scan screen's input,
 * which opens RegActivity. Registration uses the SMS code the backend recorded for the new mobile.
 * The backend then links the new user to user 1 through ParentId.
 */
package com.braneren.job;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import backend.BackendServer;

import com.braneren.Host;
import com.braneren.R;
import com.braneren.activity.LoginActivity;
import com.braneren.activity.MainActivity;
import com.braneren.activity.RegActivity;
import com.braneren.utils.UserUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user's referral QR code; scanning it opens registration with that user as referrer. */
@RunWith(RobolectricTestRunner.class)
public class MyQrJobTest {

    @Test
    public void qrCodeScannedRegistersUnderTheReferrer() throws Exception {
        Host.login("13900000001", "123456");
        MainActivity main = (MainActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.tab_mine).performClick();
        // Waits for the user info to load before opening the QR screen.
        Host.waitFor(() -> UserUtils.getUserInfo() != null);
        main.findViewById(R.id.tv_qr).performClick();
        Activity qr = Host.next(main);

        // Assumes the QR image view holds a BitmapDrawable; any other drawable fails the cast.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qr)).getDrawable()).getBitmap();
        // One int per pixel, read row by row with the bitmap width as stride, which is the layout
        // RGBLuminanceSource expects.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        // "a" is 1, the id of the logged-in user, which ParentId is compared with at the end.
        assertEquals("{\"a\":1,\"b\":\"BR100001\"}", text);

        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.scan, 0);
        Activity capture = Host.next(main);
        // The capture screen's content root holds an EditText at child 0 and a submit view at
        // child 1, so the decoded text is typed in rather than read by a camera.
        ViewGroup content = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) content.getChildAt(0)).setText(text);
        content.getChildAt(1).performClick();
        RegActivity reg = Host.next(capture);

        String mobile = "13700000018";
        ((TextView) reg.findViewById(R.id.reg_mobile)).setText(mobile);
        reg.findViewById(R.id.tv_get_code).performClick();
        // The wait ends once the code button's label has changed after the request.
        Host.waitFor(() -> !"获取验证码".equals(((TextView) reg.findViewById(R.id.tv_get_code)).getText().toString()));
        synchronized (BackendServer.state()) {
            ((TextView) reg.findViewById(R.id.reg_code)).setText(BackendServer.state().sms.get(mobile));
        }
        ((TextView) reg.findViewById(R.id.reg_psw)).setText("secret18");
        // Mobile, code and password are all filled before registering.
        reg.findViewById(R.id.tv_reg).performClick();
        Host.waitFor(reg::isFinishing);
        // A finished registration leads on to LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
        synchronized (BackendServer.state()) {
            // ParentId 1 matches the "a" value in the scanned text.
            assertEquals(1, BackendServer.state().mobile(mobile).ParentId);
        }
    }
}
