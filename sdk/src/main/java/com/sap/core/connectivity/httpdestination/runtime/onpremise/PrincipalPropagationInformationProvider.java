package com.sap.core.connectivity.httpdestination.runtime.onpremise;

import com.sap.core.connectivity.api.authentication.AuthenticationHeader;
import com.sap.core.connectivity.api.authentication.AuthenticationHeaderProvider;
import com.sap.security.um.service.UserManagementAccessor;
import com.sap.security.um.user.PersistenceException;
import com.sap.security.um.user.User;
import com.sap.security.um.user.UserProvider;

import java.nio.charset.Charset;
import java.security.Principal;

import javax.xml.bind.DatatypeConverter;

/**
 * Provides information about the current user and/or about the current authentication token.
 * 
 */
class PrincipalPropagationInformationProvider implements PrincipalInformationProvider {

	private final AuthenticationHeaderProvider authenticationHeaderProvider;

	/**
	 * Initializes the provider with the given {@link AuthenticationHeaderProvider}.
	 *
	 * @param authenticationHeaderProvider the {@link AuthenticationHeaderProvider} to use
	 */
	PrincipalPropagationInformationProvider(final AuthenticationHeaderProvider authenticationHeaderProvider) {
		this.authenticationHeaderProvider = authenticationHeaderProvider;
	}

	/**
	 * Returns the {@link User} information.
	 */
	public Principal getPrincipal() {
		
		// Returns null when there is no user provider or no current user. A PersistenceException
		// from the user store becomes an IllegalStateException.
		UserProvider userProvider;
		User currentUser;
		try {
			userProvider = UserManagementAccessor.getUserProvider();
			if (userProvider == null) {
				return null;
			}
			currentUser = userProvider.getCurrentUser();
			if (currentUser == null) {
				return null;
			}
		} catch (PersistenceException e) {
			throw new IllegalStateException(e);
		}
		
		// Only the user name is carried over into the returned principal.
		return new CurrentPrincipal(currentUser.getName());
	}
	
	/**
	 * Returns the {@link AuthenticationHeader} information.
	 */
	public AuthenticationCredentials getSingleSignOnCredentials() {
		// A missing header yields null credentials rather than an exception.
		final AuthenticationHeader principalPropagationHeader = this.authenticationHeaderProvider.getPrincipalPropagationHeader();
		return parsePrincipalPropagationHeader(principalPropagationHeader);
	}

	/**
	 * Parses the {@code AuthenticationHeader} and constructs an {@link AuthenticationCredentials} object.
	 *
	 * @param principalPropagationHeader the {@link AuthenticationHeader}
	 * @return an {@link AuthenticationCredentials} object or {@code null}
	 */
	private AuthenticationCredentials parsePrincipalPropagationHeader(final AuthenticationHeader principalPropagationHeader) {
		AuthenticationCredentials authenticationCredentials = null;
		if (principalPropagationHeader != null) {
			final String headerValue = principalPropagationHeader.getValue();
			// Expected form is "<type> <Base64 token>". Surrounding whitespace is trimmed, and any
			// run of whitespace separates the two parts.
			final String[] tokenTypeAndValue = headerValue.trim()
					.split("\\s+");
			// Exactly two parts are required; a lone token or extra words throw
			// IllegalStateException.
			if (tokenTypeAndValue.length != 2) {
				throw new IllegalStateException("Invalid principal propagation header value: expected 2 parts but found " + tokenTypeAndValue.length);
			}
			try {
				final String ssoTokenType = tokenTypeAndValue[0];
				// The Base64 part is decoded and read as UTF-8. Malformed Base64 surfaces as
				// IllegalStateException with the cause attached.
				final String ssoToken = new String(DatatypeConverter.parseBase64Binary(tokenTypeAndValue[1]), Charset.forName("UTF-8"));
				authenticationCredentials = new AuthenticationCredentials(ssoTokenType, ssoToken);
			} catch (final IllegalArgumentException ex) {
				throw new IllegalStateException("Invalid principal propagation token: " + tokenTypeAndValue[1], ex);
			}
		}
		return authenticationCredentials;
	}
}
