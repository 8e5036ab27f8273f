package com.jalridex.olislibrary_v3.socket;

/**
 * The 4-byte length prefix of a socket frame, big-endian (as DataInput/DataOutputStream).
 */
public class ByteArrayHandler {
    public static int byteArrayToInt(byte[] b) {
        return (b[0] & 0xFF) << 24 | (b[1] & 0xFF) << 16 | (b[2] & 0xFF) << 8 | (b[3] & 0xFF);
    }

    public static byte[] intToByteArray(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }
}
