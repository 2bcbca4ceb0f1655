/*
 * Shared constants for the tunnel protocol: integer codes that tell packet kinds apart, and string
 * keys for packet properties, such as the tunnel id and connection protocol that the forwarding
 * proxy handler puts into its open-connection properties.
 */
package com.sap.core.connectivity.tunnel.core.impl.protocol;

public interface SystemProcessingConstants {

	public static final String SYSTEM_OWNER = "system";
	/**
	 * The packet type codes are the distinct integers 1 to 5, and each one identifies exactly one
	 * packet kind, so no two may share a value.
	 */
	public static final int OPEN_CONNECTION_PACKET_TYPE = 1;
	public static final int CLOSE_CONNECTION_PACKET_TYPE = 2;
	public static final int PAYLOAD_PACKET_TYPE = 3;
	public static final int ERROR_PACKET_TYPE = 4;
	public static final int OPEN_CONNECTION_RESPONSE_PACKET_TYPE = 5;

	/**
	 * Keys are plain property names, so the side that writes a property and the side that reads it
	 * must use the same string.
	 */
	public static final String PROPERTY_REQUEST_ID = "requestId";
	public static final String PROPERTY_RESPONSE_ID = "responseId";
	public static final String PROPERTY_TUNNEL_ID = "tunnelId";
	public static final String PROPERTY_DESTINATION_HOST = "host";
	public static final String PROPERTY_DESTINATION_PORT = "port";
	public static final String PROPERTY_CONNECTION_PROTOCOL = "connectionProtocol";

	public static final String PROPERTY_ERROR_CODE = "errorCode";
	public static final String PROPERTY_ERROR_MESSAGE = "errorMessage";

	public static final String PROPERTY_TUNNEL_CHANNEL_ID="tunnelChannelId";

	// SSO related constants
	public static final String PROPERTY_SSO_TOKEN = "ssoToken";
	public static final String PROPERTY_SSO_TOKEN_TYPE = "ssoTokenType";
	public static final String PROPERTY_SSO_SESSION_ID = "ssoSessionId";
	public static final String PROPERTY_SSO_SESSION_EXPIRATION = "ssoSessionExpiration";
}
