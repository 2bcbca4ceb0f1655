/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.custom;

import com.sap.security.saml2.cfg.enums.SAML2Binding;
import com.sap.security.saml2.cfg.interfaces.read.SAML2LocalIdP;

import java.security.PrivateKey;
import java.util.HashSet;
import java.util.Set;

public class SAML2LocalIdPCustomImpl extends SAML2LocalProviderCustomImpl implements SAML2LocalIdP {

	private String singleSignOnLocation;
	private Set<SAML2Binding> singleSignOnSupportedBindings = new HashSet<SAML2Binding>();

	public SAML2LocalIdPCustomImpl(String name, PrivateKey signingKey, PrivateKey encryptionKey) {
		super(name, signingKey, encryptionKey);
	}

	/**
	 * @return how long before its issue an assertion is already valid, 5 minutes
	 */
	@Override
	public int getAssertionValidityNotBeforeInMinutes() {
		return 5;
	}

	/**
	 * @return how long after its issue an assertion stays valid, 10 minutes
	 */
	@Override
	public int getAssertionValidityNotAfterInMinutes() {
		return 10;
	}

	@Override
	public String getSingleSignOnLocation() {
		return singleSignOnLocation;
	}

	public void setSingleSignOnLocation(String location) {
		this.singleSignOnLocation = location;
	}

	public Set<SAML2Binding> getSingleSignOnSupportedBindings() {
		return singleSignOnSupportedBindings;
	}

	public void setSingleSignOnSupportedBindings(Set<SAML2Binding> bindings) {
		this.singleSignOnSupportedBindings = bindings;
	}
}
