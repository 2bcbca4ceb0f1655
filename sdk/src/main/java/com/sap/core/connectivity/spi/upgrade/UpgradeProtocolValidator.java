package com.sap.core.connectivity.spi.upgrade;

import com.sap.core.connectivity.spi.ConnectionProtocol;

/**
 * Validator for upgrade protocols.
 *
 * @see com.sap.core.connectivity.spi.upgrade.UpgradeResponseHandler#protocolValidator
 * @see com.sap.core.connectivity.spi.upgrade.UpgradeRequestHandler#protocolValidator
 */
public abstract class UpgradeProtocolValidator {

    /**
     * Validates a given protocol.
     *
     * @param protocol the connection protocol as string
     */
    public final boolean isValid(final String protocol) {
        // Any IllegalArgumentException, whether from parsing or from isAllowed, makes the protocol
        // invalid. Other exceptions propagate to the caller.
        final ConnectionProtocol connectionProtocol;
        try {
            connectionProtocol = parseConnectionProtocol(protocol);
            return isAllowed(connectionProtocol, protocol);
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }

    /**
     * Parses the protocol into an enum value.
     *
     * @param protocol the connection protocol as string
     * @return enum value
     * @throws IllegalArgumentException parsing error
     */
    protected ConnectionProtocol parseConnectionProtocol(final String protocol) {
        // Enum.valueOf needs an exact, case-sensitive constant name. An unknown name throws
        // IllegalArgumentException, and a null name throws NullPointerException.
        return ConnectionProtocol.valueOf(protocol);
    }

    /**
     * Checks if a protocol is allowed or not.
     *
     * @param connectionProtocol the protocol as enum value
     * @param protocol the protocol as string
     */
    protected abstract boolean isAllowed(ConnectionProtocol connectionProtocol, String protocol);
}
