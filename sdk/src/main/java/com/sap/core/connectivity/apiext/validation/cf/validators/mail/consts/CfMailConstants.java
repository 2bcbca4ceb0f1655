/*
 * Holds the mail destination constants for the Cloud Foundry variant and adds them to those
 * inherited from MailConstants. These are four OAuth2 authentication type names, the set of
 * accepted proxy types and the set of accepted authentication types. Both sets are filled once in
 * static initializers, and the four named OAuth2 constants are reused inside the authentication
 * set.
 */
package com.sap.core.connectivity.apiext.validation.cf.validators.mail.consts;

import com.sap.core.connectivity.apiext.validation.validators.mail.consts.MailConstants;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class CfMailConstants extends MailConstants
{
    public static final String OAUTH_2_JWT_BEARER = "OAuth2JWTBearer";
    public static final String OAUTH_2_PASSWORD = "OAuth2Password";
    public static final String OAUTH_2_USER_TOKEN_EXCHANGE = "OAuth2UserTokenExchange";
    public static final String OAUTH_2_REFRESH_TOKEN = "OAuth2RefreshToken";

    /**
     * Built with capacity three for the three proxy type names added in the block below; the
     * reference is final, but the set itself is a plain HashSet.
     */
    public static final Set<String> ALLOWED_PROXY_TYPES;
    static
    {
        ALLOWED_PROXY_TYPES = new HashSet<>(3);
        Collections.addAll(ALLOWED_PROXY_TYPES, "Internet", "OnPremise", "PrivateLink");
    }

    /**
     * Holds nine authentication type names: five given as literals and four taken from the
     * OAUTH_2_* constants above.
     */
    public static Set<String> ALLOWED_TYPES_OF_AUTHENTICATION;
    static
    {
        ALLOWED_TYPES_OF_AUTHENTICATION = new HashSet<>();
        Collections.addAll(ALLOWED_TYPES_OF_AUTHENTICATION, "NoAuthentication", "BasicAuthentication", "OAuth2SAMLBearerAssertion",
                "OAuth2ClientCredentials", OAUTH_2_JWT_BEARER, OAUTH_2_PASSWORD, OAUTH_2_USER_TOKEN_EXCHANGE, OAUTH_2_REFRESH_TOKEN, "OAuth2AuthorizationCode");
    }

}
