/*
 * Maps the configuration strings '1', '2' and 'distributed' to AZ1, AZ2 and DISTRIBUTED and back,
 * through a lookup map filled once when the enum class loads.
 */
package com.sap.core.deploy.commons;

import java.util.HashMap;
import java.util.Map;

public enum AzDistributionMode {
	AZ1("1"), AZ2("2"), DISTRIBUTED("distributed");

	private static final Map<String, AzDistributionMode> lookup = new HashMap<String, AzDistributionMode>();

	static {
		for (AzDistributionMode x : AzDistributionMode.values()) {
			lookup.put(x.getConfigurationValue(), x);
		}
	}

	private String configurationValue;

	private AzDistributionMode(String configurationValue) {
		this.configurationValue = configurationValue;
	}

	public String getConfigurationValue() {
		return this.configurationValue;
	}

	/**
	 * Matches exactly and by case: null, 'Distributed' or any unknown value returns null rather
	 * than throwing.
	 */
	public static AzDistributionMode fromConfigurationValue(String configurationValue) {
		return (configurationValue != null ? lookup.get(configurationValue) : null);
	}

}
