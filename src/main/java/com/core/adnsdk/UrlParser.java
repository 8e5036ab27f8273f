/*
 * String-level URL helpers that add or split query parameters and rewrite path segments without
 * parsing the URL as a whole, along with charset-aware encode and decode wrappers that log and
 * return the input when the charset is unsupported.
 */
package com.core.adnsdk;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * URL解碼工具
 */
class UrlParser {

    private static final String TAG = "UrlParser";

    /**
     * Keys and values are joined unencoded and a null value becomes empty: a/b with {k=v, x=null}
     * gives a/b?k=v&x=, while a?q=1 gives a?q=1&k=v&x=. Returns null if either argument is null.
     */
    protected static String appendParams(String path, Map<String, String> params) {
        if (path == null || params == null) return null;
        if (path.lastIndexOf("?") < 0) path += "?";
        int initial = (path.endsWith("?") || path.endsWith("&")) ? 0 : 1;
        for (String key: params.keySet()) {
            if (initial == 0) initial = 1;
            else path += "&";
            String value = params.get(key);
            if (value == null) value = "";
            path += (key + "=" + value);
        }
        return path;
    }

    /**
     * 獲取路徑
     */
    protected static String getBasePath(String path) {
        boolean queryEscape = true;
        int index = path.lastIndexOf('?');
        if (index < 0) {
            index = path.lastIndexOf('/');
            queryEscape = false;
        }
        // With a query the '?' is excluded, otherwise the last '/' is kept: h/p/x?a=1 gives h/p/x,
        // h/p/x gives h/p/, and a string with neither gives null.
        return (index < 0)? null: path.substring(0, index + (queryEscape? 0: 1));
    }

    /**
     * 解析URL參數列表
     */
    protected static Map<String, String> parseParams(String path) {

        // Without '?', the text after the last '/' is parsed as the query, so h/p/x yields
        // {x=null}; null is returned when neither character occurs.
        int index = path.lastIndexOf('?');
        if(index < 0)
            index = path.lastIndexOf('/');

        String basePath = null;
        Map<String, String> params = null;

        if(index < 0)
            return params;

        basePath = path.substring(0, index + 1);
        String kvPath = path.substring(index + 1);
        params = new LinkedHashMap<String, String>();

        String key = null, value = null;
        for(String kvp: kvPath.split("&")) {
            index = kvp.indexOf("=");
            key = null;
            value = null;

            // extract key
            try {
                // Only text before a '=' above position zero is decoded as a key; a pair with no
                // '=' or starting with '=' is used whole and undecoded, with a null value.
                key = (index > 0) ? URLDecoder.decode(kvp.substring(0, index), "UTF-8") : kvp;
            } catch (UnsupportedEncodingException e) {
                key = (index > 0) ? kvp.substring(0, index) : kvp;
            }

            // extract value
            if(index > 0 && (kvp.length() > index + 1)) {
                try {
                    value = URLDecoder.decode(kvp.substring(index + 1), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    value = kvp.substring(index + 1);
                }
            }

            // A repeated key keeps its first position but takes the later value; a=1&b&a=2 gives
            // {a=2, b=null}.
            params.put(key, value);
        }

        return params;
    }

    /**
     * 替換URL中的segment
     *
     * @param path    Path
     * @param segment Segment
     * @param value   Value
     */
    protected static String replaceSegment(String path, String segment, String value) {

        // find segment keyword
        int index = path.indexOf(segment);

        if(index >= 0) {
            // find next '/'
            int index2 = index + segment.length() + 1;
            // index2 skips the segment and one separator: id in /a/id/123/b gives index2 6, index3
            // 9 and, with value 9, /a/id/9/b. Only the first match, anywhere in the string, is
            // changed; a segment at the very end leaves the path as is.
            int index3 = path.indexOf("/", index2);

            // determine split range of segment
            index3 = (index3 < 0) ? path.length() : index3;

            // append result with new segment value
            if (index2 <= path.length()) {
                // only the old value right after the segment is swapped
                path = path.substring(0, index2) + value + path.substring(index3);
            }
        }

        return path;
    }

    protected static String decodeUtf8(String path) {
        return decode(path, "UTF-8");
    }

    /**
     * URL解碼
     *
     * @param path    原始URL
     * @param charset UrlEncoding
     */
    protected static String decode(String path, String charset) {
        try {
            // Also turns '+' into a space; a malformed percent escape throws
            // IllegalArgumentException, which this catch does not cover.
            path = URLDecoder.decode(path, charset);
        } catch (UnsupportedEncodingException e) {
            Logger.e(TAG, "getDecodedUrl: error = " + CommonUtils.getStackTraceString(e));
        }
        return path;
    }

    protected static String encodeUtf8(String path) {
        return encode(path, "UTF-8");
    }

    protected static String encode(String path, String charset) {
        try {
            // Form encoding, so spaces become '+' and '/' is escaped too.
            path = URLEncoder.encode(path, charset);
        } catch (UnsupportedEncodingException e) {
            Logger.e(TAG, "getDecodedUrl: error = " + CommonUtils.getStackTraceString(e));
        }
        return path;
    }
}
