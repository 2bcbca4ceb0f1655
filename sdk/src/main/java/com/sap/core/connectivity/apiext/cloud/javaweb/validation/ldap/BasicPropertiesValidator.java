/*
 * Checks one property key against two flags: whether the key must be present, and whether a
 * present value may be blank after trimming. An absent optional key passes.
 */
package com.sap.core.connectivity.apiext.cloud.javaweb.validation.ldap;

import com.sap.core.connectivity.apiext.cloud.javaweb.validation.Validator;

import java.util.Properties;

public class BasicPropertiesValidator
    extends Validator
{
	private String key;
	private boolean isMandatory;
	private boolean canBeEmpty;
	
	public BasicPropertiesValidator(final String key, final boolean isMandatory, final boolean canBeEmpty) {
		this.key = key;
		this.isMandatory = isMandatory;
		this.canBeEmpty = canBeEmpty;
	}

	@Override
	protected boolean proceedValidation(final Properties properties) throws IllegalArgumentException {
		boolean isPresent = properties.containsKey(this.key);
		
		if (this.isMandatory && !isPresent) {
			return false;
		}
		
		// A value of only spaces counts as empty because of the trim.
		if (isPresent && !this.canBeEmpty && properties.getProperty(this.key).trim().isEmpty()) {
			return false;
		}
		
		return true;
	}
}
