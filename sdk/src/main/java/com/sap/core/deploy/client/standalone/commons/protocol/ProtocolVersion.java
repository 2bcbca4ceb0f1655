/*
 * A major.minor protocol version, parsed from a string such as "2.2" or built from two ints, with
 * both parts checked to be non-negative. Public static fields hold the fixed versions 2.2, 1.25,
 * 2.1 and 2.0, and SERVER_VERSION refers to the same object as EXTERNAL_NAME_FOR_RUNTIME.
 * compareTo orders in reverse, returning a positive value when this version is lower than the
 * argument, which VersionUtil reads as an older client. equals and hashCode both use the two
 * parts.
 */
package com.sap.core.deploy.client.standalone.commons.protocol;

import com.sap.core.deploy.client.standalone.commons.exception.ProtocolVersionInitializationException;
import com.sap.core.deploy.client.standalone.commons.protocol.api.IVersion;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class ProtocolVersion implements IVersion {

    private static final Logger LOGGER = Logger
        .getLogger(ProtocolVersion.class.getName());
    public static ProtocolVersion EXTERNAL_NAME_FOR_RUNTIME;
    public static ProtocolVersion LIST_RUNTIME_VERSION_LONG;
    public static ProtocolVersion LIST_RUNTIME_ALL;
    public static ProtocolVersion MULTITHREADED;
    public static ProtocolVersion SERVER_VERSION;

    static {
        try {
            EXTERNAL_NAME_FOR_RUNTIME = new ProtocolVersion("2.2");
            LIST_RUNTIME_VERSION_LONG = new ProtocolVersion("1.25");
            LIST_RUNTIME_ALL = new ProtocolVersion("2.1");
            MULTITHREADED = new ProtocolVersion("2.0");
            SERVER_VERSION = EXTERNAL_NAME_FOR_RUNTIME;
        } catch (final ProtocolVersionInitializationException e) {
            // cannot happen
            LOGGER.error(e.getMessage(), e);
        }
    }

    private int major;
    private int minor;

    private static final String SEPARATOR = ".";
    private static final String INVALID_FORMAT_MSG = "Invalid protocol version format: ";

    public ProtocolVersion(final int major, final int minor)
        throws ProtocolVersionInitializationException {
        this.major = major;
        this.minor = minor;
        validate();
    }

    /**
     * 
     * @param version
     *            An integer and a decimal separated by dot, e. g. <code>2.2</code>
     * @throws ProtocolVersionInitializationException
     */
    public ProtocolVersion(final String version)
        throws ProtocolVersionInitializationException {
        // Null fails with a NullPointerException before parsing, not with the checked exception.
        if (version == null) {
            throw new NullPointerException("ProtocolVersion is null");
        }
        int maj = 0, min = 0;
        try {
            // StringTokenizer skips empty tokens, so "2..2" reads as 2.2; "2" runs out of tokens
            // and "2.x" fails parseInt, and both are wrapped as
            // ProtocolVersionInitializationException, while a third part as in "2.2.1" is
            // rejected.
            final StringTokenizer st = new StringTokenizer(version, SEPARATOR);
            maj = Integer.parseInt(st.nextToken());
            // The minor part is a whole integer, not a decimal fraction: "1.25" gives minor 25, so
            // 2.10 ranks above 2.2.
            min = Integer.parseInt(st.nextToken());
            if (st.hasMoreTokens()) {
                throw new ProtocolVersionInitializationException(INVALID_FORMAT_MSG
                    + version);
            }
        } catch (final NoSuchElementException e) {
            throw new ProtocolVersionInitializationException(INVALID_FORMAT_MSG + version,
                e);
        } catch (final NumberFormatException e) {
            throw new ProtocolVersionInitializationException(INVALID_FORMAT_MSG + version,
                e);
        }
        major = maj;
        minor = min;
        validate();
    }

    /**
     * Negative parts can arrive through the int constructor or through a signed token such as
     * "-1.5", which parseInt accepts and this check then rejects.
     */
    private void validate() throws ProtocolVersionInitializationException {
        // won't throw an exception, but in case something weird happens
        // - normally not possible, because the parsing is robust enough
        if (major < 0) {
            throw new ProtocolVersionInitializationException(
                "Negative major protocol version: " + major);
        }
        if (minor < 0) {
            throw new ProtocolVersionInitializationException(
                "Negative minor protocol version: " + minor);
        }
    }

    @Override
    public int compareTo(final Object object) {
        if (object == null) {
            return -1;
        }
        // fast and quite common case
        if (object == this) {
            return 0;
        }
        final ProtocolVersion other = (ProtocolVersion) object;
        // keep the order of comparison
        int result = other.major - major;
        if (result != 0) {
            return result;
        }
        return other.minor - minor;
    }

    @Override
    public int getMajor() {
        return major;
    }

    @Override
    public int getMinor() {
        return minor;
    }

    @Override
    public String getVersionString() {
        final StringBuilder sb = new StringBuilder().append(major).append(SEPARATOR)
            .append(minor);
        return sb.toString();
    }

    @Override
    public String toString() {
        return "ProtocolVersion [major=" + major + ", minor=" + minor + "]";
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class check, so an instance of a subclass is never equal to a plain
        // ProtocolVersion.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ProtocolVersion other = (ProtocolVersion) obj;
        if (major != other.major) {
            return false;
        }
        if (minor != other.minor) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, which keeps the two methods consistent; 2.2 hashes
        // to 2*13 + 2*23 = 72.
        return major * 13 + minor * 23;
    }

}
