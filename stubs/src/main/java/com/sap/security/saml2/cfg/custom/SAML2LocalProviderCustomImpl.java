/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.custom;

import com.sap.security.saml2.cfg.enums.SAML2Binding;
import com.sap.security.saml2.cfg.exceptions.SAML2ConfigurationException;
import com.sap.security.saml2.cfg.interfaces.read.SAML2LocalProvider;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.Set;

/**
 * This server as a provider: its keys and the locations of its services.
 */
public abstract class SAML2LocalProviderCustomImpl extends SAML2ProviderCustomImpl implements SAML2LocalProvider {

	private final PrivateKey signingKey;
	private final PrivateKey encryptionKey;
	private X509Certificate encryptionCertificate;
	private boolean isToSignMetadata;
	private int clockSkewToleranceInSeconds = 180;
	private String singleLogoutLocation;
	private Set<SAML2Binding> singleLogoutSupportedBindings = new HashSet<SAML2Binding>();

	protected SAML2LocalProviderCustomImpl(String name, PrivateKey signingKey, PrivateKey encryptionKey) {
		super(name, null);
		this.signingKey = signingKey;
		this.encryptionKey = encryptionKey;
	}

	@Override
	public PrivateKey getPrivateKeyForSignature() throws SAML2ConfigurationException {
		return signingKey;
	}

	@Override
	public PrivateKey getPrivateKeyForEncryption() throws SAML2ConfigurationException {
		return encryptionKey;
	}

	public X509Certificate getEncryptionCertificate() {
		return encryptionCertificate;
	}

	public void setEncryptionCertificate(X509Certificate encryptionCertificate) {
		this.encryptionCertificate = encryptionCertificate;
	}

	public boolean isToSignMetadata() {
		return isToSignMetadata;
	}

	public void setIsToSignMetadata(boolean isToSignMetadata) {
		this.isToSignMetadata = isToSignMetadata;
	}

	@Override
	public int getClockSkewToleranceInSeconds() {
		return clockSkewToleranceInSeconds;
	}

	@Override
	public String getSingleLogoutLocation() {
		return singleLogoutLocation;
	}

	public void setSingleLogoutLocation(String singleLogoutLocation) {
		this.singleLogoutLocation = singleLogoutLocation;
	}

	public Set<SAML2Binding> getSingleLogoutSupportedBindings() {
		return singleLogoutSupportedBindings;
	}

	public void setSingleLogoutSupportedBindings(Set<SAML2Binding> bindings) {
		this.singleLogoutSupportedBindings = bindings;
	}
}
