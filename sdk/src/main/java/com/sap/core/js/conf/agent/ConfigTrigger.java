package com.sap.core.js.conf.agent;

/**
 * Allows forcing the application of configuration.
 */
public interface ConfigTrigger {
	/**
	 * @param configId
	 *            for which configuration should be applied
	 * @throws ConfigurationException
	 */
	void applyConfiguration(String configId) throws ConfigurationException;

	/**
	 * Applies all configurations.
	 * 
	 * @throws ConfigurationException
	 */
	void massApplyConfiguration() throws ConfigurationException;
}
