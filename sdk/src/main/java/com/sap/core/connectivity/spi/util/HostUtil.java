/*
 * Formats host names for URLs and compares them, treating any name containing a colon as an IPv6
 * literal. Such literals are bracketed for URLs and compared by parsed address, while other names
 * compare case-insensitively.
 */
package com.sap.core.connectivity.spi.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class HostUtil {
    public static String toHostNameForUrl(String hostName) {
        // Already-bracketed names pass through unchanged, and an empty string throws here from
        // charAt(0).
        if (hostName.charAt(0) == '[') {
            return hostName;
        }
        if (isIPv6LiteralAddress(hostName)) {
            return "[" + hostName + "]";
        } else {
            return hostName;
        }
    }

    public static boolean equalHostNames(String hostName1, String hostName2) {
        try {
            if (isIPv6LiteralAddress(hostName1)) {
                if (!isIPv6LiteralAddress(hostName2)) {
                    return false;
                }
                // Parsing both literals makes equivalent forms such as "::1" and "0:0:0:0:0:0:0:1"
                // compare equal.
                return InetAddress.getByName(hostName1).equals(InetAddress.getByName(hostName2));
            } else {
                return hostName1.equalsIgnoreCase(hostName2);
            }
        } catch (UnknownHostException uhe) {
            // A literal that cannot be parsed is reported as a bad argument rather than a checked
            // exception.
            throw new IllegalArgumentException(uhe);
        }
    }
    
    private static boolean isIPv6LiteralAddress(String hostName) {
        return hostName.indexOf(':') >= 0;
    }
}
