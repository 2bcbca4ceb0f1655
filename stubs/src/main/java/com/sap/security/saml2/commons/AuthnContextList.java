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
