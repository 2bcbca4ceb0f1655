/*
 * Defines Cloud Foundry values for HTTP destinations on top of HttpConstants: authentication type
 * names, token service URL type values, key store source values, proxy types, and extension sets
 * that extend the inherited key store and trust store sets with pem. Static initializers fill
 * every set once, when the class is first initialized. Membership in these HashSets is by exact,
 * case-sensitive string equality.
 */
package com.sap.core.connectivity.apiext.validation.cf.validators.http.consts;

import com.sap.core.connectivity.apiext.validation.validators.http.consts.HttpConstants;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class CfHttpConstants extends HttpConstants {

    // values for type of authentication
    public static final String OAUTH_2_JWT_BEARER = "OAuth2JWTBearer";
    public static final String OAUTH_2_PASSWORD = "OAuth2Password";
    public static final String OAUTH_2_USER_TOKEN_EXCHANGE = "OAuth2UserTokenExchange";
    public static final String OAUTH_2_REFRESH_TOKEN = "OAuth2RefreshToken";
    public static final String OAUTH_2_AUTHORIZATION_CODE = "OAuth2AuthorizationCode";
    public static final String OAUTH_2_TECHNICAL_USER_PROPAGATION = "OAuth2TechnicalUserPropagation";
    public static final String SAML_ASSERTION = "SAMLAssertion";

    // token service URL type related
    public static final String TOKEN_SERVICE_URL_TYPE = "tokenServiceURLType";
    public static final String TOKEN_SERVICE_URL_TYPE_DEDICATED = "Dedicated";
    public static final String TOKEN_SERVICE_URL_TYPE_COMMON = "Common";
    /**
     * Matches one placeholder in braces and captures its text: in a{tenant}b the match is {tenant}
     * and group 1 is tenant; [^}]+ needs at least one character, so {} does not match.
     */
    public static final String COMMON_TENANT_URL_REGEX = "\\{([^}]+)\\}"; // "{" + group + "}"

    // store source related
    public static final String KEY_STORE_SOURCE = "KeyStore.Source";
    public static final String STORE_SOURCE_CLIENT_PROVIDED = "ClientProvided";
    public static final String STORE_SOURCE_DESTINATION_SERVICE = "DestinationService";

    // key store file related
    public static final String PEM_EXTENSION = "pem";

    // supported proxy types
    public static final String PROXY_TYPE_PRIVATE_LINK = "PrivateLink";

    // allowed values for type of proxy
    public static final Set<String> ALLOWED_PROXY_TYPES = new HashSet<String>();
    static{
        Collections.addAll(ALLOWED_PROXY_TYPES, "Internet", "OnPremise", PROXY_TYPE_PRIVATE_LINK);
    }

    public static Set<String> allowedTypesOfAuthentication = new HashSet<String>();
    static {
        // Fourteen values: seven literals here and seven taken from the constants above, so
        // changing one of those constants also changes what is accepted.
        Collections.addAll(allowedTypesOfAuthentication, new String[] {
                "NoAuthentication", "BasicAuthentication",
                "ClientCertificateAuthentication", "SAPAssertionSSO",
                "PrincipalPropagation", "OAuth2SAMLBearerAssertion", "OAuth2ClientCredentials",
                OAUTH_2_JWT_BEARER, OAUTH_2_PASSWORD, OAUTH_2_USER_TOKEN_EXCHANGE, OAUTH_2_REFRESH_TOKEN,
                OAUTH_2_AUTHORIZATION_CODE, OAUTH_2_TECHNICAL_USER_PROPAGATION, SAML_ASSERTION
        });
    }

    // allowed values for source of the store
    public static final Set<String> allowedStoreSourceTypes = new HashSet<String>();
    static {
        Collections.addAll(allowedStoreSourceTypes, new String[] {
                STORE_SOURCE_CLIENT_PROVIDED, STORE_SOURCE_DESTINATION_SERVICE});
    }

    // supported key store extensions
    public static final Set<String> allowedKeyStoreExtensionsCf = new HashSet<String>();
    static {
        // Copies the inherited allowedKeyStoreExtensions as they stand when this class initializes
        // (the superclass initializes first), then adds pem; entries added to the parent set later
        // are not seen here.
        allowedKeyStoreExtensionsCf.addAll(allowedKeyStoreExtensions);
        allowedKeyStoreExtensionsCf.add(PEM_EXTENSION);
    }

    // supported trust store extensions
    public static final Set<String> allowedTrustStoreExtensionsCf = new HashSet<String>();
    static {
        // Same copy-then-add steps as the key store set, starting from the inherited
        // allowedTrustStoreExtensions.
        allowedTrustStoreExtensionsCf.addAll(allowedTrustStoreExtensions);
        allowedTrustStoreExtensionsCf.add(PEM_EXTENSION);
    }
}
