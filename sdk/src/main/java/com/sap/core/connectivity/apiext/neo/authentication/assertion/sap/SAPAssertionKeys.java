package com.sap.core.connectivity.apiext.neo.authentication.assertion.sap;

/**
 * Holds the keys for the properties used in the destination configuration for
 * defining the configuration of the SAP SSO 2 assertion provider.
 */
public interface SAPAssertionKeys {
	/** The SID of the ticket issuer */
	public static final String ISSUER_SID = "IssuerSID";

	/** The client of the ticket issuer */
	public static final String ISSUER_CLIENT = "IssuerClient";

	/** The client of the ticket recipient */
	public static final String RECIPIENT_CLIENT = "RecipientClient";

	/** The ticket's recipient SID */
	public static final String RECIPIENT_SID = "RecipientSID";

	/** The Base64-encoded X.509 certificate */
	public static final String CERTIFICATE = "Certificate";

	/** The Base64-encoded PKCS#8 digital signature key in DER encoding. */
	public static final String SIGNING_KEY = "SigningKey";

	/** The system user */
	public static final String SYSTEM_USER = "SystemUser";

	/**
	 * The value of the "Authentication" property which MUST be
	 * set to 'SAPAssertionSSO' to define an SAPAssertionSSO-type destination.
	 */
	public static final String AUTHENTICATION = "SAPAssertionSSO";
}
