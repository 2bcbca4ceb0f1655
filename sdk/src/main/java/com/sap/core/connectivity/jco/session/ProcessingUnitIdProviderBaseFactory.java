/*
 * Lazily builds a single provider shared by all callers; the choice between inactive and active
 * depends on system properties.
 */
package com.sap.core.connectivity.jco.session;

public class ProcessingUnitIdProviderBaseFactory {

	protected static ProcessingUnitIdProviderBase singleIProvider;

	public static synchronized ProcessingUnitIdProviderBase create() {
		// The properties are read only on the first call, so later changes to them do not swap the
		// provider.
		if (singleIProvider == null) {
			singleIProvider = new ProcessingUnitIdProviderBaseFactory().createProcessingUnitIdProvider();
		}
		return singleIProvider;
	}

	public static boolean isJavaConnectorBasedApplication() {
		// Accepts "1" for useJavaConnector or "true" for advancedJCoUsage, either
		// case-insensitively.
		return ("1".equalsIgnoreCase(System.getProperty("useJavaConnector")))
				|| ("true".equalsIgnoreCase(System.getProperty("advancedJCoUsage")));
	}

	private ProcessingUnitIdProviderBase createProcessingUnitIdProvider() {
		if (!isJavaConnectorBasedApplication()) {
			return new InactiveProcessingIdProvider();
		}
		return new ProcessingUnitIdProviderImpl();
	}
}
