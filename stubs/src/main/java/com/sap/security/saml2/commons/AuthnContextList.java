/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.commons;

import java.util.ArrayList;
import java.util.List;

/**
 * Authentication contexts, in order.
 */
public class AuthnContextList extends ArrayList<AuthnContext> {

	private static final long serialVersionUID = 1L;

	/**
	 * @return whether the user logged on after the time (any time for null), interactively where
	 *         asked
	 */
	public boolean hasAuthnContext(Long since, boolean interactive) {
		for (AuthnContext context : this) {
			if ((since == null || context.getAuthenticationTime() >= since) && (!interactive || context.isInteractive())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return whether the user logged on after the time (any time for null) with one of the
	 *         contexts
	 */
	public boolean hasAuthnContext(Long since, AuthnContextList contexts) {
		for (AuthnContext context : this) {
			if ((since == null || context.getAuthenticationTime() >= since) && contexts.getNames().contains(context.getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return whether the user logged on with one of the contexts
	 */
	public boolean hasSufficient(AuthnContextList contexts) {
		return hasAuthnContext(null, contexts);
	}

	/**
	 * @return the contexts' names
	 */
	public List<String> getNames() {
		List<String> names = new ArrayList<String>();
		for (AuthnContext context : this) {
			names.add(context.getName());
		}
		return names;
	}
}
