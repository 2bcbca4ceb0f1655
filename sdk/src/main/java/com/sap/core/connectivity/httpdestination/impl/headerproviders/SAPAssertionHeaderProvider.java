/*
 * Sends the ticket from an SAPAssertionProvider as a cookie named MYSAPSSO2. Token fetching and
 * failure handling come from the abstract base class, and this class only formats the header. The
 * public property-name constants (IssuerSID, SigningKey and the rest) are not referenced in this
 * class.
 */
package com.sap.core.connectivity.httpdestination.impl.headerproviders;

import com.sap.core.connectivity.apiext.impl.authentication.assertion.sap.SAPAssertionProvider;
import com.sap.core.connectivity.destinations.configuration.ConfigurationProvider;

import java.util.Properties;

import org.apache.http.HttpRequest;

public class SAPAssertionHeaderProvider extends AbstractAssertionHeaderProvider {

    public static final String ISSUER_SID = "IssuerSID";
    public static final String ISSUER_CLIENT = "IssuerClient";
    public static final String RECIPIENT_CLIENT = "RecipientClient";
    public static final String RECIPIENT_SID = "RecipientSID";
    public static final String CERTIFICATE = "Certificate";
    public static final String SIGNING_KEY = "SigningKey";
    public static final String SYSTEM_USER = "SystemUser";

    /**
     * addHeader appends a separate Cookie header instead of merging into an existing one. Example:
     * token "T" produces "Cookie: MYSAPSSO2=T".
     */
    public static final String ASSERTION_HEADER_KEY = "Cookie";
    public static final String ASSERTION_HEADER_PREFIX = "MYSAPSSO2=";

    public SAPAssertionHeaderProvider(ConfigurationProvider configurationProvider, Properties destinationProperties, String configurationLevel) {
        this(new SAPAssertionProvider(configurationProvider, destinationProperties, configurationLevel));
    }

    protected SAPAssertionHeaderProvider(final SAPAssertionProvider sapAssertionProvider) {
        super(sapAssertionProvider);
    }

    @Override
    protected void injectHeaders(HttpRequest request, final String assertionToken) {
        request.addHeader(ASSERTION_HEADER_KEY, ASSERTION_HEADER_PREFIX + assertionToken);
    }

}
