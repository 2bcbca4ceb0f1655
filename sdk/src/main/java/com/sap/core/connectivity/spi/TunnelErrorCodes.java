/*
 * Enumerates tunnel error codes, each pairing a numeric value with a short description; fromValue
 * maps a received number back to its constant and toString renders both together.
 */
package com.sap.core.connectivity.spi;

public enum TunnelErrorCodes {

    UNKNOWN(0, "unknown"),
    INTERNAL_ERROR(100, "internal error"),
    NO_CHANNELS_AVAILABLE(101, "no channels available"),
    NO_TUNNELS_SUBSCRIBED(102, "no tunnels subscribed"),
    OPEN_TUNNEL_AUTHENTICATION_FAILED(103, "open tunnel authentication failed"),
    NO_HOST_MAPPING(200, "no host mapping"),
    RESOURCE_FORBIDDEN(201, "resource forbidden"),
    UNABLE_TO_OPEN_CONNECTION_TO_BACKEND(202, "unable to open connection to backend"),
    SSO_TOKEN_VALIDATION_FAILED_OR_SESSION_EXPIRED(203, "sso token validation failed or session expired"),
    UNABLE_TO_GENERATE_AUTH_TOKEN(204, "unable to generate auth token"),
    CONNECTION_CLOSED_BY_BACKEND(300, "connection closed by backend"),
    INVALID_BACKEND_RESPONSE(301, "invalid backend response"),
    CONNECTION_CLOSED_BY_BACKEND_DURING_PROCESSING(302, "connection closed by backend during processing"),
    INVALID_BACKEND_SSL_HANDSHAKE(303, "invalid backend ssl handshake"),
    INVALID_REQUEST(400, "invalid request"),
    UNABLE_TO_UPGRADE_CONNECTION_TO_BACKEND(500, "unable to upgrade connection to backend"),
    FORWARDING_TUNNEL_INVALID_USER(1000, "forwarding tunnel username differ"),
    INVALID_LDAP_PROTOCOL(2000, "invalid ldap protocol");

    private final int errorCode;
    private final String errorDescription;

    private TunnelErrorCodes(int errorCode, String errorDescription) {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    public int value() {
        return errorCode;
    }

    public String description() {
        return errorDescription;
    }

    /**
     * Scans every constant in declaration order and compares by number, so fromValue(202) returns
     * UNABLE_TO_OPEN_CONNECTION_TO_BACKEND.
     */
    public static TunnelErrorCodes fromValue(int errorCodeValue) {
        for (TunnelErrorCodes errorCode : values()) {
            if (errorCode.value() == errorCodeValue) {
                return errorCode;
            }
        }

        // Any number not assigned to a constant, such as 999, yields UNKNOWN instead of throwing;
        // fromValue(0) also returns UNKNOWN, since that is its own value.
        return UNKNOWN;
    }

    @Override
    public String toString() {
        // OPEN_TUNNEL_AUTHENTICATION_FAILED, for example, prints as "103 (open tunnel
        // authentication failed)".
        return String.format("%d (%s)", errorCode, errorDescription);
    }
}
