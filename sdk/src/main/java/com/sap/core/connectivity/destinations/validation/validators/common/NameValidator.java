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
 * The class implements {@link Validator Validator} interface.<br>
 * Checks if every mandatory property or value is missing,
 * the restriction of 200 characters is not violated
 * and Property Name matches to the following Regular Expression,
 * defined by fallowing requirement:<br>
 * Only alphanumerical characters (digits and/or letters/words), underscores and dashes are permitted,
 * optionally followed by a .props or .properties extension.
 * Allowed lower and upper case letters are only from A to Z.
 * No diacritics are permitted, e.g. not accepted UTF characters.
 */
public class NameValidator extends Validator {
	@Override
	public ViolationSet proceedValidation(Properties properties) {
		ViolationSet violations = new ViolationSet();

		// containsKey sees only entries stored directly in this Properties, not its defaults, so a
		// Name given only as a default is reported as missing.
		if(!properties.containsKey("Name")) {
			violations.add(new Violation(ViolationType.NAME_MISSING,
					Messages.getMessage("MissingElementNameErrorMSG"), Severity.ERROR));
			return violations;
		} else {
			// Leading and trailing whitespace is ignored by the length and pattern checks below.
			String value = properties.getProperty("Name").trim();
			if(properties.getProperty("Name").trim().isEmpty()) {
				violations.add(new Violation(ViolationType.EMPTY_NAME,
						Messages.getMessage("MissingDestinationName"), Severity.ERROR));
				return violations;
			}

			// The limit applies to the trimmed value: 200 characters pass and 201 fail. Each check
			// returns at once, so at most one violation is reported.
			if (value.length() > CommonConstants.MAX_NAME_LENGTH) {
				violations.add(new Violation(ViolationType.NAME_TOO_LONG,
						Messages.getMessage("NameTooLong", "Name", CommonConstants.MAX_NAME_LENGTH), Severity.ERROR));
				return violations;
			}

			// Here \w covers only ASCII letters, digits and underscore. "dest-1" and
			// "dest_1.PROPERTIES" match, while "dest.txt" and "dëst" fail. (?i) makes only the
			// extension case-insensitive.
			if (!value.matches("(([\\w-]+)|([\\w-]+(\\.(?i)(props|properties))$))")) {
				violations.add(new Violation(ViolationType.NAME_DOES_NOT_MATCH_REGEX,
						Messages.getMessage("NameDoesNotMatchRegEx"), Severity.ERROR));
				return violations;
			}
		}

		return violations;
	}
}
