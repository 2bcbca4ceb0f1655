/*
 * Builds a fixed chain of five per-key validators over the same properties. They check that the
 * key is not empty, match the key's start and then the whole key against the two regexes, check
 * that the key does not end with a dot, and check that the value is not empty. Subclasses supply
 * the regexes and the optional property through the constructor, and the message keys through the
 * two abstract getters.
 */
package com.sap.core.utils.destinations.validation.validators.common;

import com.sap.core.utils.destinations.validation.validators.CompositeValidator;

public abstract class AbstractKeyValueCompositeValidator extends CompositeValidator {

	protected boolean shouldCheckValue;
	private String startRegex;
	private String regex;
	private String optionalProperty;


	public AbstractKeyValueCompositeValidator(String startRegex,
			String regex,
			boolean shouldCheckValue,
			String optionalProperty) {
		this.startRegex = startRegex;
		this.regex = regex;
		this.shouldCheckValue = shouldCheckValue;
		this.optionalProperty = optionalProperty;
	}

	@Override
	protected void addSpecificValidators() {
		validators.add(new KeyValueNotEmptyValidator());
		validators.add(new KeyValueStartValidator(startRegex, getStartErrorMessage()));
		validators.add(new KeyValueContentValidator(regex, getContentErrorMessage()));
		validators.add(new KeyValueEndValidator());
		validators.add(new KeyValueValueValidator(shouldCheckValue, optionalProperty));
	}

	protected abstract String getStartErrorMessage();

	protected abstract String getContentErrorMessage();
}
