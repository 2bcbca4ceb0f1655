/*
 * Builds a local IdP from Base64 DER signing material: the private key goes into the superclass
 * constructor and the certificate is set right after. The two constructors that take strings also
 * keep the encoded strings so the getters can hand them back. The constructor taking parsed
 * objects leaves those strings and allowHttp null.
 */
package com.sap.core.jpaas.security.saml2.service.cfg;

import com.sap.core.jpaas.security.saml2.service.cfg.json.LocalProviderConfiguration;
import com.sap.security.saml2.cfg.custom.SAML2LocalIdPCustomImpl;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public class SAML2LocalIdPJPaaSImpl extends SAML2LocalIdPCustomImpl {

	private String signingCertificate;
	private String privateKey;
	private String allowHttp;

	public SAML2LocalIdPJPaaSImpl(String name, String signingCertificate, String privateKey) throws Exception {
		// The key must be parsed inside the super call, before the object exists, which is why the
		// parsing helpers are static.
		super(name, parsePrivateKey(privateKey), null);
		super.setSigningCertificate(parseCertificate(signingCertificate));
		this.signingCertificate = signingCertificate;
		this.privateKey = privateKey;
	}

	public SAML2LocalIdPJPaaSImpl(LocalProviderConfiguration localProviderConfiguration) throws Exception {
		// Same steps as the string constructor, but the inputs and the allowHttp string come from
		// the local provider configuration.
		super(localProviderConfiguration.getName(), parsePrivateKey(localProviderConfiguration.getSigningPrivateKey()), null);

		this.signingCertificate = localProviderConfiguration.getSigningCertificate();
		super.setSigningCertificate(parseCertificate(signingCertificate));
		this.privateKey = localProviderConfiguration.getSigningPrivateKey();
		this.allowHttp = localProviderConfiguration.getAllowHttp();
	}

	/**
	 * Leaves the encoded certificate and private key strings unset.
	 */
	public SAML2LocalIdPJPaaSImpl(String name, PrivateKey privateKey, X509Certificate certificate) {
		super(name, privateKey, null);
		super.setSigningCertificate(certificate);
	}

	public String getSigningCertificate() {
		return signingCertificate;
	}

	public String getAllowHttp() {
		return allowHttp;
	}

	public void setAllowHttp(String allowHttp) {
		this.allowHttp = allowHttp;
	}

	public String getPrivateKey() {
		return privateKey;
	}

	/**
	 * @param privateKey BASE64 encoded DER format private key content.
	 */
	private static PrivateKey parsePrivateKey(String privateKey) throws Exception {
		// Always parses as RSA; ConfigParser throws IllegalArgumentException on bad input, so that
		// exception reaches the constructor's caller.
		PrivateKey result = ConfigParser.parsePrivateKey(privateKey, "RSA");
		if (result == null) {
			throw new Exception("An error occurned while parsing base64 encoded private key: " + privateKey);
		}
		return result;
	}

	/**
	 * @param cert BASE64 encoded DER format cert.
	 */
	private static X509Certificate parseCertificate(String cert) throws Exception {
		X509Certificate result = ConfigParser.parseCertificate(cert);
		if (result == null) {
			throw new Exception("An error occurned while parsing base64 encoded certificate: " + cert);
		}
		return result;
	}

}
