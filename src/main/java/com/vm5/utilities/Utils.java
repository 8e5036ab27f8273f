/*
 * Static helpers: Base64 and hex conversion both ways, the text of a stack trace, the device's UTC
 * offset, and two network checks. Both network checks go through getActiveNetworkInfo and answer
 * false when no connected network is found. No state is kept beyond the table of hex digits.
 */
package com.vm5.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.TimeZone;

public class Utils {

    /**
     * Indexed by a nibble value from 0 to 15.
     */
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Standard Base64 on one line, so fromBase64 gives the same bytes back and the text compares
     * equal after a round trip.
     */
    public static String toBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] fromBase64(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    /**
     * Lower-case hex, two digits a byte.
     */
    public static String toHex(byte[] data) {
        char[] hex = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // The shift sign-extends negative bytes, so the mask keeps just the high nibble: byte
            // -1 (0xff) gives 15 and 15, i.e. "ff".
            hex[i * 2] = HEX_DIGITS[(data[i] >> 4) & 0x0f];
            hex[i * 2 + 1] = HEX_DIGITS[data[i] & 0x0f];
        }
        return new String(hex);
    }

    public static byte[] fromHex(String hex) {
        // An odd-length string leaves its last character unread; a pair that isn't hex throws
        // NumberFormatException, and pairs above 7f wrap to negative bytes, e.g. "ff" to -1.
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return data;
    }

    public static String getExceptionCallStack(Exception e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * The device's offset from UTC now, in hours (daylight saving included), e.g. 8.0 or -3.5.
     */
    public static double getTimeZone() {
        // Dividing the millisecond offset by 3,600,000 gives hours, e.g. 19,800,000 ms gives 5.5.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * Wi-Fi, Ethernet, or a mobile network faster than 2G (GPRS, EDGE, CDMA, 1xRTT, iDEN).
     */
    public static boolean isFastNetwork(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return false;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_ETHERNET:
                return true;
            case ConnectivityManager.TYPE_MOBILE:
                // Any mobile subtype not listed, including an unknown one, counts as fast.
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return false;
                    default:
                        return true;
                }
            // Other connection types, such as Bluetooth or VPN, count as slow.
            default:
                return false;
        }
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service this gives null, which both checks treat as no network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
