// Stand-in for a fingerprint identify library: answers from Android's fingerprint state (hardware, enrolled prints).
package com.wei.android.lib.fingerprintidentify;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

public class FingerprintIdentify {
    private final Context context;
    private final BaseFingerprint.FingerprintIdentifyExceptionListener exceptionListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public FingerprintIdentify(Context context, BaseFingerprint.FingerprintIdentifyExceptionListener exceptionListener) {
        this.context = context;
        this.exceptionListener = exceptionListener;
    }

    private FingerprintManager manager() {
        if (Build.VERSION.SDK_INT < 23) return null;
        return (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    public boolean isHardwareEnable() {
        try {
            FingerprintManager fm = manager();
            return fm != null && fm.isHardwareDetected();
        } catch (Throwable e) {
            if (exceptionListener != null) exceptionListener.onCatchException(e);
            return false;
        }
    }

    public boolean isRegisteredFingerprint() {
        try {
            FingerprintManager fm = manager();
            return fm != null && fm.isHardwareDetected() && fm.hasEnrolledFingerprints();
        } catch (Throwable e) {
            if (exceptionListener != null) exceptionListener.onCatchException(e);
            return false;
        }
    }

    /**
     * 有指纹硬件且已录入指纹时识别成功，否则无可用次数，识别失败。结果在主线程回调，cancelIdentify 后不再回调。
     */
    public void startIdentify(int maxAvailableTimes, final BaseFingerprint.FingerprintIdentifyListener listener) {
        // Unlike the real library, which reads a finger from the sensor, calls onNotMatch with the
        // tries left and gives up after maxAvailableTimes misses, this stub ignores
        // maxAvailableTimes, never calls onNotMatch and succeeds whenever a print is enrolled.
        final boolean ok = isRegisteredFingerprint();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    listener.onSucceed();
                } else {
                    listener.onFailed(false);
                }
            }
        });
    }

    public void cancelIdentify() {
        handler.removeCallbacksAndMessages(null);
    }
}
