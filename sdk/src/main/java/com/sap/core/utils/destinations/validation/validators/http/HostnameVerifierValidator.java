package com.sap.core.utils.destinations.validation.validators.http;

import com.sap.core.utils.destinations.validation.i18n.Messages;
import com.sap.core.utils.destinations.validation.utils.ValidValuesFormatter;
import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.validators.http.consts.HttpConstants;
import com.sap.core.utils.destinations.validation.violations.Severity;
import com.sap.core.utils.destinations.validation.violations.Violation;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Properties;

/**
 * This class is used to check if the property <code>HostnameVerifier</code> has a 
 * proper value when it is declared.
 * 
 * If <code>TrustAll</code> is set to <code>true</code>, <code>HostnameVerifier</code>
 * is reported as redundant.
 * 
 *
 */
public class HostnameVerifierValidator extends Validator {

	/**
	 * 
	 * Validates the attributes of the <code>Properties</code> object and returns a <code>ViolationSet</code>
	 * 
	 * 
	 */
	@Override
	public ViolationSet proceedValidation(Properties properties) {
		
		ViolationSet violations = new ViolationSet();

		// Nothing to check if HostnameVerifier is not declared
		if (!properties.containsKey("HostnameVerifier")) {
			// An absent HostnameVerifier needs no check, whatever TrustAll says.
			return violations;
		}
		
		// If TrustAll is true, HostnameVerifier is redundant
		if (properties.containsKey("TrustAll")) {
			// make sure that the value has no leading or trailing white spaces
			String trustAllValue = properties.getProperty("TrustAll").trim();
			boolean trustAll = false;
			// TrustAll counts as true for "true" in any letter case after trimming. Any other
			// value, such as "yes", counts as false.
			if (trustAllValue.toLowerCase().equals("true")) {
				trustAll = true; 
			}

			// When TrustAll is true, the warning replaces the value check, so an invalid
			// HostnameVerifier is not reported in that case.
			if (trustAll && properties.containsKey("HostnameVerifier")) {
				violations.add(new Violation(ViolationType.HOSTNAME_VERIFIER_REDUNDANT,
						Messages.getMessage("TrustAllCausesPropertyRedundant", "HostnameVerifier"),
						Severity.WARNING));
				return violations;
			}
		}

		// The declared HostnameVerifier must be one of the allowed values
		// make sure that the value has no leading or trailing white spaces
		String value = properties.getProperty("HostnameVerifier").trim();
		
		// Membership is exact and case-sensitive after trimming; the message lists all allowed
		// values.
		if (!HttpConstants.hostnameVerifiersAllowed.contains(value)) {

			violations.add(new Violation(ViolationType.HOSTNAME_VERIFIER_NOT_VALID,
					Messages.getMessage("ValueIsNotInAllowedRange", value, "HostnameVerifier",
							ValidValuesFormatter.format(HttpConstants.hostnameVerifiersAllowed)),
					Severity.ERROR));

			return violations;
		}

		return violations;
	}
}
