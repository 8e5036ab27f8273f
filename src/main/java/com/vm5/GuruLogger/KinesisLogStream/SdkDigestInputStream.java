/*
 * A DigestInputStream whose skip reads the bytes instead of jumping past them, so every byte
 * passed over still feeds the digest.
 */
package com.vm5.GuruLogger.KinesisLogStream;

import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;

public class SdkDigestInputStream extends DigestInputStream {

    private static final int BUFFER_SIZE = 2048;

    public SdkDigestInputStream(InputStream input, MessageDigest digest) {
        super(input, digest);
    }

    /**
     * Skips by reading, so the skipped bytes still update the digest.
     */
    @Override
    public final long skip(long n) throws IOException {
        if (n <= 0)
            return n;

        long remaining = n;
        // The buffer is at most 2048 bytes, and smaller when fewer bytes are to be skipped.
        byte buf[] = new byte[(int) Math.min(BUFFER_SIZE, n)];
        while (remaining > 0) {
            int readAmount = read(buf, 0, (int) Math.min(remaining, buf.length));
            if (readAmount == -1) {
                // At end of stream it returns -1 if nothing was read, or else the count skipped;
                // for example, asking for 5000 with 3000 bytes left returns 3000.
                return n == remaining ? -1 : n - remaining;
            }
            remaining -= readAmount;
        }

        assert remaining == 0;

        return n;
    }
}
