/*
 * Pairs the master and shadow agent versions of a tunnel and checks both against a required
 * minimum.
 */
package com.sap.core.connectivity.spi.onpremise;

public class TunnelAgentsVersion {

	public static final TunnelAgentsVersion AGENTS_VERSION_EMPTY = new TunnelAgentsVersion(null, null);

	private final SccVersion masterVersion;
	private final SccVersion shadowVersion;

	public TunnelAgentsVersion(SccVersion masterVersion, SccVersion shadowVersion) {
		this.masterVersion = masterVersion;
		this.shadowVersion = shadowVersion;
	}
	
	public SccVersion masterVersion() {
		return masterVersion;
	}

	public SccVersion shadowVersion() {
		return shadowVersion;
	}

	/**
	 * A missing master always fails, and a missing shadow is skipped. For example, with 2.15.0
	 * required, master 2.15.1 and shadow 2.14.9, the shadow check fails.
	 */
	public boolean isMatchingRequiredVersion(SccVersion requiredVersion) {
		if (masterVersion == null) {
			return false;
		}

		if (shadowVersion == null) {
			return requiredVersion.compareTo(masterVersion) <= 0;
		}

		return requiredVersion.compareTo(masterVersion) <= 0
				&& requiredVersion.compareTo(shadowVersion) <= 0;
	}

	@Override
	public String toString() {
		return "master SCC version: " + masterVersion + ", shadow SCC version: " + shadowVersion;
	}
}
