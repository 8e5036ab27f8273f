/*
 * Scans for Bluetooth LE advertisements, pulls a UUID, major and minor out of matching
 * advertisement bytes, and keeps a first-seen and last-seen time per beacon. startScan registers a
 * ScanCallback2 built with this scanner, parseIBeacon fills the beacons map, and stopScan ends the
 * scan and appends what was found to a JSON log in SharedPreferences.
 */
package com.valriria.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeaconScanner {
	BluetoothAdapter bluetoothAdapter;
	Context context;
	/**
	 * Keyed by "uuid/major/minor"; each value is a JSONObject with the beacon ids and its times.
	 */
	Map beacons = new HashMap();
	
	boolean stopped = false;
	public BeaconScanner(Context context){
		this.context = context;
	}
	
	public void startScan(){
		// Nothing starts when there is no default adapter or it is off, and stopScan then has no
		// adapter to stop.
		if(isBluetoothEnabled()){
			startLeScan();
		}
	}
	private boolean isBluetoothEnabled(){
		BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
		if (ba == null || !ba.isEnabled()) {
			return false;
		}
		return true;
	}
	
	BluetoothAdapter.LeScanCallback scanCallback;
	
	@SuppressLint("NewApi")
	private void startLeScan() {
		BluetoothManager manager = (BluetoothManager) context
				.getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = manager.getAdapter();
		if (!context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			Util.log("BLE is not supported");
		} else {
			Util.log("start scan.");
		}

		// Kept in a field because stopLeScan needs the same callback instance to unregister it.
		scanCallback = new ScanCallback2(this);
		if (!bluetoothAdapter.startLeScan(scanCallback)) {
			Util.log("Fail to start le scan");
		}
	}


	final void parseIBeacon(byte [] advertisedData){
		boolean foundBeacon = false;
		// Looks for the marker bytes 0x02 then 0x15 at startByte+2 and +3, trying startByte 2 to
		// 5; the data must reach index startByte+23 for the reads below.
		int startByte = 2;
		while (startByte <= 5) {
			if (((int) advertisedData[startByte + 2] & 0xff) == 0x02 &&
					((int) advertisedData[startByte + 3] & 0xff) == 0x15)
				{
				foundBeacon = true;
				break;
			}
			startByte++;
		}
		if(foundBeacon){

			byte[] uuidBytes = new byte[16];
			System.arraycopy(advertisedData, startByte + 4, uuidBytes, 0, 16);
			String hexString = bytesToHex(uuidBytes);
			
			String uuid = hexString.substring(0,8);
			uuid += "-";
			uuid += hexString.substring(8,12);
			uuid += "-";
			uuid += hexString.substring(12, 16);
			uuid += "-";
			uuid += hexString.substring(16, 20);
			uuid += "-";
			uuid += hexString.substring(20, 32);
			
			// Major and minor are big-endian 16-bit values: bytes 0x01, 0x02 give 1*256+2 = 258.
			int major = (advertisedData[startByte + 20] & 0xff) * 0x100 +
					(advertisedData[startByte + 21] & 0xff);
			int minor = (advertisedData[startByte + 22] & 0xff) * 0x100 +
					(advertisedData[startByte + 23] & 0xff);
			Util.log(uuid + " , " + major + " , " + minor);
			recordBeacon(uuid,String.valueOf(major),String.valueOf(minor));
			

		}

	}
	
	private void recordBeacon(String uuid, String major, String minor){
		JSONObject temp = new JSONObject();
		try {
			// A first sighting creates the entry with timeStart; each later sighting reuses that
			// object and overwrites timeEnd with the newest time.
			if(!beacons.containsKey(uuid + "/" + major + "/" + minor)){
				temp.put("uuid", uuid);
				temp.put("major", major);
				temp.put("minor", minor);
				temp.put("timeStart", Util.currentTime());
			}else{
				temp = (JSONObject) beacons.get(uuid + "/" + major + "/" + minor);
				temp.put("timeEnd", Util.currentTime());
			}
			beacons.put(uuid + "/" + major + "/" + minor, temp);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	final protected static char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

	public static String bytesToHex(byte[] bytes) {
	    char[] hexChars = new char[bytes.length * 2];
	    for( int j = 0; j < bytes.length; j++ ) {
	        // Masking turns a negative byte into 0..255, so -1 becomes "FF" rather than a negative
	        // array index.
	        int v = bytes[j] & 0xFF;
	        hexChars[j * 2] = HEX_CHARS[v >>> 4];
	        hexChars[j * 2 + 1] = HEX_CHARS[v & 0x0F];
	    }
	    return new String(hexChars);
	}
	

	/**
	 * 停止搜尋Beacon，若搜尋到Beacon資料，則存入SharedPreference
	 */
	@SuppressLint("NewApi")
	public void stopScan(){
		// Only the first call does any work, so a second stop neither unregisters again nor
		// appends another log entry.
		if(stopped) return;
		stopped = true;
		
		if(bluetoothAdapter != null){
			bluetoothAdapter.stopLeScan(scanCallback);		
			Util.log("stop scan.");
		}
		if(beacons.size() > 0){
			SharedPreferences pf = context.getSharedPreferences("Infos", Context.MODE_PRIVATE);
			
			JSONArray beaconInfo = new JSONArray();
			// An unreadable stored value is logged and a fresh array is used, so earlier entries
			// are dropped on save.
			if(!pf.getString("beaconInfo", "").isEmpty()){
				try{
					beaconInfo = new JSONArray(pf.getString("beaconInfo", ""));
				} catch(Exception e){
					Util.logException(e);
				}
			}
			try {
				// Each stop appends one entry holding the LastLocation preference and every beacon
				// seen in this session.
				JSONObject pageInfo = new JSONObject();
				pageInfo.put("Location", pf.getString("LastLocation", ""));
				JSONArray temp = new JSONArray();
				for(Iterator<?> iter = beacons.keySet().iterator(); iter.hasNext();){
					temp.put(beacons.get(iter.next()));
				}
				pageInfo.put("beacons",temp);
				beaconInfo.put(pageInfo);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			pf.edit().putString("beaconInfo", beaconInfo.toString()).commit();

		}
		
	}
	
}
