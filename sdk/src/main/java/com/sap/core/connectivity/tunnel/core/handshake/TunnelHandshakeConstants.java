/*
 * Shared string and number constants for the tunnel handshake: the URL path segment, HTTP header
 * and cookie names, cloud environment names, ABAP configuration keys and the protocol versions
 * each side supports. Fields of an interface are implicitly public, static and final, so the
 * modifiers written here change nothing.
 */
package com.sap.core.connectivity.tunnel.core.handshake;

public interface TunnelHandshakeConstants
{
	//Tunnel paths
	static final String CONNECTIVITY = "connectivity";
	static final String WEBSOCKET = "websocket";
	static final String UNDEFINED = "undefined";
	/**
	 * Built from CONNECTIVITY with a leading slash, so it resolves to "/connectivity".
	 */
	static final String PATH = "/" + CONNECTIVITY;



	//Tunnel headers
	static final String HEADER_TUNNEL_ID = "X-Connectivity-Tunnel-Id";
	static final String HEADER_CLIENT_ID = "X-Connectivity-Client-Id";
	static final String HEADER_POOL_NAME = "X-Connectivity-Pool";
	static final String HEADER_FORWARDED_CLIENT_CERT = "X-Forwarded-Client-Cert";
	static final String COOKIE_V = "cookie_v";

	//Configuration headers
	static final String HEADER_HOST_IP = "X-Connectivity-Host-Ip";
	static final String HEADER_CLOUD_ENVIRONMENT = "X-Connectivity-Cloud-Environment";

	// Environment specific
	static final String HEADER_S4HANA_INSTANCE_ID = "X-Connectivity-S4HANA-Instance-Id";
	static final String HEADER_S4HANA_HOST = "X-Connectivity-S4HANA-Host";
	static final String HEADER_S4HANA_PORT = "X-Connectivity-S4HANA-Port";
	// Constants
	static final String ENVIRONMENT_HCP = "HCP";
	static final String ENVIRONMENT_S4HANA = "S4HANA";

	/**
	 * Points at the HCP constant, so the default is the string "HCP".
	 */
	static final String DEFAULT_ENVIRONMENT = ENVIRONMENT_HCP;

	// abaps configuration properties supported
	static final String ABAP_VIRTUAL_HOST = "abapVirtualHost";
	/**
	 * Ends in "=", so a value can be appended straight after it to form a query string.
	 */
	static final String WEB_DISPATCHER_REQUEST_QUERY = "?sap-connagent=";
	/**
	 * Held as the string "0", not a number, like the other values here.
	 */
	static final String ABAP_VIRTUAL_PORT = "0";

	//Version list for tunnel messages
	static final int[] TUNNEL_CLIENT_SUPPORTED_VERSIONS = { 1 };
	static final int[] TUNNEL_SERVER_SUPPORTED_VERSIONS = { 1 };
	static final String HEADER_TUNNEL_VERSION = "X-Tunnel-Version";
	static final String HEADER_CLIENT_CERT = "CLIENT_CERT";

	//User/Tunnel info headers
	static final String HEADER_CALLER_VM_CERT = "SSL_CLIENT_CERT";
	static final String HEADER_VM_APPLICATION = "X-Tunnel-Vm-Application";
	static final String HEADER_VM_IDENTIFIER = "X-Tunnel-Vm-Identifier";
	static final String HEADER_VM_FINGERPRINT = "X-Tunnel-Vm-Fingerprint";
	
	//Protocol for Payload tracing
	static final String HEADER_TUNNEL_PROTOCOL = "TUNNEL_PROTOCOL";
	 
}
