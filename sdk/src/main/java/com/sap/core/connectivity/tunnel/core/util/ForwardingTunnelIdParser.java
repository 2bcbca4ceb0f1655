/*
 * Turns a tunnel-id string into a ForwardingTunnelIdModel. It parses the string as a java.net.URI,
 * rejects unsupported schemes, and requires the path to hold exactly an account and an instance.
 * It then reads an optional authority as either landscapeDomain alone or
 * locationId@landscapeDomain. Any malformed part throws IllegalArgumentException.
 */
package com.sap.core.connectivity.tunnel.core.util;

import com.sap.core.connectivity.spi.util.AssertionUtil;

import io.netty.util.internal.StringUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

public final class ForwardingTunnelIdParser {
    private static final String SLASH = "/";
    private static final String AT_SIGN = "@";

    private ForwardingTunnelIdParser() {
    }

    public static ForwardingTunnelIdModel parseTunnelId(String tunnelId) {
        URI tunnelIdURI = parseTunnelIdToURI(tunnelId);

        String scheme = tunnelIdURI.getScheme();

        if (!ForwardingTunnelType.isUriSchemeSupported(scheme)) {
            throw new IllegalArgumentException("Unsupported scheme " + scheme);
        }

        String[] subPaths = parsePath(tunnelIdURI.getPath());
        String account = subPaths[0];
        String instance = subPaths[1];

        String locationId = null;
        String landscapeDomain = null;

        String authority = tunnelIdURI.getAuthority();

        if (!StringUtil.isNullOrEmpty(authority)) {
            String[] subAuthorities = parseAuthority(authority);

            if (subAuthorities.length == 1) {
                landscapeDomain = subAuthorities[0];
            } else {
                locationId = subAuthorities[0];
                landscapeDomain = subAuthorities[1];
            }
        }

        // Only the scheme is lower-cased, using Locale.ROOT so the result does not depend on the
        // default locale; account, instance and the authority parts keep their case.
        return new ForwardingTunnelIdModel(scheme.toLowerCase(Locale.ROOT), account, instance, locationId, landscapeDomain);
    }

    private static URI parseTunnelIdToURI(String tunnelId) {
        AssertionUtil.assertNotEmpty(tunnelId, String.format("Provided %s cannot be null or empty", "tunnelId"));

        try {
            return new URI(tunnelId);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("Unable to parse tunnelId " + tunnelId, e);
        }
    }

    private static String[] parsePath(String path) {
        // Only one leading slash is stripped. /acc/inst/ is still accepted because split drops
        // trailing empty strings, while /acc or /a/b/c fail the count check.
        String denormalizedPath = path.startsWith(SLASH) ? path.substring(1) : path;
        String[] subPaths = denormalizedPath.split(SLASH);

        if (subPaths.length != 2) {
            throw new IllegalArgumentException("Invalid path " + path);
        }

        return subPaths;
    }

    private static String[] parseAuthority(String authority) {
        String[] subAuthorities = authority.split(AT_SIGN);

        int subAuthoritiesCount = subAuthorities.length;

        // a@b@c splits into three parts and fails here; loc@ splits into one part, because the
        // trailing empty string is dropped, and fails the next check.
        if (subAuthoritiesCount < 1 || subAuthoritiesCount >= 3) {
            throw new IllegalArgumentException("Invalid authority " + authority);
        }

        if (authority.contains(AT_SIGN) && subAuthoritiesCount != 2) {
            throw new IllegalArgumentException("Invalid authority " + authority);
        }

        return subAuthorities;
    }
}
