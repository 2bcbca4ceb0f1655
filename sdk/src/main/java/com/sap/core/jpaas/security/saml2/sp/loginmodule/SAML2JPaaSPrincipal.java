/*
 * Extends a SAML2Principal built from an existing principal, a new name and that principal's name
 * id, adding the user attributes and group names taken from the SAML 2 assertion.
 */
package com.sap.core.jpaas.security.saml2.sp.loginmodule;

import com.sap.core.jpaas.security.saml2.sp.util.UserAttribute;
import com.sap.security.saml2.commons.SAML2Principal;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * SAML2JPaaSPrincipal is a representation of user information built based on the data received as part of SAML 2 Assertion
 *
 */
public class SAML2JPaaSPrincipal extends SAML2Principal {
	private static final long serialVersionUID = 311400926864719549L;
	private List<UserAttribute> userAttributes;
	private Set<String> groups;

	public SAML2JPaaSPrincipal(String name, SAML2Principal saml2Principal, List<UserAttribute> userAttributes, Set<String> groups) {
		super(saml2Principal, name, saml2Principal.getNameId());
		this.userAttributes = userAttributes;
		this.groups = groups;
	}
	
	public List<UserAttribute> getUserAttributes() {
		// Returns the stored list itself, so a caller that changes it changes this principal.
		return userAttributes;
	}

	/**
	 * Returns a fresh copy, so callers cannot change the stored set; a null set stays null rather
	 * than becoming empty.
	 */
	public Set<String> getGroups() {
		if (groups == null) {
			return null;
		}
		HashSet<String> result = new HashSet<String>();
		result.addAll(groups);
		return result;
	}
}
