/*
 * A DigestInputStream that also counts the bytes returned by read, so that after draining, getSize
 * gives the length of the data that was digested.
 */
package com.sap.core.deploy.client.standalone.commons.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;

/**
 * Digest stream that also counts the number of bytes read through it.
 */
public class CustomDigestInputStream extends DigestInputStream {

    long size = 0;

    public CustomDigestInputStream(InputStream inputStream, MessageDigest digest) {
        super(inputStream, digest);
    }

    @Override
    public int read() throws IOException {
        int read = super.read();
        // The end-of-stream value -1 is not counted.
        if (read >= 0) {
            size++;
        }
        return read;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int read = super.read(buffer, offset, length);
        // Results of 0 or -1 leave the count unchanged.
        if (read > 0) {
            size += read;
        }
        return read;

    }

    @Override
    public long skip(long n) throws IOException {
        // Skipping reads through the overridden read, so skipped bytes still update both the
        // digest and the count. The method returns the number of bytes actually consumed; for
        // example, skip(10000) with 6000 bytes left returns 6000.
        int buff_size = 4096;
        byte[] buff = new byte[buff_size];
        long left = n;
        int read = 0;
        while (left > 0 && read >= 0) {
            read = read(buff, 0, left > buff_size ? buff_size : (int) left);
            if (read > 0) {
                left -= read;
            }
        }
        return n - left;
    }

    public long getSize() {
        return size;
    }

}
