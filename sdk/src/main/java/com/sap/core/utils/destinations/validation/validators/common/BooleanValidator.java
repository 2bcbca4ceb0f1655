/*
 * Checks that a single property, if present, holds true or false in any letter case after
 * trimming. It reports an error when a mandatory property is absent. The key is trimmed once in
 * the constructor and reused for every lookup.
 */
package com.sap.core.utils.destinations.validation.validators.common;

import com.sap.core.utils.destinations.validation.i18n.Messages;
import com.sap.core.utils.destinations.validation.utils.CommonConstants;
import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.violations.Severity;
import com.sap.core.utils.destinations.validation.violations.Violation;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Properties;

public class BooleanValidator extends Validator{
	
	private String propertyKey;
	private boolean isMandatory;
	
	public BooleanValidator(String propertyKey, boolean isMandatory){
		// A null key fails at construction rather than on each validation.
		if(propertyKey == null){
			throw new IllegalArgumentException("Cannot validate properties. Argument passed to validator is null.");
		}
		
		this.propertyKey = propertyKey.trim();
		this.isMandatory = isMandatory;
	}

	@Override
	public ViolationSet proceedValidation(Properties properties) {
		ViolationSet violations = new ViolationSet();
		
		boolean propertyExists = properties.containsKey(propertyKey);
		
		// An absent mandatory key gives exactly one MANDATORY_BOOLEAN_PROPERTY_MISSING error; an
		// absent optional key gives none.
		if(isMandatory && !propertyExists){
			violations.add(new Violation(ViolationType.MANDATORY_BOOLEAN_PROPERTY_MISSING, Messages.getMessage("PropertyMissing", propertyKey), Severity.ERROR));
			
		}else if(propertyExists){
			violations.addSet(checkBooleanValue(properties));
		}
		
		return violations;
	}
	
	private ViolationSet checkBooleanValue(Properties properties){
		ViolationSet violations = new ViolationSet();
		
		// For example, " TRUE " trims to "TRUE" and lowercases to "true", so it passes. A value of
		// "yes" or "1" is reported, with the trimmed value shown in the message.
		String value = properties.getProperty(propertyKey).trim();
		
		//need to convert to lower case, because equals does not ignore case
		if(!value.toLowerCase().equals(CommonConstants.TRUE) && !value.toLowerCase().equals(CommonConstants.FALSE)){
			violations.add(new Violation(ViolationType.VALUE_OF_BOOLEAN_PROPERTY_NOT_VALID, 
						Messages.getMessage("BooleanPropertyNotValid", propertyKey, value), 
						Severity.ERROR));
		}
		
		return violations;
	}

}
