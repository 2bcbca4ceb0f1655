/*
 * Maps the configuration strings 'GMP', 'CC' and 'distributed' to the enum constants and back,
 * through a map filled once at class load.
 */
package com.sap.core.deploy.commons;

import java.util.HashMap;
import java.util.Map;

public enum InfraDistributionMode {
	GMP("GMP"), CC("CC"), DISTRIBUTED("distributed");

	private static final Map<String, InfraDistributionMode> lookup = new HashMap<String, InfraDistributionMode>();

	static {
		for (InfraDistributionMode x : InfraDistributionMode.values()) {
			lookup.put(x.getConfigurationValue(), x);
		}
	}

	private String configurationValue;

	private InfraDistributionMode(String configurationValue) {
		this.configurationValue = configurationValue;
	}

	public String getConfigurationValue() {
		return this.configurationValue;
	}

	/**
	 * Matches by case: 'gmp', any unknown value or null all yield null, so callers must check the
	 * result.
	 */
	public static InfraDistributionMode fromConfigurationValue(String configurationValue) {
		return (configurationValue != null ? lookup.get(configurationValue) : null);
	}

}
