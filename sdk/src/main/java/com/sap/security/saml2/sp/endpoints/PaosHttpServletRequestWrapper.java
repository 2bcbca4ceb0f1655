package com.sap.security.saml2.sp.endpoints;

import com.sap.security.saml2.lib.common.SAML2Configuration;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wrapper used to cache the input stream of the request so that it can be read more than once.
 */
public class PaosHttpServletRequestWrapper extends HttpServletRequestWrapper {
    private static final Logger logger = LoggerFactory.getLogger(PaosHttpServletRequestWrapper.class);

    /*
     * Bytes read from the original request input stream, cached on the first call to getInputStream().
     */
    private byte[] requestInputStreamBytes;

    /**
     * Creates a HttpServletRequest wrapper that caches the inputStream.
     *
     * @param request HttpServletRequest with input stream that could be read more than once
     */
    public PaosHttpServletRequestWrapper(HttpServletRequest request) {
        super(request);
    }

    @Override
    public ServletInputStream getInputStream() throws IOException {
        // The original stream is read only once, and later calls reuse the cached bytes. After a
        // failure the field stays null, so the next call reads again.
        if (requestInputStreamBytes == null) {
            try {
                requestInputStreamBytes = getRequestBytes();
            } catch (Exception e) {
                // Failures, including the size limit, reach callers as IOException.
                logger.error("Could not read request input stream.", e);
                throw new IOException("Could not read request input stream.", e);
            }
        }

        // A fresh stream per call lets every reader start at the first byte.
        return new PaosInputStream(requestInputStreamBytes);
    }

    private byte[] getRequestBytes() throws Exception {
        int maxLength = SAML2Configuration.getInstance().getMaxHTTPContentLength();

        ServletInputStream inputStream = super.getInputStream();
        // available() is only an estimate, so it only sizes the initial capacity.
        ByteArrayOutputStream out = new ByteArrayOutputStream(inputStream.available());
        // A zero-length buffer would make read() return 0 forever
        byte[] buffer = new byte[Math.max(inputStream.available(), 4096)];
        int bufferLength = 0;
        int totalLength = 0;

        while ((bufferLength = inputStream.read(buffer)) >= 0) {
            int newSize = totalLength + bufferLength;
            // The limit is checked before writing, so exactly maxLength bytes pass. With maxLength
            // 10000 and 4096-byte reads, the third read reaches 12288 and fails.
            if (newSize > maxLength) {
                logger.warn(
                    "ASJ.saml20_sp.010046#Service Provider ACS endpoint could not handle PAOS request as it " +
                            "length [{}] is larger than the maximum content length supported [{}].",
                    newSize, maxLength);

                throw new Exception(
                    "Service Provider ACS endpoint could not handle PAOS request as it length is larger " +
                            "than the maximum content length supported.");
            }
            out.write(buffer, 0, bufferLength);
            totalLength = newSize;
        }
        out.close();

        return out.toByteArray();
    }

}
