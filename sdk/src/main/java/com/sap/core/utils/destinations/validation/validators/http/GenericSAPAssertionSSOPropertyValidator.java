package com.sap.core.utils.destinations.validation.validators.http;

import com.sap.core.utils.destinations.validation.i18n.Messages;
import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.violations.Severity;
import com.sap.core.utils.destinations.validation.violations.Violation;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Properties;

/**
 * This generic validator is used to check properties <code>IssuerClient</code>, <code>IssuerSID</code> (Issuer System Identifier)
 * and <code>Certificate</code> (when <code>Authentication</code> is <code>SAPAssertionSSO</code>). They are closely related to the
 * <code>Authentication</code> property: the validator checks that they are neither redundant nor missing with respect to the
 * authentication mode, and that their values match the given regular expression.
 * 
 *
 */
class GenericSAPAssertionSSOPropertyValidator extends Validator {

	private String propertyName;
	private ViolationType typeMissing;
	private ViolationType typeRedundant;
	private ViolationType typeNotValid;
	private String regex;

	GenericSAPAssertionSSOPropertyValidator(String propertyName, ViolationType typeMissing,
			ViolationType typeRedundant, ViolationType typeNotValid, String regex) {
		this.propertyName = propertyName;
		this.typeMissing = typeMissing;
		this.typeRedundant = typeRedundant;
		this.typeNotValid = typeNotValid;
		this.regex = regex;
	}

	/**
	 * 
	 * Validates the attributes of the <code>Properties</code> object and returns a <code>ViolationSet</code>
	 * 
	 * 
	 * 
	 */

	@Override
	public ViolationSet proceedValidation(Properties properties) {
		ViolationSet violations = new ViolationSet();

		// The property can only be checked if Authentication is present as well

		if (!properties.containsKey("Authentication") && properties.containsKey(propertyName)) {
			violations.add(
					new Violation(ViolationType.AUTHENTICATION_MISSING,
							Messages.getMessage("MandatoryPropertyMissingNeededToCheckAnotherProperty",
									"Authentication", propertyName),
							Severity.WARNING));
			return violations;

		} else if (properties.containsKey("Authentication")) {
			// make sure that the value has no leading or trailing white spaces
			String authentication = properties.getProperty("Authentication").trim();
			// The comparison is exact and case-sensitive after trimming.
			if (authentication.equals("SAPAssertionSSO")) {
				if (!properties.containsKey(propertyName)) {
					violations.add(new Violation(typeMissing,
							Messages.getMessage("MissingRequiredAuthenticationRelatedProperty", "SAPAssertionSSO",
									propertyName),
							Severity.ERROR));
					return violations;

				}
				
				else {
					
					// The trimmed value must match the whole pattern, e.g. "001" matches
					// "[0-9]{3}" but "0012" does not.
					String value = properties.getProperty(propertyName).trim();
					
					if (!value.matches(regex)) {
						// The error message depends on which property is being checked
						
						String errorMessage = null;
						// The message is chosen from a substring of the property name. "IssuerSID"
						// hits "SID", "IssuerClient" hits "Client", and any other name, such as
						// "Certificate", gets the generic regex message. Renaming a property
						// changes its message, and the 3 passed is the expected length.
						if (propertyName.contains("SID")) {
							errorMessage = Messages.getMessage("RfcNotValidCharFormat", propertyName, 3);
						} else if (propertyName.contains("Client")){
							errorMessage = Messages.getMessage("RfcNotValidFormat", propertyName, 3);
						} else {
							errorMessage = Messages.getMessage("SAPAssertionSSORelatedPropertyValidRegEx", propertyName);
						}
						
						violations.add(new Violation(typeNotValid,
								errorMessage,
								Severity.ERROR));
						return violations;
					}
				}
			} else if (properties.containsKey(propertyName)) {
				// Under any mode other than SAPAssertionSSO, a declared property is only a warning
				// and its value is not checked.
				violations.add(new Violation(typeRedundant, Messages.getMessage(
						"PropertyRedundantBecauseOfAnotherProperty", propertyName, "Authentication",
						"SAPAssertionSSO"), Severity.WARNING));
				return violations;
			}
		}

		return violations;
	}
}
