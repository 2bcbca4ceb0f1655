package com.sap.cloud.security.oauth2.loginmodule.oidc;

import com.sap.cloud.security.config.OAuth2ServiceConfiguration;
import com.sap.core.jpaas.security.utils.servlet.http.HttpServletRequest;
import com.sap.core.jpaas.security.utils.servlet.http.HttpServletResponse;

/**
 * An OpenID Connect token to check, with the request and response it came with and the identity
 * service that issued it.
 */
public interface Token {

	OAuth2ServiceConfiguration configuration();

	HttpServletRequest request();

	HttpServletResponse response();

	/** The token, with or without "Bearer ". */
	String value();
}
