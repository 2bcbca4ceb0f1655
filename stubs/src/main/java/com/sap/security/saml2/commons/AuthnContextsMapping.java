/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.commons;

import com.sap.security.saml2.cfg.interfaces.read.SAML2CfgAuthenticationContext;
import com.sap.security.saml2.cfg.interfaces.read.SAML2LocalProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The text form of authentication context lists: names or aliases separated by commas.
 */
public final class AuthnContextsMapping {

	private AuthnContextsMapping() {
	}

	/**
	 * @return the context names of a comma-separated list of names or aliases that the provider
	 *         knows; unknown ones are kept as they are
	 */
	public static List<String> parseAuthnContextString(SAML2LocalProvider provider, String contexts) {
		List<String> names = new ArrayList<String>();
		for (String entry : contexts.split(",")) {
			String name = entry.trim();
			if (name.length() > 0) {
				SAML2CfgAuthenticationContext context = provider.getAuthenticationContextByAlias(name);
				names.add(context == null ? name : context.getName());
			}
		}
		return names;
	}

	public static String buildAuthnContextString(List<String> names) {
		return String.join(",", names);
	}
}
