/*
 * Runs a BLE scan on Robolectric's shadow Bluetooth stack. It switches the adapter on, declares LE
 * support and queues one advertising device on the shadow scanner, then checks that a
 * UUID-filtered scan reports that device to the legacy callback. It also checks that a repeated
 * call with the same callback adds no scan, and that once the main looper runs past the ten-second
 * period no scan is left active.
 */
package com.jalridex.olislibrary_v3.bluetoothlelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BLEToolTest
{
    @Test
    public void scansReportsTheDevicesFoundAndStopsAfterThePeriod()
    {
        Context context = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        assertTrue(BLETool.checkBLESupported(context));
        BLETool.setBluetoothAdapter(context);

        // a heart-rate sensor nearby, advertising its 16-bit service UUID 0x180D
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        // Length byte 3 covers the AD type 0x03, a complete list of 16-bit UUIDs, and the two UUID
        // bytes, which are stored low byte first. The whole record is 4 bytes, and the callback
        // reports that as the record length.
        byte[] advertisement = {3, 0x03, 0x0D, 0x18};
        shadowOf(scanner).addScanResult(new ScanResult(adapter.getRemoteDevice("00:11:22:AA:BB:CC"), ScanRecord.parseFromBytes(advertisement), -60, 0));
        List<String> found = new ArrayList<>();
        BluetoothAdapter.LeScanCallback callback = (device, rssi, record) -> found.add(device.getAddress() + " " + rssi + " " + record.length);
        // The filter is 0x180D written on the Bluetooth base UUID, so it matches the advertised
        // service. The 10000 ms period runs out only when the main looper is advanced, as is done
        // below.
        BLETool.scanLeDevice(new String[]{"0000180d-0000-1000-8000-00805f9b34fb"}, new Handler(Looper.getMainLooper()), 10000, callback);
        assertEquals(List.of("00:11:22:AA:BB:CC -60 4"), found);
        // scanning again with the same callback while it scans starts no second scan, which no stop could end
        BLETool.scanLeDevice(null, new Handler(Looper.getMainLooper()), 10000, callback);
        assertEquals(1, shadowOf(scanner).getActiveScans().size());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, shadowOf(scanner).getActiveScans().size());
    }
}
