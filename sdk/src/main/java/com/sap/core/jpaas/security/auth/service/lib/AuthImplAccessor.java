/*
 * Contract for the implementation that DefaultAuthenticator delegates to. It covers per-request
 * setup and teardown around a ResourceContainer, request checks and the tenant cookie. It also
 * looks up the user realm, and resolves authentication stacks and callback handler services by
 * auth method name. After a successful login it reports the authenticated account and auth method
 * name and resolves a Principal from a realm.
 */
package com.sap.core.jpaas.security.auth.service.lib;

import com.sap.core.jpaas.security.utils.servlet.http.HttpServletRequest;
import com.sap.core.jpaas.security.utils.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.Principal;

import org.apache.catalina.realm.RealmBase;

public interface AuthImplAccessor {

	public abstract boolean authenticate(HttpServletRequest request,
										 HttpServletResponse response) throws IOException;

	/**
	 * DefaultAuthenticator calls this inside its try block after binding the request, and pairs it
	 * with cleanup in finally, passing the same container both times.
	 */
	public abstract void initialize(HttpServletRequest request,
									ResourceContainer resourceContainer);

	public abstract void cleanup(ResourceContainer resourceContainer);

	public abstract void validateClientCertHeader(HttpServletRequest request);

	public abstract void checkSessionConsistency(HttpServletRequest request)
			throws UnsupportedEncodingException;

	public abstract void addTenantCookie(HttpServletRequest request,
										 HttpServletResponse response);

	public abstract RealmBase getUserRealm();

	public abstract AuthenticationStack getAuthenticationStack(String authMethod);

	public abstract CallbackHandlerService getCallbackHandlerService(
			String authMethod);

	public abstract String getAuthenticatedPrincipal();

	public abstract String getAuthMethodName();

	/**
	 * DefaultAuthenticator passes the realm it captured at construction and the account returned
	 * by getAuthenticatedPrincipal, then calls getName on the result.
	 */
	public abstract Principal getPrincipal(RealmBase realm, String userAccount);

}
