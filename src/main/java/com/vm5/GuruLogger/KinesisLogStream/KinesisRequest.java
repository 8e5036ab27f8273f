/*
 * Collects the parts of one Kinesis PutRecord HTTP call for signing and posting: endpoint,
 * resource path, headers, query parameters, body stream and a time offset. The constructor sets
 * the target, content type, gzip encoding and Host headers. Callers add the body and
 * Content-Length before the request is signed. toString renders everything on one line for
 * logging.
 */
package com.vm5.GuruLogger.KinesisLogStream;

import com.vm5.utilities.VM5Log;

import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class KinesisRequest{

    /**
     * Read once when the class loads; the system property, when set, replaces the default regional
     * endpoint for every request.
     */
    private static final String DEFAULT_ENDPOINT = System.getProperty("guru.kinesis.endpoint", "https://kinesis.ap-northeast-1.amazonaws.com");

    private static final String TAG = "KinesisRequest";

    /**
     * Insertion-ordered, so toString lists parameters in the order they were added; headers use a
     * HashMap and print in no set order.
     */
    private Map<String, String> parameters = new LinkedHashMap<String, String>();
    private Map<String, String> headers = new HashMap<String, String>();

    private String resourcePath;
    private InputStream content;
    private int timeOffset;
    private URI endpoint;

    public KinesisRequest() {
        try {
            setEndpoint(new URI(DEFAULT_ENDPOINT));
        } catch (URISyntaxException e) {
            // The error is only logged, and endpoint stays unset.
            VM5Log.e(TAG, e.toString());
        }
        addHeader("X-Amz-Target", "Kinesis_20131202.PutRecord");
        setResourcePath("");
        addHeader("Content-Type", "application/x-amz-json-1.1");
        addHeader("Content-Encoding", "gzip");
        // Must follow setEndpoint, because Host comes from the endpoint; the default gives
        // kinesis.ap-northeast-1.amazonaws.com.
        addHeader("Host", endpoint.getHost());
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    /**
     * Returns the live map, so changes made by a caller or the signer show up in the request.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        // Copies the entries into the existing map instead of adopting the caller's map.
        this.headers.clear();
        this.headers.putAll(headers);
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public void addParameter(String name, String value) {
        parameters.put(name, value);
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public void setContent(InputStream content) {
        this.content = content;
    }

    public InputStream getContent() {
        return content;
    }

    public int getTimeOffset() {
        return timeOffset;
    }

    public void setTimeOffset(int timeOffset) {
        this.timeOffset = timeOffset;
    }

    public void setEndpoint(URI endpoint) {
        this.endpoint = endpoint;
    }

    public URI getEndpoint() {
        return endpoint;
    }

    @Override
    public String toString() {
        // The format is "endpoint /path Parameters: (k: v, ) Headers: (k: v, ) ". Empty sections
        // are left out, and every entry, including the last, is followed by a comma and a space.
        StringBuilder builder = new StringBuilder();
        builder.append(getEndpoint()).append(" ");
        String resourcePath = getResourcePath();
        if (resourcePath == null) {
            builder.append("/");
        } else {
            // A slash is added only when missing, so both "" and "/x" render with a single leading
            // slash.
            if (!resourcePath.startsWith("/")) {
                builder.append("/");
            }
            builder.append(resourcePath);
        }

        builder.append(" ");
        if (!getParameters().isEmpty()) {
            builder.append("Parameters: (");
            for (String key : getParameters().keySet()) {
                String value = getParameters().get(key);
                builder.append(key).append(": ").append(value).append(", ");
            }
            builder.append(") ");
        }

        if (!getHeaders().isEmpty()) {
            builder.append("Headers: (");
            for (String key : getHeaders().keySet()) {
                String value = getHeaders().get(key);
                builder.append(key).append(": ").append(value).append(", ");
            }
            builder.append(") ");
        }
        return builder.toString();
    }
}
