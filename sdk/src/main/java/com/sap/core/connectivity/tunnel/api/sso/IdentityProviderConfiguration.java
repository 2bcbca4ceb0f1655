package com.sap.core.connectivity.tunnel.api.sso;

import java.security.cert.X509Certificate;

/**
 * Represents a configuration item that is part of the trust configuration at a particular tunnel.
 * An instance represents remote identity provider configuration, that is trusted at a particular tunnel.
 *
 * An instance contains information for the trusted identity provider, that can be used by the tunnel
 * to calculate trust for an issued assertion.
 */
public final class IdentityProviderConfiguration extends AbstractTrustedEntityConfiguration {
	private final String name;
	private final String description;
	private final X509Certificate certificate;
	private final String base64EncodedPublicKey;

	/**
	 * Copies all fields from the given entry, including whichever of certificate and public key is
	 * set, and only replaces the enabled state.
	 */
	public IdentityProviderConfiguration(IdentityProviderConfiguration idpConfiguration, boolean enabled) {
		super(enabled);
		this.name = idpConfiguration.getName();
		this.description = idpConfiguration.getDescription();
		this.certificate = idpConfiguration.getCertificate();
		this.base64EncodedPublicKey = idpConfiguration.getPublicKey();
	}

	/**
	 * Certificate form. The public key stays null.
	 */
	public IdentityProviderConfiguration(String name, String description, X509Certificate certificate, boolean enabled) {
		super(enabled);
		this.name = name;
		this.description = description;
		this.certificate = certificate;
		this.base64EncodedPublicKey = null;
	}

	/**
	 * Public key form. The certificate stays null.
	 */
	public IdentityProviderConfiguration(String name, String description, boolean enabled, String base64EncodedPublicKey) {
		super(enabled);
		this.name = name;
		this.description = description;
		this.certificate = null;
		this.base64EncodedPublicKey = base64EncodedPublicKey;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public X509Certificate getCertificate() {
		return certificate;
	}

	@Override
	protected ConfigurationType getType() {
		return AbstractTrustedEntityConfiguration.ConfigurationType.TrustedIdp;
	}

	@Override
	protected int getIdHash() {
		// Only the name counts, so two IdP entries with the same name share an id even when their
		// certificates or keys differ.
		return name == null ? 0 : name.hashCode();
	}

	public String getPublicKey() {
		return this.base64EncodedPublicKey;
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("Identity provider configuration: {");
		builder.append(System.lineSeparator());
		builder.append("name: " + this.name);
		builder.append(System.lineSeparator());
		builder.append("description: " + this.description);
		builder.append(System.lineSeparator());
		// Only the serial number is printed, and only when a certificate is present. The closing
		// brace below has no trailing line separator.
		if (this.certificate != null) {
			builder.append("certificate serial number: " + this.certificate.getSerialNumber());
			builder.append(System.lineSeparator());
		}
		if (this.base64EncodedPublicKey != null) {
			builder.append("public key: " + this.base64EncodedPublicKey);
			builder.append(System.lineSeparator());
		}
		builder.append("}");
		return builder.toString();
	}
}
