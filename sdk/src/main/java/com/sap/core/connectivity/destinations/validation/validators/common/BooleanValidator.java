package com.sap.core.connectivity.destinations.validation.validators.common;

import com.sap.core.connectivity.destinations.validation.i18n.Messages;
import com.sap.core.connectivity.destinations.validation.utils.CommonConstants;
import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.violations.Severity;
import com.sap.core.connectivity.destinations.validation.violations.Violation;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.util.Properties;

/**
 * 
 * Validates properties, which represent boolean values - <code>true/false</code>.
 * 
 */
public class BooleanValidator extends Validator{

	/**
	 * The name of the property to be validated.
	 */
	private String propertyKey;
	
	/**
	 * Representation of property necessity. 
	 */
	private boolean isMandatory;
	
	/**
	 * Primary constructor of the class.
	 * 
	 * @param propertyName The name of the property to be validated.
	 * 
	 * @param isMandatory Representation of property necessity. 
	 */
	public BooleanValidator(String propertyName, boolean isMandatory){
		
		if(propertyName == null)
			throw new IllegalArgumentException("Cannot validate properties. Argument passed to validator is null.");

		// The key is trimmed once here and lookups use the trimmed name, so " Flag " checks
		// "Flag".
		propertyKey = propertyName.trim();
		this.isMandatory = isMandatory;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public ViolationSet proceedValidation(Properties properties) {
		ViolationSet violations = new ViolationSet();
		
		boolean propertyExists = properties.containsKey(propertyKey);
		
		// A missing mandatory key is the only violation reported, and the value check is skipped.
		if (isMandatory && !propertyExists) {
			violations.add(new Violation(ViolationType.MANDATORY_BOOLEAN_PROPERTY_MISSING, Messages
					.getMessage("PropertyMissing", propertyKey), Severity.ERROR));
			return violations;

		}
		// An absent optional key yields no violations.
		if(propertyExists)
			violations.addSet(checkBooleanValue(properties));

		return violations;
	}
	
	/**
	 * Checks whether the boolean property is configured with true/false.
	 * 
	 * @param properties The properties containing the value
	 *        to be checked.
	 * 
	 * @return <code>ViolationSet</code> containing the found violations with respect to the given input.
	 */
	private ViolationSet checkBooleanValue(Properties properties){
		ViolationSet violations = new ViolationSet();
		
		String value = properties.getProperty(propertyKey).trim();
		// Case-insensitive after trimming: "TRUE" and " false " pass, while "yes", "1" and an
		// empty value fail.
		if(!value.toLowerCase().equals(CommonConstants.TRUE) && !value.toLowerCase().equals(CommonConstants.FALSE)){
			violations.add(new Violation(
					ViolationType.VALUE_OF_BOOLEAN_PROPERTY_NOT_VALID, Messages.getMessage(
							"BooleanPropertyNotValid", propertyKey, value), Severity.ERROR));
		}
		return violations;
	}

}
