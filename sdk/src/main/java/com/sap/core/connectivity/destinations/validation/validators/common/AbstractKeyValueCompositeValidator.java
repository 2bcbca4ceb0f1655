package com.sap.core.connectivity.destinations.validation.validators.common;

import com.sap.core.connectivity.destinations.validation.validators.CompositeValidator;

/**
 * Represents logic for composite validation of key-value pairs.
 * 
 */
public abstract class AbstractKeyValueCompositeValidator extends CompositeValidator {
	
	/**
	 * Serves for separation between key-value pairs and the others.
	 */
	protected boolean shouldCheckValue;
	
	/**
	 * Regex for the start of a key. It is passed to KeyValueStartValidator, which applies it to
	 * the whole key with matches.
	 */
	private String startRegex;
	
	private String regex;

	/**
	 * The original name of property, which necessity depends on the composite validator values.
	 */
	private String optionalProperty;
	
	/**
	 * Default customized constructor. 
	 * 
	 * @param startRegex The regular expression for the beginning of a key.
	 * 
	 * @param regex The regular expression for the key.
	 * 
	 * @param shouldCheckValue Representation of boolean value, which defines whether the value
	 * 		  of a given property should be checked, when the key has been validated.
	 * 
	 * @param optionalProperty The optional property, the necessity of which depends on the 
	 * 		  validation results for the composite validator.
	 */
	public AbstractKeyValueCompositeValidator(String startRegex, String regex, boolean shouldCheckValue, String optionalProperty){
		this.startRegex = startRegex;
		this.regex = regex;
		this.shouldCheckValue = shouldCheckValue;
		this.optionalProperty = optionalProperty;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * In addition the starting and ending of the keys are being validated.
	 */
	@Override
	protected void addSpecificValidators() {
		// Each validator scans all entries on its own, so one bad key can be reported by several
		// of them. The fields are read here, at the first validation.
		validators.add(new KeyValueNotEmptyValidator());
		// getStartErrorMessage and getContentErrorMessage must return message bundle keys, not
		// text, since the validators pass them to Messages.getMessage.
		validators.add(new KeyValueStartValidator(startRegex, getStartErrorMessage()));
		validators.add(new KeyValueContentValidator(regex, getContentErrorMessage()));
		validators.add(new KeyValueEndValidator());
		validators.add(new KeyValueValueValidator(shouldCheckValue, optionalProperty));
	}
	
	/**
	 * Returns the key path-specific message for wrong beginning of keys.
	 * 
	 * @return The corresponding message.
	 */
	protected abstract String getStartErrorMessage();
	
	/**
	 * Returns the key path-specific message for wrong content of keys.
	 * 
	 * @return The corresponding message.
	 */
	protected abstract String getContentErrorMessage();

}
