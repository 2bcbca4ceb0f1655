package com.sap.cloud.security.oauth2.loginmodule.oidc;

import com.sap.cloud.security.servlet.TokenAuthenticationResult;

/**
 * Checks OpenID Connect tokens for a login module.
 */
public interface CFOIDCTokenAuthenticationService {

	TokenAuthenticationResult validate(Token token);
}
