/*
 * Holds one Kinesis record: its stream name, its payload bytes and its partition key. It converts
 * the record to and from a JSON object in which the payload is Base64 text. KinesisLogStream
 * stores this JSON in SQLite and later gzips and posts it.
 */
package com.vm5.GuruLogger.KinesisLogStream;

import com.vm5.utilities.Utils;
import com.vm5.utilities.VM5Log;

import java.nio.ByteBuffer;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class KinesisRecord {
    private static final String TAG = "KinesisRecord";
    public static final String DATA_FIELD = "Data";
    public static final String STREAM_NAME_FIELD = "StreamName";
    public static final String PARTITION_KEY_FIELD = "PartitionKey";

    private String streamName;
    private ByteBuffer data;
    private String partitionKey;

    public KinesisRecord(String streamName, String data) {
        // The text is trimmed and encoded with the platform default charset.
        this(streamName, ByteBuffer.wrap(data.trim().getBytes()));
    }

    public KinesisRecord(String streamName, ByteBuffer data) {
        this.streamName = streamName;
        this.data = data;
        // A fresh random UUID for each record, so records built in a row get different partition
        // keys.
        this.partitionKey = UUID.randomUUID().toString();
    }

    public KinesisRecord(String jsonString) throws JSONException{
        JSONObject json = new JSONObject(jsonString);

        // getString throws JSONException when any of the three fields is missing, so parsing fails
        // rather than leaving a field null.
        this.data = ByteBuffer.wrap(Utils.fromBase64(json.getString(DATA_FIELD)));
        this.streamName = json.getString(STREAM_NAME_FIELD);
        this.partitionKey = json.getString(PARTITION_KEY_FIELD);
    }

    public String getStreamName() {
        return streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public ByteBuffer getData() {
        return data;
    }

    public void setData(ByteBuffer data) {
        this.data = data;
    }

    public String getPartitionKey() {
        return partitionKey;
    }

    public void setPartitionKey(String partitionKey) {
        this.partitionKey = partitionKey;
    }

    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            // array() returns the whole backing array and ignores position and limit; for a buffer
            // wrapped by the constructors above, that is exactly the payload.
            jsonObject.put(DATA_FIELD, Utils.toBase64(this.data.array()));
            jsonObject.put(STREAM_NAME_FIELD, streamName);
            jsonObject.put(PARTITION_KEY_FIELD, partitionKey);
        } catch (JSONException e) {
            // On error the message is logged and the fields put so far are still returned.
            VM5Log.e(TAG, "toJSONString: " + e.toString());
        }

        return jsonObject.toString();
    }
}
