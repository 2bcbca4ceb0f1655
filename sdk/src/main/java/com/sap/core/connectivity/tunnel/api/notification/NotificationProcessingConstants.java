/*
 * Gathers the string constants used when processing notification messages: one owner value, a
 * series of PROPERTY_ names in camelCase, and one dotted KEY_ name. The interface declares no
 * methods, so code uses it only to read these values. Because each one is a compile-time String
 * constant, classes that reference it embed its value, so changing a value needs those classes
 * recompiled.
 */
package com.sap.core.connectivity.tunnel.api.notification;

/**
 * Constants relevant for the processing of notification messages.
 *
 */
public interface NotificationProcessingConstants {

	public static final String OWNER = "notification";

	public static final String PROPERTY_CLIENT_ID = "clientId";

	public static final String PROPERTY_TUNNEL_ID = "tunnelId";

	public static final String PROPERTY_CONNECTION_ID = "connectionId";

	public static final String PROPERTY_TUNNEL_CONNECTION_UPGRADE_PROTOCOL = "tunnelConnectionUpgradeProtocol";

	public static final String PROPERTY_PROVIDER_ACCOUNT = "providerAccount";

	public static final String PROPERTY_PROVIDER_APPLICATION = "providerApplication";

	public static final String PROPERTY_PROVIDER_APPLICATION_TYPE = "providerApplicationType";

	public static final String PROPERTY_POOL_NAME = "poolName";

	public static final String PROPERTY_HOST_IDENTIFIER = "hostIdentifier";

	/**
	 * The value spells out vmCertificateFingerprint, so it does not match the shortened constant
	 * name.
	 */
	public static final String PROPERTY_VM_CERT_FINGERPRINT = "vmCertificateFingerprint";

	public static final String PROPERTY_PATH = "path";

	public static final String PROPERTY_ROUTING_INFORMATION = "routingInformation";

	public static final String PROPERTY_S4HANA_HOST = "s4hanaHost";

	public static final String PROPERTY_S4HANA_PORT = "s4hanaPort";

	/**
	 * The value is plain message, not errorMessage as the constant name suggests.
	 */
	public static final String PROPERTY_ERROR_MESSAGE = "message";

	public static final String PROPERTY_TRUST_CONFIGURATION = "trustConfiguration";

	public static final String PROPERTY_FORWARDING_TUNNEL_ENDPOINT = "forwardingTunnelEndpoint";

	public static final String PROPERTY_FORWARDING_TUNNEL_ATTRIBUTES = "forwardingTunnelAttributes";

	public static final String PROPERTY_FORWARDING_TUNNEL_PROTOCOL = "forwardingTunnelProtocol";

	public static final String PROPERTY_BACKEND_HOST = "backendHost";

	public static final String PROPERTY_BACKEND_PORT = "backendPort";

	public static final String PROPERTY_BACKEND_RESOURCE = "backendResource";

	public static final String PROPERTY_USER_ID = "userId";

	/**
	 * The value is cloudSystems; the JSON suffix appears only in the constant name.
	 */
	public static final String PROPERTY_CLOUD_SYSTEMS_JSON = "cloudSystems";

	public static final String PROPERTY_EXPIRING_CA_INFO = "expiringConnectivityCa";

	/**
	 * Unlike the PROPERTY_ constants, this key uses a dotted lowercase form.
	 */
	public static final String KEY_CONNECTIVITY_REVOKED_CA_INFO = "connectivity.tunnel.revoked.ca.info";
}
