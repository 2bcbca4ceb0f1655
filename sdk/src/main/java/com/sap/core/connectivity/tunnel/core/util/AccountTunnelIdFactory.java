package com.sap.core.connectivity.tunnel.core.util;

import com.sap.core.connectivity.spi.util.AssertionUtil;

import io.netty.util.internal.StringUtil;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Provides methods for creating tunnelId.
 */
public final class AccountTunnelIdFactory {

    private static final Logger LOGGER = LogManager.getLogger(AccountTunnelIdFactory.class);

    private static final String SLASH = "/";

    private AccountTunnelIdFactory() {
    }

    /**
     * Creates tunnelId from the given account.
     *
     * @param account the account name
     * @return The tunnelId with scheme: "account", region empty and the given account as path.
     */
    public static String createTunnelId(String account) {
        return createTunnelId(account, null);
    }

    /**
     * Creates tunnelId from the given account and locationId.
     *
     * @param account    the account name
     * @param locationId the locationId
     * @return The tunnelId with scheme: "account", region empty and the given account and locationId as path.
     */
    public static String createTunnelId(String account, String locationId) {
        return createTunnelId(account, locationId, null);
    }

    /**
     * Creates tunnelId from the given account, locationId and regionHost.
     *
     * @param account    The account name.
     * @param locationId The locationId. Can be {@code null}.
     * @param regionHost The region host. Can be {@code null}.
     * @return The tunnelId with specified scheme, host and path.
     */
    public static String createTunnelId(String account, String locationId, String regionHost) {
        // Only account is mandatory; locationId and regionHost may be null.
        AssertionUtil.assertNotEmpty(account, String.format("Provided %s cannot be null or empty", "account"));

        String newRegionHost = regionHost == null ? "" : regionHost;

        // The path always starts with a slash, which the URI constructor requires whenever a host
        // is present.
        String path = createUriPath(account, locationId);
        try {
            String tunnelId = new URI("account", newRegionHost, path, null).toString();

            LOGGER.debug("Created tunnelId {}", tunnelId);

            return tunnelId;
        } catch (URISyntaxException ex) {
            // Wraps the checked exception so callers only see unchecked argument errors.
            throw new IllegalArgumentException("Unable to create tunnelId", ex);
        }
    }

    private static String createUriPath(String account, String locationId) {
        // The capacity hint ignores locationId; the builder grows if one is appended.
        StringBuilder builder = new StringBuilder(account.length() + SLASH.length());

        builder.append(SLASH);
        builder.append(account);

        // A null or empty locationId leaves the path as just the account.
        if (!StringUtil.isNullOrEmpty(locationId)) {
            builder.append(SLASH);
            builder.append(locationId);
        }

        return builder.toString();
    }

}
