package com.sap.core.tools.eclipse.destination.ui.validation;

import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;

import java.util.Set;

import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

/**
 * Implements a method to convert violation sets to eclipse validation status objects.
 * 
 */
public class ViolationSetConverter {

	/**
	 * Converts a violation set to a status object. The violations of type error are checked first, then the set is
	 * checked for warnings.
	 * 
	 * @param violationSet
	 *            {@link ViolationSet} which should be used for validation.
	 * @return {@link IStatus} or ValidationStatus.ok as valid status.
	 */
	public static IStatus retrieveViolationStatus(ViolationSet violationSet) {

		// Errors take precedence: if an error is present, no warning is reported. Only one
		// violation's message is used, and when several exist, which one is chosen depends on the
		// set's iteration order.
		if (violationSet.hasErrors()) {
			Set<Violation> errors = violationSet.getErrors();
			if (!errors.isEmpty()) {
				Violation errorViolation = errors.iterator().next();
				return ValidationStatus.error(errorViolation.getMessage());
			}
		}
		if (violationSet.hasWarnings()) {
			Set<Violation> warnings = violationSet.getWarnings();
			if (!warnings.isEmpty()) {
				Violation warningViolation = warnings.iterator().next();
				return ValidationStatus.warning(warningViolation.getMessage());
			}
		}
		// OK is returned when no violation was found in either check.
		return ValidationStatus.ok();
	}

}
