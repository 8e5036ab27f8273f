/*
 * Feeds SDKDeviceInfo device values set through Robolectric shadows, then checks the unique id,
 * the do-not-track flag and the time-zone offset it reports.
 */
package com.core.adnsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.TimeZone;
import java.util.UUID;

/** What the SDK reports of the device: its id, do-not-track and time zone (config, trackers and logs). */
@RunWith(RobolectricTestRunner.class)
public class SDKDeviceInfoTest {

    @Test
    public void theDeviceIdKeepsEachHashInItsHalfAndTheUsersLimitOnAdTrackingIsDoNotTrack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted so that reading the phone's device id and the Wi-Fi MAC
        // address is allowed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // a MAC address whose hash is negative
        shadowOf(wifi).setMacAddress("f0:18:98:aa:bb:cc");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // the user has limited ad tracking in the Google settings
        app.getSharedPreferences("gms_advertising_id", Context.MODE_PRIVATE).edit().putBoolean("limit", true).commit();

        SDKDeviceInfo info = new SDKDeviceInfo(app);
        // The advertising id is read asynchronously, so the test waits until it is ready before
        // reading the do-not-track value.
        AdHost.waitFor(info::isAdvertisingIdReady);
        // The expected UUID has the Android ID's hash, widened, as its high 64 bits. The low 64
        // bits hold the device id's hash in their top half and the MAC's hash in their bottom
        // half. The mask with 0xffffffffL keeps a negative MAC hash from sign-extending over the
        // device id's half.
        assertEquals(new UUID("9774d56d682e549c".hashCode(),
                ((long) "356938035643809".hashCode() << 32) | ("f0:18:98:aa:bb:cc".hashCode() & 0xffffffffL)).toString(),
                info.getUniqueId());
        assertEquals("true", info.getDnt());
    }

    @Test
    public void theTimeZoneIsTheSignedOffsetInHours() {
        TimeZone zone = TimeZone.getDefault();
        // info is built before the default zone changes, so getTimeZone has to read the default at
        // each call, not at construction.
        SDKDeviceInfo info = new SDKDeviceInfo(RuntimeEnvironment.getApplication());
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-03:30"));
            // Minus three hours thirty minutes must come out as -3.5, keeping both the sign and
            // the fraction.
            assertEquals(-3.5, info.getTimeZone(), 0);
            // a four-letter short name
            TimeZone.setDefault(TimeZone.getTimeZone("Australia/Brisbane"));
            assertEquals(10.0, info.getTimeZone(), 0);
        } finally {
            // The default zone is global to the JVM, so it is restored whatever the assertions do.
            TimeZone.setDefault(zone);
        }
    }
}
