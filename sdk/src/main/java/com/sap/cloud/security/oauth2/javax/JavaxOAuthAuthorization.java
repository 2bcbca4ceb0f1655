/*
 * Adapts javax servlet requests to the platform-neutral OAuth authorization checks. Each
 * HttpServletRequest is wrapped in a JavaxHttpServletRequest and the call goes to one
 * DefaultOAuthAuthorization, which is held for the object's lifetime. Overloads that take only
 * scopes need no request and are forwarded unchanged, so the delegate alone decides where the
 * token comes from in that case.
 */
package com.sap.cloud.security.oauth2.javax;

import com.sap.cloud.security.oauth2.OAuthAuthorization;
import com.sap.cloud.security.oauth2.OAuthSystemException;
import com.sap.cloud.security.oauth2.impl.DefaultOAuthAuthorization;
import com.sap.core.jpaas.security.utils.javax.JavaxHttpServletRequest;

import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * javax based OAuth2 authorization, delegating to {@link DefaultOAuthAuthorization}.
 * 
 */
public class JavaxOAuthAuthorization extends OAuthAuthorization {
	private DefaultOAuthAuthorization defaultOAuthAuthorization;

	public JavaxOAuthAuthorization() {
		this(new DefaultOAuthAuthorization());
	}
	
	/**
	 * Lets code in the same package supply the delegate; the public constructor calls this with a
	 * new DefaultOAuthAuthorization.
	 */
	JavaxOAuthAuthorization(DefaultOAuthAuthorization defaultOAuthAuthorization) {
		this.defaultOAuthAuthorization = defaultOAuthAuthorization;
	}

	@Override
	public boolean isAuthorized(HttpServletRequest httpRequest) throws OAuthSystemException {
		return this.defaultOAuthAuthorization
				.isAuthorized(new JavaxHttpServletRequest(httpRequest));
	}

	@Override
	public boolean isAuthorized(HttpServletRequest httpRequest, String scope) throws OAuthSystemException {
	        // A new wrapper is built on each call, and this class keeps no request state between
	        // checks.
	        return this.defaultOAuthAuthorization.isAuthorized(new JavaxHttpServletRequest(httpRequest), scope);
	}


    @Override
    public boolean isAuthorized(String scope) throws OAuthSystemException {
        return this.defaultOAuthAuthorization.isAuthorized(scope);
    }
    
	@Override
	public boolean isAuthorized(Set<String> requiredScopes) throws OAuthSystemException {
		return this.defaultOAuthAuthorization.isAuthorized(requiredScopes);
	}

    @Override
    public boolean isAuthorized(HttpServletRequest httpRequest, Set<String> scopes) throws OAuthSystemException {
        return this.defaultOAuthAuthorization.isAuthorized(new JavaxHttpServletRequest(httpRequest), scopes);
    }

	

}
