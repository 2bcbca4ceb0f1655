/*
 * Accepts a mail destination only at application or filesystem level, where it runs the inherited
 * default checks; at any other level it skips them and returns one error naming the destination
 * and its level.
 */
package com.sap.core.connectivity.apiext.impl.validation;

import com.sap.core.connectivity.apiext.impl.configuration.ConfigurationLevel;
import com.sap.core.connectivity.apiext.impl.datasource.object.DestinationConfigurationObject;
import com.sap.core.connectivity.apiext.validation.validators.Validator;

/**
 * Validation class for Mail destination.
 * Mail destinations must be declared at application level.
 */
public class MailDestinationValidation extends DefaultDestinationValidation {

	/**
	 * @param validator
	 *            validator
	 */
	MailDestinationValidation(final Validator validator) {
		super(validator);
	}

	@Override
	public String[] validate(final DestinationConfigurationObject destinationConfiguration) {
		// check that declared at application/filesystem band
		ConfigurationLevel configurationLevel = destinationConfiguration.getConfigurationLevel();
		// Both levels are accepted, so for them the result is exactly what the default validation
		// reports.
		if (configurationLevel == ConfigurationLevel.APPLICATION || configurationLevel == ConfigurationLevel.FILESYSTEM) {
			return super.validate(destinationConfiguration);
		}
		// otherwise
		String configurationName = destinationConfiguration.getProperties().getProperty("Name");
		// The array always holds one message; if the "Name" property is absent, getProperty
		// returns null and the text reads 'null'.
		return new String[] { "The mail destination '" + configurationName
				+ "' is configured on level '" + configurationLevel + "', which is not supported.\n"
				+ "Mail destinations may only be configured on application level." };
	}

}
