/*
 * Keeps one shared BluetoothAdapter in static state so callers can check BLE support, switch
 * Bluetooth on or off, and run optionally timed low-energy scans. setBluetoothAdapter must run
 * first, since the adapter-based methods do nothing or return false while the adapter is null.
 * scanLeDevice arms an optional timed stop, then startScan begins the scan. On API 21 and later
 * with the filter flag set, each caller callback is wrapped in a ScanCallback kept in
 * mScanCallbacks so stopScanLeDevice can find and stop it. Otherwise the legacy startLeScan and
 * stopLeScan calls take the caller's callback directly.
 */
package com.jalridex.olislibrary_v3.bluetoothlelib;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelUuid;

import com.jalridex.olislibrary_v3.tool.JJLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BLETool {

    /**
     * Selects the API 21 BluetoothLeScanner path; when false, newer systems also use startLeScan
     * and stopLeScan, and the start and stop paths must agree on it.
     */
    private static boolean isOpenLOLLIPOPFilter = true;

    /**
     * True only on API 18 (4.3) or later when the package manager reports the BLE feature.
     */
    public static boolean checkBLESupported(Context context){
        boolean supported = true;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
            /** 不支持蓝牙  **/
            if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                supported = false;
            }else{//支持蓝牙
                supported = true;
            }
        }else{//手机系统版本<4.3
            supported = false;
        }
        return supported;
    }


    /**
     * Stays null until setBluetoothAdapter runs, and is then shared by every call.
     */
    private static BluetoothAdapter mBluetoothAdapter = null;
    private static boolean mScanning = false;
    /**
     * One listener for the whole class; only the four-argument scanLeDevice replaces it, so a
     * listener set earlier still fires on stops of scans begun through the uuid overload.
     */
    private static BLEListener mBLEListener;
    // The API 21+ scans by the caller's callback, so stopScanLeDevice can stop them.
    private static Map<BluetoothAdapter.LeScanCallback, ScanCallback> mScanCallbacks = new HashMap<>();
    // The timed stop of the latest scan, by the caller's callback.
    private static Map<BluetoothAdapter.LeScanCallback, Object> mStopTokens = new HashMap<>();
    public interface BLEListener
    {
        public void stopScanLeDevice();
    }

    /**
     * BLE 是否开启
     *
     * @return
     */
    public static boolean isBLEOpen(){
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    /**
     * 初始化mBluetoothAdapter
     *
     * @param context
     */
    public static void setBluetoothAdapter(Context context){
        // The adapter is fetched once, so later calls with another context keep the first adapter.
        if(mBluetoothAdapter == null){
            final BluetoothManager bluetoothManager = (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }
    }

    /**
     * 打开蓝牙
     */
    public static void openBluetooth(){
        if (mBluetoothAdapter != null
                && !mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.enable();
        }
    }

    /**
     * 关闭蓝牙
     */
    public static void closeBluetooth(){
        if (mBluetoothAdapter != null
                && mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.disable();
        }
    }


    /**
     * 扫描蓝牙设备
     * @param SCAN_PERIOD 设备搜索时间 ，<= 0 不自动停止扫描了
     * @param mLeScanCallback
     * @param newBLEListener 停止扫描回调
     */
    public static void scanLeDevice(final Handler handler, final int SCAN_PERIOD, final BluetoothAdapter.LeScanCallback mLeScanCallback, BLETool.BLEListener newBLEListener) {
        mBLEListener = newBLEListener;
        // Scans with no service filter.
        scanLeDevice(null, handler, SCAN_PERIOD, mLeScanCallback);
    }

    /**
     * 扫描蓝牙设备
     * @param uuid 设备的uuid    null 为不过滤
     * @param SCAN_PERIOD 设备搜索时间 ，<= 0 不自动停止扫描了
     * @param mLeScanCallback
     */
    public static void scanLeDevice(String[] uuid, final Handler handler, final int SCAN_PERIOD, final BluetoothAdapter.LeScanCallback mLeScanCallback) {
        if (mBluetoothAdapter != null) {
            // With no adapter nothing runs, and no timer is armed.
            scanThanStop( handler, SCAN_PERIOD, mLeScanCallback);

            mScanning = true;
            startScan(uuid, mLeScanCallback);
        }
    }

    private static void scanThanStop(final Handler handler, final int SCAN_PERIOD, final BluetoothAdapter.LeScanCallback mLeScanCallback){
        // A period of zero or less arms no timer, so the scan runs until stopScanLeDevice is
        // called. A new token replaces any earlier one for the same callback. For example, a 10000
        // ms scan restarted at 4000 ms gets token B; the first timer fires at 10000, finds B
        // rather than its own token A, and does nothing, while the second stops the scan at 14000.
        if(SCAN_PERIOD > 0) {
            final Object stopToken = new Object();
            mStopTokens.put(mLeScanCallback, stopToken);
            // The delay counts from when the handler runs this first runnable, not from this call.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Stops scanning after a pre-defined scan period.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A manual stop removes the token, so a later timer finds null and
                            // neither stops again nor notifies the listener twice.
                            if (mStopTokens.get(mLeScanCallback) == stopToken) {
                                stopScanLeDevice(mLeScanCallback);
                            }
                        }
                    }, SCAN_PERIOD);
                }
            });
        }
    }

    /**
     * 关闭搜索
     *
     * @param mLeScanCallback
     */
    public static void stopScanLeDevice(BluetoothAdapter.LeScanCallback mLeScanCallback) {
        if (mBluetoothAdapter != null) {
            mScanning = false;
            // The listener is told before the scanner is stopped, and is called even when no scan
            // is running for this callback.
            mStopTokens.remove(mLeScanCallback);
            if(mBLEListener != null){
                mBLEListener.stopScanLeDevice();
            }
            if(Build.VERSION.SDK_INT >= 21 && isOpenLOLLIPOPFilter){
                // Removing the entry lets this callback start a new scan, which the containsKey
                // check in startScan would otherwise refuse; it is removed even when Bluetooth is
                // off and the scanner is null.
                ScanCallback scanCallback = mScanCallbacks.remove(mLeScanCallback);
                if (scanCallback != null && mBluetoothAdapter.getBluetoothLeScanner() != null)
                    mBluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
            }else {
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
            }
        }
    }

    /**
     * 开始搜索
     *
     * @param uuid
     * @param mLeScanCallback
     */
    private static void startScan(String[] uuid, final BluetoothAdapter.LeScanCallback mLeScanCallback){
        if(Build.VERSION.SDK_INT >= 21 && isOpenLOLLIPOPFilter){
            List<ScanFilter> UUIDs = new ArrayList<>();
            if(uuid != null){
                for(int i = 0; i < uuid.length; ++i) {
                    // UUID.fromString throws on a malformed string, before any scan starts. An
                    // empty filter list reports every device.
                    UUIDs.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(UUID.fromString(uuid[i]))).build());
                }
            }

            // getBluetoothLeScanner returns null while Bluetooth is off, and then no scan is
            // started; nor is a second one for a callback already scanning, as startLeScan does.
            if(mBluetoothAdapter.getBluetoothLeScanner() != null && !mScanCallbacks.containsKey(mLeScanCallback)){
                ScanCallback scanCallback = new ScanCallback() {
                    @Override
                    public void onScanResult(int callbackType, ScanResult result) {
                        super.onScanResult(callbackType, result);
                        final BluetoothDevice device = result.getDevice();
                        if (device != null) {
                            // A missing scan record is passed as an empty array, so the caller
                            // never gets null bytes.
                            mLeScanCallback.onLeScan(device, result.getRssi(), result.getScanRecord() != null ? result.getScanRecord().getBytes() : new byte[0]);
                        }
                    }
                };
                mScanCallbacks.put(mLeScanCallback, scanCallback);
                mBluetoothAdapter.getBluetoothLeScanner().startScan(UUIDs, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_BALANCED).build(), scanCallback);
            }
        }else {
            // A null array makes startLeScan report every device.
            UUID[] UUIDs = null;
            if(uuid != null) {
                UUIDs = new UUID[uuid.length];
                for (int i = 0; i < uuid.length; ++i) {
                    UUIDs[i] = UUID.fromString(uuid[i]);
                    JJLog.e("uuid "+UUIDs[i]);
                }
            }

            mBluetoothAdapter.startLeScan(UUIDs, mLeScanCallback);
        }
    }
}
