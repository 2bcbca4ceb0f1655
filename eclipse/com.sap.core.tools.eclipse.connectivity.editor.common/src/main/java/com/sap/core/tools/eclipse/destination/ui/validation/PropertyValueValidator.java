package com.sap.core.tools.eclipse.destination.ui.validation;

import com.sap.core.connectivity.apiext.validation.validators.common.KeyValueValueValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;

import java.util.Properties;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.runtime.IStatus;

/**
 * Implementation of modular Validator to be used as specialized ValueValidator for destinations properties.
 * 
 */
public class PropertyValueValidator implements IValidator {

	private String EMPTY_STRING = ""; //$NON-NLS-1$

	/**
	 * Default constructor; the value is validated with a key value validator using an empty key.
	 */
	public PropertyValueValidator() {

	}

	@Override
	public IStatus validate(Object object) {
		// A null object throws NullPointerException. The trimmed value is stored under the same
		// key that the validator is constructed with, so that entry is the one it checks.
		String value = (((String) object).trim());
		Properties properties = new Properties();
		properties.put(EMPTY_STRING, value);
		// A fresh validator is created on each call, so no state carries over between validations.
		KeyValueValueValidator validator = new KeyValueValueValidator(true, EMPTY_STRING);
		ViolationSet violationSet = validator.validate(properties);
		return ViolationSetConverter.retrieveViolationStatus(violationSet);
	}
}
