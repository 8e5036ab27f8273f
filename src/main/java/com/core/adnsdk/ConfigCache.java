/*
 * Keeps per-user-key JSON config entries for two modes, test and normal, each mode held as one
 * JSON object in cacheMap and saved encrypted to SharedPreferences under the same key. Entries
 * carry a creation time and a lifetime; loading drops entries that are not objects or are expired,
 * and isExpiredAt decides expiry everywhere. Callers pass an ad id, which SDKController turns into
 * the entry's user key and its mode. Per mode, a top reference holds the newest entry offered to
 * replaceIfNewer, which findConfigString's force mode reads. Mode data is written to storage by
 * putConfigWithDuration, clearExpired and reset; the other setters change memory only.
 */
package com.core.adnsdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *  Global configuration cache
 *  - Use 2 caches (test & normal)
 *  - Each cache is represented by a JSON object.
 */
class ConfigCache {

    private static final String SDK_TAG = "ADNSDK";

    /**
     * A stored version that differs, including 0 when none is stored, makes the constructor reset
     * both modes once.
     */
    private static final int CACHE_VERSION = 1;
    private static final String KEY_VERSION = "_version";

    private static final String KEY_CREATE_TIME = "_createTime";
    private static final String KEY_EXPIRED_DURATION = "_expiredDuration";
    /**
     * 23 h 50 min, i.e. 85,800,000 ms, used when an entry has no positive lifetime of its own.
     */
    private static final long DEFAULT_EXPIRE_DURATION = 23 * 60 * 60 * 1000 + 50 * 60 * 1000;

    /**
     * Mode-wide options object; it has no creation time, so expiry checks treat it as expired and
     * the entry loops skip it.
     */
    private static final String KEY_OPTIONS = "_options";

    /**
     * The same pair encrypts in saveToPrefs and decrypts in the constructor.
     */
    private static final String CIPHER_KEY = "YOUR_CIPHER_KEY_";
    private static final String CIPHER_IV = "YOUR_CIPHER_IV__YOUR_CIPHER_IV__";

    /**
     * Used both as cacheMap keys and as the SharedPreferences keys.
     */
    private static final String PREF_TEST_CONFIG = "PrefTestConfig";
    private static final String PREF_NORMAL_CONFIG = "PrefNormalConfig";

    private final SharedPreferences prefs;
    private final String prefName;

    /**
     * Accessors call get on this map without null checks, so both mode entries must be in it
     * before any accessor runs.
     */
    private final ConcurrentHashMap<String, JSONObject> cacheMap;
    private long expiredDuration;

    /**
     * Top entry per mode, held by reference, so values later put into that same entry show through
     * it.
     */
    private JSONObject testConfigCache;
    private JSONObject normalConfigCache;

    public ConfigCache(Context context, String userKey) {
        this(context, userKey, DEFAULT_EXPIRE_DURATION);
    }

    public ConfigCache(Context context, String userKey, long expiredDuration) {
        // The preferences file is named from this constructor's user key; entries inside are keyed
        // by the user keys SDKController returns.
        prefName = "ADNSDK_" + userKey;
        this.expiredDuration = expiredDuration;
        this.cacheMap = new ConcurrentHashMap<>();

        prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);

        int prefVer = prefs.getInt(KEY_VERSION, 0);
        // Reset writes empty modes before the version is stored, so the reads below see the fresh
        // state.
        if (prefVer != CACHE_VERSION) {
            reset();
            SharedPreferences.Editor e = prefs.edit();
            e.putInt(KEY_VERSION, CACHE_VERSION);
            e.commit();
        }

        String tmpTestConfig = DataHidingUtil.decryptAes(CIPHER_KEY, CIPHER_IV, prefs.getString(PREF_TEST_CONFIG, ""));
        String tmpNormalConfig = DataHidingUtil.decryptAes(CIPHER_KEY, CIPHER_IV, prefs.getString(PREF_NORMAL_CONFIG, ""));

        // Each load also seeds that mode's top entry, so both modes are ready before any lookup.
        loadFromJson(true, tmpTestConfig, expiredDuration);
        loadFromJson(false, tmpNormalConfig, expiredDuration);
    }

    private void loadFromJson(boolean isTestMode, String json, long expiredDuration) {
        String cacheKey = isTestMode ? PREF_TEST_CONFIG : PREF_NORMAL_CONFIG;
        JSONObject tmpConfig;
        try {
            // An unparseable string yields an empty object, losing only that mode's entries.
            tmpConfig = new JSONObject(json);
        } catch (JSONException e) {
            tmpConfig = new JSONObject();
        }

        try {
            Iterator<String> iter = tmpConfig.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                JSONObject config = tmpConfig.optJSONObject(key);
                // not an json object
                if (config == null) {
                    iter.remove();
                    tmpConfig.remove(key);
                }
                // expired
                else if (isExpired(config, expiredDuration)) {
                    iter.remove();
                    tmpConfig.remove(key);
                }
                else {
                    // Only live entries compete for the top slot; the newest creation time wins.
                    replaceIfNewer(isTestMode, config);
                }
            }

            // create for cache options
            tmpConfig.put(KEY_OPTIONS, new JSONObject());

            // The options object saved earlier was dropped by the loop and replaced just above
            // with an empty one, so options do not survive a reload.
            cacheMap.put(cacheKey, tmpConfig);
        } catch (JSONException e) {}
    }

    public void putConfig(String adId, JSONObject config) {
        putConfigWithDuration(adId, config, this.expiredDuration);
    }

    /**
     * Ignores a null config. The config is copied through its string form so the caller's object
     * is not stamped; the copy gets the current time and the given lifetime, replaces any entry
     * for the user key, the whole mode is saved, then the copy may become the top entry. JSON
     * errors are swallowed.
     */
    public void putConfigWithDuration(String adId, JSONObject config, long expiredDuration) {
        if (config == null) {
            return;
        }

        String userKey = SDKController.requireInstance().getUserKey(adId);
        boolean isTestMode = SDKController.requireInstance().isTestMode(adId);
        String cacheKey = isTestMode ? PREF_TEST_CONFIG : PREF_NORMAL_CONFIG;

        try {
            JSONObject jObj = new JSONObject(config.toString());
            jObj.put(KEY_CREATE_TIME, new Date().getTime());
            jObj.put(KEY_EXPIRED_DURATION, expiredDuration);
            cacheMap.get(cacheKey).put(userKey, jObj);

            saveToPrefs(cacheKey);
            replaceIfNewer(isTestMode, jObj);
        } catch (JSONException e) {}

    }

    /**
     * Creates a stamped, empty entry when none exists for the user key and offers it as top entry,
     * then sets the value in memory only; nothing is saved until a later write to storage.
     */
    public void putString(String adId, String key, String value) {
        String userKey = SDKController.requireInstance().getUserKey(adId);
        boolean isTestMode = SDKController.requireInstance().isTestMode(adId);
        String cacheKey = isTestMode ? PREF_TEST_CONFIG : PREF_NORMAL_CONFIG;

        JSONObject config = cacheMap.get(cacheKey).optJSONObject(userKey);
        if (config == null) {
            config = new JSONObject();
            try {
                config.put(KEY_CREATE_TIME, new Date().getTime());
                config.put(KEY_EXPIRED_DURATION, expiredDuration);
                cacheMap.get(cacheKey).put(userKey, config);

                // cache it to top if eligible
                replaceIfNewer(isTestMode, config);
            } catch (JSONException e) {}
        }

        try {
            config.put(key, value);
        } catch (JSONException e) {}
    }

    /**
     * Returns an empty string for a missing entry or key.
     */
    public String getString(String adId, String key) {
        String userKey = SDKController.requireInstance().getUserKey(adId);
        boolean isTestMode = SDKController.requireInstance().isTestMode(adId);
        String cacheKey = isTestMode ? PREF_TEST_CONFIG : PREF_NORMAL_CONFIG;

        JSONObject config = cacheMap.get(cacheKey).optJSONObject(userKey);
        if (config == null) {
            return "";
        }

        return config.optString(key, "");
    }

    public String getConfigString(boolean isTestMode, String key) {
        return findConfigString(isTestMode, false, key);
    }

    /**
     * Without force mode, returns the key from the first unexpired entry in key order. In force
     * mode it returns from the top entry if still valid; otherwise it scans every unexpired entry,
     * promoting the newest to top, and reads from that. Returns empty when nothing valid exists.
     */
    public String findConfigString(boolean isTestMode, boolean forceFabMode, String key) {
        String cacheKey = isTestMode ? PREF_TEST_CONFIG : PREF_NORMAL_CONFIG;
        JSONObject cache = cacheMap.get(cacheKey);

        if (forceFabMode) {
            JSONObject topCache = getValidCache(isTestMode);
            if (topCache != null) {
                return topCache.optString(key);
            }
        }

        Iterator<String> iter = cache.keys();
        while (iter.hasNext()) {
            JSONObject config = cache.optJSONObject(iter.next());

            if (config != null && !isExpired(config, expiredDuration)) {
                if (forceFabMode) {
                    replaceIfNewer(isTestMode, config);
                }
                else {
                    return config.optString(key, "");
                }
            }
        }

        // if is force mode, get the top cache
        if (forceFabMode) {
            JSONObject topCache = getValidCache(isTestMode);
            if (topCache != null) {
                return topCache.optString(key, "");
            }
        }

        return "";
    }

    /**
     * Same as putString but stores a long; getLong reads it back, defaulting to 0.
     */
    public void putLong(String adId, String key, long value) {
        String userKey = SDKController.requireInstance().getUserKey(adId);
        boolean isTestMode = SDKController.requireInstance().isTestMode(adId);
        String cacheKey = isTestMode ? PREF_TEST_CONFIG : PREF_NORMAL_CONFIG;

        JSONObject config = cacheMap.get(cacheKey).optJSONObject(userKey);
        if (config == null) {
            config = new JSONObject();
            try {
                config.put(KEY_CREATE_TIME, new Date().getTime());
                config.put(KEY_EXPIRED_DURATION, expiredDuration);
                cacheMap.get(cacheKey).put(userKey, config);

                // cache it to top if eligible
                replaceIfNewer(isTestMode, config);
            } catch (JSONException e) {}
        }

        try {
            config.put(key, value);
        } catch (JSONException e) {}
    }

    public long getLong(String adId, String key) {
        String userKey = SDKController.requireInstance().getUserKey(adId);
        boolean isTestMode = SDKController.requireInstance().isTestMode(adId);
        String cacheKey = isTestMode ? PREF_TEST_CONFIG : PREF_NORMAL_CONFIG;

        JSONObject config = cacheMap.get(cacheKey).optJSONObject(userKey);
        if (config == null) {
            return 0;
        }

        return config.optLong(key, 0);
    }

    /**
     * Options sit in the mode-wide options object, shared by all user keys of that mode, recreated
     * if missing and kept in memory only.
     */
    public void putOption(String adId, String key, String value) {
        String userKey = SDKController.requireInstance().getUserKey(adId);
        boolean isTestMode = SDKController.requireInstance().isTestMode(adId);
        String cacheKey = isTestMode ? PREF_TEST_CONFIG : PREF_NORMAL_CONFIG;

        JSONObject options;
        JSONObject cacheObj = cacheMap.get(cacheKey);

        options = cacheObj.optJSONObject(KEY_OPTIONS);
        if (options == null) {
            options = new JSONObject();
            try {
                cacheObj.put(KEY_OPTIONS, options);
            } catch (JSONException e) {}
        }

        try {
            options.put(key, value);
        } catch (JSONException e) {}
    }

    public void putOptionLong(String adId, String key, long value) {
        String userKey = SDKController.requireInstance().getUserKey(adId);
        boolean isTestMode = SDKController.requireInstance().isTestMode(adId);
        String cacheKey = isTestMode ? PREF_TEST_CONFIG : PREF_NORMAL_CONFIG;

        JSONObject options;
        JSONObject cacheObj = cacheMap.get(cacheKey);

        options = cacheObj.optJSONObject(KEY_OPTIONS);
        if (options == null) {
            options = new JSONObject();
            try {
                cacheObj.put(KEY_OPTIONS, options);
            } catch (JSONException e) {}
        }

        try {
            options.put(key, value);
        } catch (JSONException e) {}
    }

    public String getOption(String adId, String key) {
        String userKey = SDKController.requireInstance().getUserKey(adId);
        boolean isTestMode = SDKController.requireInstance().isTestMode(adId);
        String cacheKey = isTestMode ? PREF_TEST_CONFIG : PREF_NORMAL_CONFIG;

        JSONObject cacheObj = cacheMap.get(cacheKey);

        JSONObject options = cacheObj.optJSONObject(KEY_OPTIONS);
        if (options == null) {
            return "";
        }

        return options.optString(key, "");
    }

    public long getOptionLong(String adId, String key) {
        String userKey = SDKController.requireInstance().getUserKey(adId);
        boolean isTestMode = SDKController.requireInstance().isTestMode(adId);
        String cacheKey = isTestMode ? PREF_TEST_CONFIG : PREF_NORMAL_CONFIG;

        JSONObject cacheObj = cacheMap.get(cacheKey);

        JSONObject options = cacheObj.optJSONObject(KEY_OPTIONS);
        if (options == null) {
            return 0;
        }

        return options.optLong(key, 0);
    }

    /**
     * Drops the top entry once it has expired, then returns what remains, so the result is null or
     * unexpired.
     */
    private JSONObject getValidCache(boolean isTestMode) {
        JSONObject cached = isTestMode ? testConfigCache : normalConfigCache;

        if (isExpired(cached, expiredDuration)) {
            if (isTestMode) {
                testConfigCache = null;
            } else {
                normalConfigCache = null;
            }
        }

        return isTestMode ? testConfigCache : normalConfigCache;
    }

    /**
     * Replaces only on a strictly later creation time, a missing time counting as 0; e.g. a top
     * entry at 5000 keeps its place against another at 5000 and loses to one at 5001.
     */
    private void replaceIfNewer(boolean isTestMode, JSONObject subject) {
        JSONObject topCache = isTestMode ? testConfigCache : normalConfigCache;

        boolean shouldReplace = false;
        if (topCache == null) {
            shouldReplace = true;
        } else {
            long currentTs = subject.optLong(KEY_CREATE_TIME, 0);
            long topTs = topCache.optLong(KEY_CREATE_TIME, 0);
            if (topTs < currentTs) {
                shouldReplace = true;
            }
        }

        if (shouldReplace) {
            if (isTestMode) {
                testConfigCache = subject;
            } else {
                normalConfigCache = subject;
            }
        }
    }

    private void saveToPrefs(String cacheKey) {
        SharedPreferences.Editor edit = prefs.edit();
        // The whole mode is serialized and encrypted; commit writes synchronously.
        String encryptedConfig = cacheMap.get(cacheKey) != null ? DataHidingUtil.encryptAes(CIPHER_KEY, CIPHER_IV, cacheMap.get(cacheKey).toString()) : "";
        edit.putString(cacheKey, encryptedConfig);
        edit.commit();
    }

    /**
     * Reads the stamps via getLong, so a missing entry gives create time 0, counts as expired, and
     * the remove is a no-op. Removal is in memory only.
     */
    public void removeIfExpired(String adId) {
        String userKey = SDKController.requireInstance().getUserKey(adId);
        boolean isTestMode = SDKController.requireInstance().isTestMode(adId);
        String cacheKey = isTestMode ? PREF_TEST_CONFIG : PREF_NORMAL_CONFIG;

        if (isExpiredAt(
                getLong(adId, KEY_CREATE_TIME),
                getLong(adId, KEY_EXPIRED_DURATION),
                expiredDuration)) {
            cacheMap.get(cacheKey).remove(userKey);
        }
    }

    public boolean isExpired(JSONObject jsonObj, long expiredDuration) {
        // A null object counts as expired, which getValidCache relies on for an empty top slot.
        if (jsonObj == null)
            return true;

        long createTime = jsonObj.optLong(KEY_CREATE_TIME, 0);
        long duration = jsonObj.optLong(KEY_EXPIRED_DURATION, 0);

        return isExpiredAt(createTime, duration, expiredDuration);
    }

    private boolean isExpiredAt(long createTime, long duration, long defaultExpiredDuration) {
        // E.g. create time 1,000,000 with duration 0 uses the default 85,800,000, so expiry is at
        // 86,800,000; a create time of 0 is always expired.
        long expiredDuration = duration > 0 ? duration : defaultExpiredDuration;
        long expiredAt = createTime + expiredDuration;

        long now = new Date().getTime();
        return createTime == 0 || now > expiredAt;
    }

    /**
     * Saves both modes as they stand in memory; it does no expiry scan itself, so only entries
     * already removed by loading or removeIfExpired leave storage.
     */
    public void clearExpired() {
        saveToPrefs(PREF_TEST_CONFIG);
        saveToPrefs(PREF_NORMAL_CONFIG);
    }

    /**
     * Replaces both mode objects, clears both top entries and saves the empty modes.
     */
    public void reset() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_OPTIONS, new JSONObject());
        } catch (JSONException e) {}

        cacheMap.put(PREF_TEST_CONFIG, json);

        JSONObject normalJson = new JSONObject();
        try {
            json.put(KEY_OPTIONS, new JSONObject());
        } catch (JSONException e) {}

        cacheMap.put(PREF_NORMAL_CONFIG, normalJson);
        testConfigCache = null;
        normalConfigCache = null;

        saveToPrefs(PREF_TEST_CONFIG);
        saveToPrefs(PREF_NORMAL_CONFIG);
    }
}
