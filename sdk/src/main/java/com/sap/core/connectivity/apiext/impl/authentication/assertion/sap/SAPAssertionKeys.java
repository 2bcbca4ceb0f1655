package com.sap.core.connectivity.apiext.impl.authentication.assertion.sap;

/**
 * Interface that contains the names of the keys in the DestinationConfiguration object used to
 * create a {@link SAPAssertionProvider}
 *
 */
public interface SAPAssertionKeys {
    public static final String ISSUER_SID = "IssuerSID";
    public static final String ISSUER_CLIENT = "IssuerClient";
    public static final String RECIPIENT_CLIENT = "RecipientClient";
    public static final String RECIPIENT_SID = "RecipientSID";
    public static final String CERTIFICATE = "Certificate";
    public static final String SIGNING_KEY = "SigningKey";
    public static final String SYSTEM_USER = "SystemUser";
	/**
	 * Unlike the other constants, this is the expected value of the "Authentication" property, not
	 * a property name.
	 */
	public static final String AUTHENTICATION = "SAPAssertionSSO";
}
