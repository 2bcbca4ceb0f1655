/*
 * Validates the optional bit flag jco.client.use_basxml. When jco.client.serialization_format is
 * also set, it warns that the flag is ignored for column-based serialization. The public class
 * chains optional, non-empty and bit-value checks on use_basxml, then an optional check on
 * serialization_format that hands over to the private UseBasXMLValidator. That inner class returns
 * either one WARNING violation or an empty set, never an error.
 */
package com.sap.core.connectivity.apiext.validation.validators.rfc.optionalProperties;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.validators.DecoratorValidator;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.validators.common.NonEmptyPropertyValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.OptionalPropertyValidator;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

public class RfcUseBasXMLValidator extends DecoratorValidator {
	
	public RfcUseBasXMLValidator() {
		// The serialization_format wrapper comes after the bit-value check on use_basxml, so the
		// format comparison runs only as a later step of that chain.
		super(new OptionalPropertyValidator(
				"jco.client.use_basxml",
				new NonEmptyPropertyValidator(
						"jco.client.use_basxml",
						new BitValueHelperValidator("jco.client.use_basxml",
								new OptionalPropertyValidator(
										"jco.client.serialization_format",
										new UseBasXMLValidator())))));
	}
	
	/**
	 * Checks no key of its own: it reads only the serialization format and returns at most one
	 * violation.
	 */
	private static class UseBasXMLValidator extends Validator {

		/**
		 * Warns that the useBasXML flag is ignored when the serialization format is columnBased.
		 */
		@Override
		protected ViolationSet proceedValidation(Properties properties) {
			// The value is trimmed first, so " columnBased " also triggers the warning. A missing
			// property would make trim throw NullPointerException, so this relies on being reached
			// only when the key is set.
			String clientValue = properties.getProperty("jco.client.serialization_format").trim();
			// The match is case sensitive, so "ColumnBased" yields no warning.
			if("columnBased".equals(clientValue)) {
				return ViolationSet.createViolationSet(
						new Violation(ViolationType.RFC_PROPERTY_IGNORED, 
								Messages.getMessage(properties, "RfcPropertyIgnored", "jco.client.use_basxml", "jco.client.serialization_format", "columnBased"),
								Severity.WARNING));
			} else {
				// "rowBased" and any other value lead here and produce no violation.
				return ViolationSet.emptyViolationSet();
			}			
		}
	
	}
}
