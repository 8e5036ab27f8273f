package com.valriria.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * Hands every advertisement seen during a BLE scan to the scanner's iBeacon parser.
 */
class ScanCallback2 implements BluetoothAdapter.LeScanCallback {
	final BeaconScanner scanner;

	ScanCallback2(BeaconScanner scanner) {
		this.scanner = scanner;
	}

	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		scanner.parseIBeacon(scanRecord);
	}
}
