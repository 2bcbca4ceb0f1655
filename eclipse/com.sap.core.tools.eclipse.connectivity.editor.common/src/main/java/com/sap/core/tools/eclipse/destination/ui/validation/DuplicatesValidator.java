package com.sap.core.tools.eclipse.destination.ui.validation;

import com.sap.core.tools.eclipse.connectivity.editor.common.i18n.Messages;

import java.util.Set;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.osgi.util.NLS;

/**
 * Implements the {@link IValidator} interface and validates if the property name exists.
 * 
 */

public class DuplicatesValidator implements IValidator {
	private String oldValue;
	private Set<String> currentNames;

	/**
	 * Default constructor which takes as parameter the current set of property names as well as the previous value,
	 * which is allowed to stay unchanged.
	 * 
	 * @param currentValues
	 *            Set of all current property names.
	 * @param oldValue
	 *            Defines a reference string, which can be compared for uniqueness on validation.
	 */

	public DuplicatesValidator(Set<String> currentValues, String oldValue) {
		this.currentNames = currentValues;
		this.oldValue = oldValue;
	}

	/**
	 * Checks if the passed property name already exists.
	 */
	@Override
	public IStatus validate(Object value) {
		// Names are trimmed before comparing. In edit mode, keeping the original name (for example
		// " Url " when the original is "Url") is accepted even though it is in the set. In add
		// mode oldValue is null, so only membership in the set decides.
		String newValue = (value != null) ? ((String) value).trim() : null;
		if (((this.oldValue != null) && this.oldValue.equals(newValue))
				|| !this.currentNames.contains(newValue)) {
			return ValidationStatus.ok();
		} else {
			return ValidationStatus.error(NLS
					.bind(Messages.AddEditPropDialog_errorPropertyAlreadyExists, newValue));
		}

	}
}
