package com.sap.core.connectivity.apiext.cloud.javaweb.authentication.assertion.sap;

/**
 * Property keys, related to SAP assertion, used in the destination
 * configuration.
 * 
 */
public interface SAPAssertionKeys {

	/** SID of the system that will create the assertion. **/
	String ISSUER_SID = "IssuerSID";

	/** SAP client of the system that will create the assertion. **/
	String ISSUER_CLIENT = "IssuerClient";

	/** SAP client of the system which the created assertion is sent to. **/
	String RECIPIENT_CLIENT = "RecipientClient";

	/** SID of the system which the created assertion is sent to. **/
	String RECIPIENT_SID = "RecipientSID";

	/** Certificate corresponding to the {@link #SIGNING_KEY}. **/
	String CERTIFICATE = "Certificate";

	/** Private key used to sign the created assertion. **/
	String SIGNING_KEY = "SigningKey";

	/** User to be 'mapped' to the assertion. **/
	String SYSTEM_USER = "SystemUser";

	/**
	 * SAP specific authentication type that supports single sign-on using
	 * assertion.
	 **/
	String AUTHENTICATION = "SAPAssertionSSO";
}
