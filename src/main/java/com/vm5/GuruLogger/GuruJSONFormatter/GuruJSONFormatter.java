package com.vm5.GuruLogger.GuruJSONFormatter;

import com.vm5.utilities.Utils;
import com.vm5.utilities.VM5Log;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A GuruJSONFormatter convert user information and data to obfuscation format to send on to Guru server.
 * </p>
 * A GuruJSONFormatter can be used with an input source and a session.
 *
 * <pre>
 * &lt;!- Construct with a input source id and a pattern ->
 * GuruJSONFormatter guruGooperLogger = new GuruJSONFormatter("XYZ", pattern);
 * </pre>
 *
 * </p>
 * Once construct, user can log event with the following methods.
 *
 * <p>
 * To set profile token and couple token to string, use {@link com.vm5.GuruLogger.GuruJSONFormatter.GuruJSONFormatter#setProfileToken(String key, String value)} and {@link com.vm5.GuruLogger.GuruJSONFormatter.GuruJSONFormatter#setCoupleToken(String, String)}
 * <pre>
 * String profileToken = "ezc36452-0680-40a6-bf0f-149a07e10638";
 * String coupleToken = "ezc36452-0680-40a6-bf0f-149a07e10638";
 * guruGooperLogger.setProfileToken("profile_key", profileToken);
 * guruGooperLogger.setCoupleToken("couple_key", coupleToken);
 * </pre>
 * <p>
 * To send event with simple event type and name, use {@link GuruJSONFormatter#createEvent(String, String, JSONObject, long)}
 * <pre>
 * String eventType = "event_type";
 * String eventName = "event_name";
 * long timeStamp = GuruJSONFormatter.getCurrentEpochTime();
 * JSONObject extra = new JSONObject();
 * extra.put("offer_id", "fe342d0f-0ecb-4b0c-b6cd-6cffcca7e9c5");
 * extra.put("search_token", "7136d5a8-7ed7-4ceb-8c1b-f8da11e10be2");
 * guruGooperLogger.createEvent(eventType, eventName, extra, timeStamp);
 * </pre>
 *
 * <p>
 * GuruJSONFormatter encode data into obfuscation format with a pattern. The decode process must match the pattern of encode process.
 * </p>
 */
public class GuruJSONFormatter {

    private final static String TAG = "GuruJSONFormatter";

    // android device time zone.
    private final static double clientTimeZone = Utils.getTimeZone();

    /**
     * Shared by every createEvent call: event fields are overwritten each time, while keys added
     * through putIntoRootJSON and the token maps stay in later events until replaced.
     */
    private final JSONObject rootJson;
    private final JSONObject profileTokens;
    private final JSONObject coupleTokens;

    private final String sessionToken;

    private final String inputSrcId;

    private final String pattern;

    /**
     * Constructs a GuruJSONFormatter with an input source id.
     * An auto-generated session token will be used in JSON format.
     *
     * @param inputSrcId The desired input source id.
     *
     * @param pattern The desired pattern for data obfuscation.
     */
    public GuruJSONFormatter(String inputSrcId, String pattern) {
        this(inputSrcId, pattern, UUID.randomUUID().toString());
    }

    /**
     * Constructs a GuruJSONFormatter with an input source id.
     * User can use the specified session token in JSON format.
     *
     * @param inputSrcId The desired input source id.
     *
     * @param pattern The desired pattern for data obfuscation.
     *
     * @param sessionToken User custom session token to be set in JSON format.
     */
    public GuruJSONFormatter(String inputSrcId, String pattern, String sessionToken) {
        super();

        if (inputSrcId == null || inputSrcId.length() == 0)
            throw new IllegalArgumentException("Input source id cannot be null or empty.");

        if (sessionToken == null || sessionToken.length() == 0)
            throw new IllegalArgumentException("session token cannot be null or empty.");

        this.inputSrcId = inputSrcId;

        // An empty pattern is treated like null, so the output is plain UTF-8 hex; this also keeps
        // xorEncrypt from taking a modulo by zero length.
        if (pattern != null && pattern.length() != 0)
            this.pattern = pattern;
        else
            this.pattern = null;

        this.sessionToken = sessionToken;

        // pre-create JSON
        this.rootJson = new JSONObject();
        this.profileTokens = new JSONObject();
        this.coupleTokens = new JSONObject();

        try {
            this.rootJson.put("@client_timezone", clientTimeZone);
            this.rootJson.put("@session_token", this.sessionToken);
            // The token objects are stored by reference, so later setProfileToken and
            // setCoupleToken calls show up in every following event without re-inserting them.
            this.rootJson.put("@profile_tokens", this.profileTokens);
            this.rootJson.put("@couple_tokens", this.coupleTokens);
        } catch (JSONException e) {
            if (VM5Log.isErrorLoggingEnabled())
                e.printStackTrace();
        }
    }

    /**
     * Get the session token of the GuruLogger object.
     * @return the session token.
     */
    public String getSessionToken() {
        return this.sessionToken;
    }

    /**
     * Put a <code>JSONObject</code> value into the root-level {@link #rootJson}.
     *
     * <p>
     * Note:
     * <br>
     * The layer of the passin <code>value</code> cannot be more than 2.
     * </p>
     *
     * @param name The desired key to be inserted as a key in {@link #rootJson}.
     *
     * @param value The value associate with the key.
     *
     * @throws IllegalArgumentException if the layer of value is more than 2, or name is null, empty or starts with "@".
     */
    public void putIntoRootJSON(String name, JSONObject value) {

        if (name == null || name.length() == 0)
            throw new IllegalArgumentException("name cannot be null or empty.");

        // Keys starting with "@" are the ones this class writes itself, such as @session_token or
        // @event_type; refusing them keeps callers from overwriting those fields.
        if (name.startsWith("@"))
            throw new IllegalArgumentException("name should not start with \"@\"");

        try {
            // Only the JSONException is swallowed here; the IllegalArgumentException for a deep
            // value still reaches the caller.
            if (value != null && !isWithinLayers(value, 2))
                throw new IllegalArgumentException("value should not have more than 2 layers");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        try {
            // With org.json, a null value removes the key instead of storing a JSON null.
            this.rootJson.put(name, value);
        } catch (JSONException e) {
            if (VM5Log.isErrorLoggingEnabled())
                e.printStackTrace();
        }
    }

    /**
     * Set a profile token used in JSON format.
     *
     * @param key
     * @param token
     */
    public void setProfileToken(String key, String token) {
        // A null token removes the key from the profile tokens; use setProfileTokenNull to keep
        // the key with a JSON null.
        putProfileToken(key, token);
    }

    /**
     * Set a profile token used in JSON format by using {@link JSONObject#NULL}
     *
     * @param key
     */
    public void setProfileTokenNull(String key) {
        putProfileToken(key, JSONObject.NULL);
    }

    /**
     * Put the profile token key and value to {@link #profileTokens}
     * @param key
     * @param token
     */
    private void putProfileToken(String key, Object token) {
        if (key == null || key.length() == 0)
            throw new IllegalArgumentException("name cannot be null or empty.");
        try {
            this.profileTokens.put(key, token);
        } catch (JSONException e) {
            if (VM5Log.isErrorLoggingEnabled())
                e.printStackTrace();
        }
    }

    /**
     * Set a couple token used in JSON format.
     * @param key
     * @param token
     */
    public void setCoupleToken(String key, String token) {
        // A null token removes the key from the couple tokens; use setCoupleTokenNull to keep the
        // key with a JSON null.
        putCoupleToken(key, token);
    }

    /**
     * Set a couple token used in JSON format by using {@link JSONObject#NULL}
     * @param key
     */
    public void setCoupleTokenNull(String key) {
        putCoupleToken(key, JSONObject.NULL);
    }

    /**
     * Put the couple token within its key and value to {@link #coupleTokens}
     * @param key
     * @param token
     */
    private void putCoupleToken(String key, Object token) {
        if (key == null || key.length() == 0)
            throw new IllegalArgumentException("name cannot be null or empty.");
        try {
            this.coupleTokens.put(key, token);
        } catch (JSONException e) {
            if (VM5Log.isErrorLoggingEnabled())
                e.printStackTrace();
        }
    }

    /**
     * Create an event to be used in JSON format. Only {@link #inputSrcId} will be returned if some error occurs.
     *
     * @param type
     *      The event type.
     *
     * @param name
     *      The event name.
     *
     * @param extra
     *      <p>
     *      Additional event information.
     *      </p>
     *      <p>
     *      Note:
     *          The extra can only have 2 layers keep it at most 2 layers.
     *      </p>
     *
     * @param epochTime
     *      The time of this event happened.
     *
     * @return The obfuscated event string.
     */
    public String createEvent(String type, String name, JSONObject extra, long epochTime) {

        if (type == null || type.length() == 0)
            throw new IllegalArgumentException("Event type cannot be null or empty.");

        if (name == null || name.length() == 0)
            throw new IllegalArgumentException("Event name cannot be null or empty.");

        try {
            if (extra != null && !isWithinLayers(extra, 2))
                throw new IllegalArgumentException("Event extra should not have more than 2 layers");
        } catch (JSONException e) {
            if (VM5Log.isErrorLoggingEnabled())
                e.printStackTrace();
        }

        String result = null;
        try {
            this.rootJson.put("@client_epoch_time", epochTime);
            this.rootJson.put("@event_type", type);
            this.rootJson.put("@event_name", name);
            // A missing extra is written as JSON null, so @event_extra is always present and never
            // carries the previous event's extra.
            this.rootJson.put("@event_extra", (extra == null) ? JSONObject.NULL : extra);

            String sendData = this.rootJson.toString();

            VM5Log.v(TAG, "send: " + inputSrcId + ": " + sendData.toString());

            // The data part is hex, so it needs no JSON escaping inside the quotes.
            result = "{\"@input_src_id\":\"" + inputSrcId + "\",\"@data\":\"" + encodeData(sendData) + "\"}";
        } catch (JSONException e) {
            // only inputSrcId will be send
            if (VM5Log.isErrorLoggingEnabled())
                e.printStackTrace();
            // On failure the envelope keeps its shape but @data is an empty string.
            result = "{\"@input_src_id\":\"" + inputSrcId + "\",\"@data\":\"" + "" + "\"}";
        }

        return result;
    } // createEvent

    /**
     * With pattern "ab" and data "{}", bytes 0x7B 0x7D are XORed with 0x61 0x62, giving 0x1A 0x1F
     * before hex conversion.
     */
    private String encodeData(String data) {
        String result = "";

        if (this.pattern != null) {
            result = Utils.toHex(xorEncrypt(data, this.pattern));
        } else {
            try {
                result = Utils.toHex(data.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                VM5Log.e(TAG, "toHex: " + e);
            }
        }

        return result;
    }

    private byte[] xorEncrypt(String value, String pattern) {
        byte[] result = null;
        try {
            byte[] bytes = value.getBytes("UTF-8");;
            // Pattern bytes repeat cyclically: with a 3-character pattern, data byte 3 uses
            // pattern byte 0 again. Non-ASCII pattern characters become '?' under US-ASCII.
            byte[] patBytes = pattern.getBytes("US-ASCII");;
            result = new byte[bytes.length];
            for (int i = 0; i < bytes.length; i++) {
                result[i] = (byte) (bytes[i] ^ patBytes[i % patBytes.length]);
            }
        } catch (UnsupportedEncodingException e) {
            VM5Log.e(TAG, "encrypt: " + e);
        }
        return result;
    }

    /**
     * Used only for debug.
     * @param pattern
     * @param value
     * @return
     */
    public String unconvertLog(String pattern, String value) {
        // Reverses encodeData. It must get the same pattern, or null when no pattern was used.
        String result = null;

        if (pattern != null) {
            byte[] bytes = Utils.fromHex(value);

            byte[] patBytes = xorDecrypt(new String(bytes, Charset.forName("ISO-8859-1")), pattern);

            result = new String(patBytes);
        } else {
            try {
                byte[] bytes = value.getBytes("UTF-8");
                result = new String(Utils.fromHex(new String(bytes)));
            } catch (UnsupportedEncodingException e) {
                VM5Log.e(TAG, "toHex: " + e);
                result = "";
            }
        }

        return result;
    }

    /**
     * Same operation as xorEncrypt, because XOR with the same pattern byte restores the original
     * byte.
     */
    private byte[] xorDecrypt(String value, String pattern) {
        byte[] result = null;
        try {
            byte[] bytes = value.getBytes("ISO-8859-1");;
            byte[] patBytes = pattern.getBytes("US-ASCII");;
            result = new byte[bytes.length];
            for (int i = 0; i < bytes.length; i++) {
                result[i] = (byte) (bytes[i] ^ patBytes[i % patBytes.length]);
            }
        } catch (UnsupportedEncodingException e) {
            VM5Log.e(TAG, "encrypt: " + e);
        }
        return result;
    }

    /**
     * Get the current epoch time.
     *
     * @return current epoch time.
     */
    public static long getCurrentEpochTime() {
        return System.currentTimeMillis();
    }

    // to check top layers of JSONObject to make sure there are no more than $layers$ layers
    private boolean isWithinLayers(JSONObject json, int layers) throws JSONException {

        boolean isWithin = true;

        if (json != null) {
            // traverse the 2nd layer
            Iterator<String> iter = json.keys();
            outerLoop:
            while (iter.hasNext()) {
                String key = iter.next();
                Object value = json.get(key);

                if (value instanceof JSONObject) {
                    // A nested object uses up the last allowed layer.
                    if (layers == 1)
                        return false;

                    JSONObject secondLayer = (JSONObject) value;
                    if (!isWithinLayers(secondLayer, layers - 1)) {
                        isWithin = false;
                        break outerLoop;
                    }
                }
            }
        }

        return isWithin;
    }
}
