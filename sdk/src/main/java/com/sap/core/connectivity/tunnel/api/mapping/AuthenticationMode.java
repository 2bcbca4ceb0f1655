package com.sap.core.connectivity.tunnel.api.mapping;

/**
 * The available authentication modes for a host mapping.
 */
public enum AuthenticationMode {

	/**
	 * No authentication.
	 */
	NONE,

	/**
	 * No authentication, with a local certificate.
	 */
	NONE_CERTIFICATE_LOCAL,

	/**
	 * Authentication by an X.509 client certificate.
	 */
	X509_CERTIFICATE,

	/**
	 * Authentication by a local X.509 client certificate.
	 */
	X509_CERTIFICATE_LOCAL,

	/**
	 * Authentication by a Kerberos token.
	 */
	KERBEROS,

}
