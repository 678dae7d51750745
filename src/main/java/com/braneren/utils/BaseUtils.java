/*
 * Holds unrelated static helpers with no shared state, for device facts, number handling and
 * converting dip to pixels. None of them throw on a missing package or network failure; they fall
 * back to an empty string or null instead.
 */
package com.braneren.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class BaseUtils {

    /**
     * 当前应用的版本名, 读不到时为空字符串.
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 本机的第一个非回环IPv4地址, 没有时为null.
     */
    public static String getIp(Context context) {
        try {
            // Interfaces and addresses come in the order the system lists them, so when several
            // networks are up, the first match may be any of them.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 保留两位小数(四舍五入), e.g. 59.699999999999996 becomes 59.7.
     */
    public static double getdouble(double value) {
        // Going through Double.toString rounds the shortest decimal form rather than the exact
        // binary value. For example, 2.675 becomes "2.675" and rounds up to 2.68, whereas new
        // BigDecimal(2.675) would give 2.67.
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * 数量输入框里的数量; 空、0 或超出 int 的输入按 1 算, 并把输入框改回 1.
     */
    public static int readCount(TextView field) {
        int count;
        try {
            // Example: "3" gives 3. "", "abc" and "99999999999" fail to parse and become 0, while
            // "-2" parses. Each value below 1 is then reset.
            count = Integer.parseInt(field.getText().toString());
        } catch (NumberFormatException e) {
            count = 0;
        }
        if (count < 1) {
            count = 1;
            // Writing "1" back keeps the field in step with the count that is returned.
            field.setText("1");
        }
        return count;
    }

    public static int dipToPixels(float dip) {
        // Uses the system display density, not that of a particular Context. Adding 0.5 before the
        // int cast rounds positive values to the nearest integer: 3 dip at density 1.5 gives 4.5,
        // plus 0.5 is 5.0, and the cast gives 5.
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
