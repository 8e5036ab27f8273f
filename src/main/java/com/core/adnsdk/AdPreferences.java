/*
 * Keeps a small key-value store of strings, longs and booleans as one JSON object, held encrypted
 * under a single SharedPreferences entry. The constructor loads and decrypts that entry once. The
 * put methods change only the in-memory object, and nothing reaches disk until flush or reset
 * calls save. A stored version other than VERSION makes the constructor wipe the data first.
 */
package com.core.adnsdk;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

class AdPreferences {
	private static final String PREFS_NAME = "ADNSDK_PREFS";
	private static final int VERSION = 1;
	private static final String VERSION_KEY = "_version";
	private static final String SECRET_KEY = "123__SAMPLE__def";
	private static final String SECRET_SALT = "123456789012__SAMPLE__3456789012";
	private static final String CONFIG_KEY = "config";
	private final SharedPreferences prefs;
	private JSONObject data;

	public AdPreferences(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		// A missing version reads as 0, so a first run also takes the reset path and saves an
		// empty object before the version is written.
		int curVersion = prefs.getInt(VERSION_KEY, 0);
		if (curVersion != VERSION) {
			reset();
			SharedPreferences.Editor edit = prefs.edit();
			edit.putInt(VERSION_KEY, VERSION);
			edit.commit();
		}
		String dataStr = DataHidingUtil.decryptAes(SECRET_KEY,
				SECRET_SALT, prefs.getString(CONFIG_KEY, ""));
		try {
			// Text that does not parse as JSON leaves an empty object, so every getter then
			// returns its default ("", 0 or false).
			data = new JSONObject(dataStr);
		} catch (JSONException e) {
			data = new JSONObject();
		}
	}

	public void putString(String key, String value) {
		if (data == null) {
			data = new JSONObject();
		}
		try {
			data.put(key, value);
		} catch (JSONException e) {

		}
	}

	public String getString(String key) {
		return data == null ? "" : data.optString(key, "");
	}

	public void putLong(String key, long value) {
		if (data == null) {
			data = new JSONObject();
		}
		try {
			data.put(key, value);
		} catch (JSONException e) {

		}
	}

	public long getLong(String key) {
		return data == null ? 0 : data.optLong(key, 0);
	}

	public void putBoolean(String key, boolean value) {
		if (data == null) {
			data = new JSONObject();
		}
		try {
			data.put(key, value);
		} catch (JSONException e) {

		}
	}

	public boolean getBoolean(String key) {
		return data == null ? false : data.optBoolean(key, false);
	}

	private void save() {
		SharedPreferences.Editor edit = prefs.edit();
		String dataStr = data != null ? DataHidingUtil
				.encryptAes(SECRET_KEY, SECRET_SALT, data.toString())
				: "";
		edit.putString(CONFIG_KEY, dataStr);
		edit.commit();
	}

	public void flush() {
		save();
	}

	public void reset() {
		data = new JSONObject();
		save();
	}
}
