/*
 * Builds an AWS Signature Version 4 for a request and attaches it as two headers. sign stamps the
 * date header first, turns the headers, parameters, path and body hash into a canonical request,
 * hashes that into the string to sign, and signs it with a key chained from the secret through
 * date, region, service and terminator. contentHash reads the body through a digest and then
 * rewinds it, so the content stream must support mark and reset to stay sendable. encode, sha256
 * and hmac are the shared primitives, and each throws IllegalStateException when the platform
 * fails it.
 */
package com.vm5.GuruLogger.KinesisLogStream;

import com.vm5.utilities.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * AWS Signature Version 4 for a KinesisRequest (a POST): adds X-Amz-Date and an Authorization
 * header that signs every header the request carries, its parameters, resource path and content.
 * Service and region come from an "<service>.<region>.amazonaws.com" endpoint; any other host is
 * signed as kinesis in us-east-1.
 */
class KinesisAWS4Signer {

    private static final String ALGORITHM = "AWS4-HMAC-SHA256";
    private static final String TERMINATOR = "aws4_request";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    static void sign(KinesisRequest request, BasicAWSCredentials credentials) {
        // Locale.US and UTC give ASCII digits in UTC: eight date digits, a T, six time digits and
        // a Z.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // the time offset (seconds) corrects a device clock that is ahead of the service's
        String amzDate = format.format(new Date(System.currentTimeMillis() - request.getTimeOffset() * 1000L));
        // The first eight characters are the date alone, used in the scope and in the first key
        // step.
        String dateStamp = amzDate.substring(0, 8);

        String host = request.getEndpoint().getHost();
        String[] labels = host.split("\\.");
        // For "kinesis.us-west-2.amazonaws.com" the labels are kinesis, us-west-2, amazonaws and
        // com, so the service is kinesis and the region us-west-2; a host in another domain, or
        // with fewer than four labels, falls back to the defaults.
        boolean aws = host.endsWith(".amazonaws.com") && labels.length >= 4;
        String service = aws ? labels[0] : "kinesis";
        String region = aws ? labels[1] : "us-east-1";
        String scope = dateStamp + "/" + region + "/" + service + "/" + TERMINATOR;

        // Added before the headers are read below, so the date is among the signed headers and
        // matches the date in the string to sign.
        request.addHeader("X-Amz-Date", amzDate);

        TreeMap<String, String> headers = new TreeMap<String, String>();
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            // Names are lower-cased, values are trimmed and inner runs of whitespace folded to one
            // space; the TreeMap then yields the names sorted.
            headers.put(header.getKey().toLowerCase(Locale.US), header.getValue().trim().replaceAll("\\s+", " "));
        }
        StringBuilder canonicalHeaders = new StringBuilder();
        StringBuilder signedHeaders = new StringBuilder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            canonicalHeaders.append(header.getKey()).append(':').append(header.getValue()).append('\n');
            // Semicolons go only between names, e.g. host and x-amz-date give "host;x-amz-date".
            signedHeaders.append(signedHeaders.length() == 0 ? "" : ";").append(header.getKey());
        }

        TreeMap<String, String> parameters = new TreeMap<String, String>();
        for (Map.Entry<String, String> parameter : request.getParameters().entrySet()) {
            // Keys and values are encoded before sorting, so the order follows the encoded keys;
            // with no parameters the query line stays empty.
            parameters.put(encode(parameter.getKey()), encode(parameter.getValue()));
        }
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            query.append(query.length() == 0 ? "" : "&").append(parameter.getKey()).append('=').append(parameter.getValue());
        }

        // A null or empty path is signed as "/".
        String path = request.getResourcePath() == null ? "" : request.getResourcePath();
        // Slashes are encoded and then put back, so they stay segment separators: "/a b/c" becomes
        // "%2Fa%20b%2Fc" and then "/a%20b/c". The canonical headers already end in a newline and
        // one more follows, leaving a blank line between the headers and the signed names.
        String canonicalRequest = "POST\n"
                + (path.startsWith("/") ? "" : "/") + encode(path).replace("%2F", "/") + "\n"
                + query + "\n"
                + canonicalHeaders + "\n"
                + signedHeaders + "\n"
                + Utils.toHex(contentHash(request));
        // The date and scope here must match the X-Amz-Date header and the Credential scope added
        // below.
        String stringToSign = ALGORITHM + "\n" + amzDate + "\n" + scope + "\n"
                + Utils.toHex(sha256(canonicalRequest.getBytes(UTF8)));

        // Each HMAC step keys on the previous result, so the date, region, service and terminator
        // must come in this order.
        byte[] key = ("AWS4" + credentials.getAWSSecretKey()).getBytes(UTF8);
        for (String part : new String[]{dateStamp, region, service, TERMINATOR}) {
            key = hmac(key, part);
        }
        String signature = Utils.toHex(hmac(key, stringToSign));

        // Added after signing, so Authorization is not itself among the signed headers.
        request.addHeader("Authorization", ALGORITHM + " Credential=" + credentials.getAWSAccessKeyId() + "/" + scope
                + ", SignedHeaders=" + signedHeaders + ", Signature=" + signature);
    }

    /**
     * Reads the content through a digest and rewinds it, so it can still be sent.
     */
    private static byte[] contentHash(KinesisRequest request) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            InputStream content = request.getContent();
            if (content != null) {
                // The mark limit lets reset return to the start however long the body is.
                content.mark(Integer.MAX_VALUE);
                SdkDigestInputStream in = new SdkDigestInputStream(content, digest);
                byte[] buffer = new byte[1024];
                while (in.read(buffer) != -1) {
                    // the digest takes in what is read
                }
                content.reset();
            }
            // With no content this is the hash of zero bytes.
            return digest.digest();
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException("Can't hash the request content", e);
        }
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hmac(byte[] key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data.getBytes(UTF8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * RFC 3986 percent-encoding, as SigV4 wants it.
     */
    private static String encode(String value) {
        try {
            // URLEncoder uses form encoding; the replacements turn that into RFC 3986, so "a b*~"
            // comes out as "a%20b%2A~" rather than "a+b*%7E".
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
