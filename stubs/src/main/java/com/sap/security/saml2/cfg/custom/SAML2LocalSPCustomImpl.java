/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.custom;

import com.sap.security.saml2.cfg.enums.SAML2Binding;
import com.sap.security.saml2.cfg.interfaces.read.SAML2LocalSP;

import java.security.PrivateKey;
import java.util.HashSet;
import java.util.Set;

public class SAML2LocalSPCustomImpl extends SAML2LocalProviderCustomImpl implements SAML2LocalSP {

	private boolean plainHTTPConnectionsEnabled;
	private String assertionConsumerLocation;
	private Set<SAML2Binding> assertionConsumerSupportedBindings = new HashSet<SAML2Binding>();

	public SAML2LocalSPCustomImpl(String name, PrivateKey signingKey, PrivateKey encryptionKey) {
		super(name, signingKey, encryptionKey);
	}

	@Override
	public boolean isPlainHTTPConnectionsEnabled() {
		return plainHTTPConnectionsEnabled;
	}

	public void setPlainHTTPConnectionsEnabled(boolean enabled) {
		this.plainHTTPConnectionsEnabled = enabled;
	}

	@Override
	public String getAssertionConsumerLocation() {
		return assertionConsumerLocation;
	}

	public void setAssertionConsumerLocation(String location) {
		this.assertionConsumerLocation = location;
	}

	public Set<SAML2Binding> getAssertionConsumerSupportedBindings() {
		return assertionConsumerSupportedBindings;
	}

	public void setAssertionConsumerSupportedBindings(Set<SAML2Binding> bindings) {
		this.assertionConsumerSupportedBindings = bindings;
	}
}
