/*
 * Limits the mail token service key store check to six Cloud Foundry OAuth2 authentication types:
 * checkAllowedAuthentication accepts only exact, case-sensitive matches.
 */
package com.sap.core.connectivity.apiext.validation.cf.validators.mail;

import com.sap.core.connectivity.apiext.validation.validators.common.TokenServiceKeyStoreUtilMAIL;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public class CfTokenServiceKeyStoreUtilMAIL extends TokenServiceKeyStoreUtilMAIL {

    // type of authentication for key store related properties check
    private static final Set<String> ALLOWED_AUTHENTICATION_TYPES = new HashSet<String>(6);
    static {
        // Leaves out OAuth2AuthorizationCode, OAuth2TechnicalUserPropagation and SAMLAssertion,
        // which CfHttpConstants accepts, so those types return false here.
        Collections.addAll(ALLOWED_AUTHENTICATION_TYPES, new String[] {
                "OAuth2SAMLBearerAssertion", "OAuth2ClientCredentials",
                "OAuth2JWTBearer", "OAuth2Password",
                "OAuth2UserTokenExchange", "OAuth2RefreshToken"
        });
    }

    public CfTokenServiceKeyStoreUtilMAIL(Properties p, String keyStoreProperty, ViolationType keyStorePropertyRedundant) {
        super(p, keyStoreProperty, keyStorePropertyRedundant);
    }

    @Override
    protected boolean checkAllowedAuthentication(final String type) {
        // A null type returns false, because no null entry was ever added to the set.
        return ALLOWED_AUTHENTICATION_TYPES.contains(type);
    }
}
