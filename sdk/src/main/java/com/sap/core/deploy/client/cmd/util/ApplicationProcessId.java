package com.sap.core.deploy.client.cmd.util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.IllegalCharsetNameException;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * Holds a raw process ID as given. New IDs are hex strings, while old IDs are Base64 text that
 * decodes to a dot-separated value.
 */
public class ApplicationProcessId {

    private static final Pattern hex = Pattern.compile("[0-9a-f]+");

    private static final String CHARSET_NAME = "UTF-8";

    private final String processId;

    public ApplicationProcessId(final String processId) {
        this.processId = processId;
    }

    public boolean isValid() {
        if (this.processId == null) {
            return false;
        }
        // Trimming and lowercasing before the check means " AB12 " is accepted. The stored value
        // itself stays unchanged.
        final String normalizedProcessId = this.processId.trim().toLowerCase();

        // The length range is inclusive, 2 to 40. Forty characters is exactly the size of a SHA-1
        // hex digest such as the one getNewProcessId produces.
        return ((normalizedProcessId.length() >= 2) && (normalizedProcessId.length() <= 40) && hex.matcher(
                normalizedProcessId).matches());
    }

    /**
     * Computes and returns a new SHA-1 hashed processId if the provided processId is an old Base64 encoded one.
     * Otherwise the provided processId is returned unchanged.
     */
    public String getNewProcessId() {
        final String oldProcessId = this.getOldProcessId();
        return oldProcessId != null ? generateNewProcessId(oldProcessId) : this.processId;
    }

    private String generateNewProcessId(final String oldProcessId) {
        // The hash is taken over the decoded text, not over the Base64 input.
        return DigestUtils.shaHex(oldProcessId);
    }

    private String getOldProcessId() {
        String oldProcessId = null;
        final String decodedProcessId = getDecodedProcessId();

        /* old processIds decode to more than three tokens separated by '.'
         * new processIds are hex strings and contain no '.'
         */
        if (decodedProcessId != null) {
            // StringTokenizer skips empty tokens, so "a..b" counts as 2 tokens and "a.b.c.d"
            // counts as 4.
            final StringTokenizer tokenizer = new StringTokenizer(decodedProcessId, ".");
            final int tokensCount = tokenizer.countTokens();
            // At least four tokens are needed; a value with three or fewer is treated as a new ID.
            if (tokensCount > 3) {
                oldProcessId = decodedProcessId;
            }
        }
        return oldProcessId;
    }

    /**
     * Returns the Base64 decoded value of processId. Returns null if processId is null.
     * It throws IllegalCharsetNameException if UTF-8 is not supported.
     */
    private String getDecodedProcessId() {
        if (this.processId == null) {
            return null;
        }
        byte[] decodedBytes;
        String decodedProcessId = null;
        try {
            decodedBytes = Base64.decodeBase64(this.processId.getBytes(CHARSET_NAME));
            decodedProcessId = new String(decodedBytes, CHARSET_NAME);

        } catch (final UnsupportedEncodingException e) {
            // It should not happen as UTF-8 is mandatory to be supported.
            throw new IllegalCharsetNameException(CHARSET_NAME);
        }
        return decodedProcessId;
    }

}
