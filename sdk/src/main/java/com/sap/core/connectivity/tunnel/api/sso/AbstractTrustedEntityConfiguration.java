package com.sap.core.connectivity.tunnel.api.sso;

import java.io.Serializable;

/**
 * Superclass for IDP configurations and application configurations.
 *
 * Provides an ID functionality for the subclasses.
 */
public abstract class AbstractTrustedEntityConfiguration implements Serializable {

	private final boolean enabled;

	protected enum ConfigurationType {
		TrustedIdp,
		TrustedApplication
	}

	public AbstractTrustedEntityConfiguration(boolean enabled) {
		this.enabled = enabled;
	}

	protected abstract ConfigurationType getType();

	/**
	 * Uses the type as well as getIdHash, so entries of the two types with the same entity hash
	 * normally get different ids. The int arithmetic wraps on overflow.
	 */
	public int getId() {
		final int prime = 31;
		return prime * getIdHash() + getType().hashCode();
	}

	protected abstract int getIdHash();

	public boolean isEnabled() {
		return this.enabled;
	}
}
