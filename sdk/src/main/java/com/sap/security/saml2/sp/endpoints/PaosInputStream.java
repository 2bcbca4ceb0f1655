package com.sap.security.saml2.sp.endpoints;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.servlet.ServletInputStream;

/**
 * Extends ServletInputStream, to return an input stream from a byte[] (previously read from client).
 */
public class PaosInputStream extends ServletInputStream {
    private ByteArrayInputStream inputStream;

    /**
     * Creates a PaosInputStream from a byte array.
     *
     * @param bytes   byte array with a input stream previously read
     */
    public PaosInputStream(byte[] bytes) {
        inputStream = new ByteArrayInputStream(bytes);
    }

    /**
     * Bulk reads inherited from InputStream call this once per byte. It returns -1 once all cached
     * bytes are consumed.
     */
    @Override
    public int read() throws IOException {
        return inputStream.read();
    }

}
