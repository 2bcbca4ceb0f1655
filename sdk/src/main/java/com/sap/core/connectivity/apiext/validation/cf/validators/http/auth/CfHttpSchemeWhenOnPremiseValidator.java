/*
 * Rejects a destination whose ProxyType is OnPremise unless both URL and tokenServiceURL use the
 * http scheme; with any other ProxyType there is no violation. The violation type is chosen by the
 * caller at construction, while the message text is the same for every instance.
 */
package com.sap.core.connectivity.apiext.validation.cf.validators.http.auth;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.net.URI;
import java.util.Properties;

public class CfHttpSchemeWhenOnPremiseValidator extends Validator {

    /**
     * Only this exact lowercase form is replaced; any other brace placeholder, such as
     * {subdomain}, still makes parsing fail and the URL count as not http.
     */
    private static final String TENANT_PLACEHOLDER = "{tenant}";
    // Workaround for java class uri which does not support uri with {variable} in url
    private static final String TENANT_PLACEHOLDER_URI_COMPATIBLE = "(tenant)";

    private final ViolationType violationType;

    public CfHttpSchemeWhenOnPremiseValidator(final ViolationType violationType) {
        this.violationType = violationType;
    }

    @Override
    protected ViolationSet proceedValidation(final Properties properties) {
        // The ProxyType check runs first, so the URLs are parsed only for OnPremise destinations.
        if (proxyTypeIsOnPremise(properties) && hasInvalidUriScheme(properties)) {
            final String message = Messages.getMessage(properties, "ProxyTypeNotValidInCombinationWith", "OnPremise", "http", "URL", "tokenServiceURL");
            return ViolationSet.singleton(violationType, message, Severity.ERROR);
        } else {
            return ViolationSet.emptyViolationSet();
        }
    }

    private static boolean proxyTypeIsOnPremise(final Properties properties) {
        // The value is trimmed but compared case-sensitively, so "onpremise" is not treated as
        // OnPremise.
        if (properties.containsKey("ProxyType")
                && properties.getProperty("ProxyType").trim().equals("OnPremise")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Check if URL or tokenServiceURL doesn't specify http.
     */
    private static boolean hasInvalidUriScheme(final Properties properties) {
        // Either property being absent, unparsable or using another scheme such as https makes
        // this true, so both must be http for the destination to pass.
        return !schemeIsHttp(properties.getProperty("URL"))
                || !schemeIsHttp(properties.getProperty("tokenServiceURL"));
    }

    /**
     * Check whether passed URI specifies http.
     */
    private static boolean schemeIsHttp(String urlValue) {
        try {
            // replace {tenant} with something keeping URI compatibility
            urlValue = urlValue.replace(TENANT_PLACEHOLDER, TENANT_PLACEHOLDER_URI_COMPATIBLE);
            final URI uri = new URI(urlValue);

            final String scheme = uri.getScheme();
            return scheme.equalsIgnoreCase("http");
        } catch (final Exception e) {
            // a missing or unparsable URL counts as not http
            return false;
        }
    }
}
