package com.sap.core.tools.eclipse.destination.ui.validation;

import com.sap.core.connectivity.apiext.validation.validators.common.AbstractKeyValueCompositeValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;

import java.util.Properties;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.runtime.IStatus;

/**
 * Implementation of modular Validator to be used as specialized NameValidator for destinations properties.
 * 
 */
public class PropertyNameValidator implements IValidator {

	private String EMPTY_STRING = ""; //$NON-NLS-1$

	// Validator which implements the philosophy of the validation.
	private AbstractKeyValueCompositeValidator validator;

	/**
	 * Default constructor to add a specific key value composite validator.
	 * 
	 * @param validator
	 *            The key value validator used to check the property name.
	 */
	public PropertyNameValidator(AbstractKeyValueCompositeValidator validator) {
		this.validator = validator;
	}

	@Override
	public IStatus validate(Object object) {
		// A null object throws NullPointerException at trim. The trimmed name is used as a key
		// with an empty value, so the key-value validator judges only the key.
		String value = (((String) object).trim());
		Properties properties = new Properties();
		properties.put(value, EMPTY_STRING);
		ViolationSet violationSet = validator.validate(properties);
		IStatus retrieveViolationStatus = ViolationSetConverter.retrieveViolationStatus(violationSet);
		// The status is returned unchanged and may be OK, a warning or an error.
		return retrieveViolationStatus;
	}
}
