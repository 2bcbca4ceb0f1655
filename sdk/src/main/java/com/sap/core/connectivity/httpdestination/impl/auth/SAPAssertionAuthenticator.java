/*
 * Declares the attribute rules for the authenticator whose type string is SAPAssertionSSO. It
 * names seven attribute keys, accepts all seven and requires every one except SystemUser. Each
 * populate hook adds names to the collection it is handed.
 */
package com.sap.core.connectivity.httpdestination.impl.auth;

import com.sap.core.connectivity.httpdestination.common.HttpDestinationInfo;

import java.util.Collection;

public class SAPAssertionAuthenticator extends AbstractAuthenticator {
    public static final String ISSUER_SID = "IssuerSID";
    public static final String ISSUER_CLIENT = "IssuerClient";

    public static final String RECIPIENT_CLIENT = "RecipientClient";
    public static final String RECIPIENT_SID = "RecipientSID";

    public static final String CERTIFICATE = "Certificate";
    public static final String SIGNING_KEY = "SigningKey";

    public static final String SYSTEM_USER = "SystemUser";

    public SAPAssertionAuthenticator() {
        super();
    }

    @Override
    public String getType() {
        // This string is also the key AuthenticatorConfigurator uses to pick a configurator. There
        // it maps to the default configurator, which sets up only a trust store for HTTPS or a
        // connection manager for plain HTTP.
        return "SAPAssertionSSO";
    }

    /**
     * Every constant declared above is accepted, including SystemUser.
     */
    @Override
    protected void populateAcceptedAttributeNames(Collection<String> acceptedAttributeNames) {
        acceptedAttributeNames.add(ISSUER_SID);
        acceptedAttributeNames.add(ISSUER_CLIENT);
        acceptedAttributeNames.add(RECIPIENT_CLIENT);
        acceptedAttributeNames.add(RECIPIENT_SID);
        acceptedAttributeNames.add(CERTIFICATE);
        acceptedAttributeNames.add(SIGNING_KEY);
        acceptedAttributeNames.add(SYSTEM_USER);
    }

    /**
     * SYSTEM_USER is the only accepted name left out here, so a destination may omit it while
     * every other attribute must be present.
     */
    @Override
    protected void populateRequiredAttributeNames(Collection<String> requiredAttributeNames) {
        requiredAttributeNames.add(ISSUER_SID);
        requiredAttributeNames.add(ISSUER_CLIENT);
        requiredAttributeNames.add(RECIPIENT_CLIENT);
        requiredAttributeNames.add(RECIPIENT_SID);
        requiredAttributeNames.add(CERTIFICATE);
        requiredAttributeNames.add(SIGNING_KEY);
    }

    @Override
    public void validateDestinationProperties(HttpDestinationInfo destinationInfo) {
        throw new UnsupportedOperationException();
    }
}
