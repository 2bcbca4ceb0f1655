package com.sap.core.tools.eclipse.destination.ui.validation;

import com.sap.core.connectivity.apiext.validation.validators.common.NameValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.tools.eclipse.connectivity.editor.common.i18n.Messages;

import java.util.Properties;
import java.util.Set;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.osgi.util.NLS;

/**
 * This validator is used to check the validity of the name of new destination property files.<br>
 * Validation includes a basic name check, the uniqueness among the already known destination names and that the name
 * is valid as a file name in the workspace.
 */
public class DestinationNameValidator implements IValidator {

	// Basic set of already existing destination names
	private Set<String> destinationNames;

	/**
	 * Default constructor to define the list of already defined destination names, for which a new destination name
	 * could be validated.
	 * 
	 * @param destinationNames
	 *            {@link Set set} of already used destination names.
	 */
	public DestinationNameValidator(Set<String> destinationNames) {
		this.destinationNames = destinationNames;
	}

	/**
	 * Checks the name for validity and uniqueness among the known destination names.
	 */
	@Override
	public IStatus validate(Object object) {

		// validate the destination name
		IStatus status = basicNameValidation(object);
		if (!status.isOK()) {
			return status;
		}

		// trim value
		String value = ((String) object).trim();

		// check if the given name already exists in the list of destination names
		if (alreadyExists(value)) {
			return ValidationStatus.error(NLS.bind(
					Messages.NewDestinationPropertyFileDialog_dialogErrorMessageAlreadyExists, value));
		}

		// use core resource plug-in to finish the validation, but only the part that verifies that the name is
		// meaningful to the local file system
		status = ResourcesPlugin.getWorkspace().validateName(value, IResource.FILE);
		if (status.getSeverity() == IStatus.ERROR) {
			return ValidationStatus.error(status.getMessage());
		}

		return ValidationStatus.ok();
	}

	/**
	 * Invokes the {@link NameValidator} in order to perform a basic name validation.
	 * 
	 * @param object
	 *            The name to validate.
	 * @return An error status with the first violation message, or ValidationStatus.ok.
	 */
	private IStatus basicNameValidation(Object object) {
		NameValidator nameValidator = new NameValidator();
		Properties prop = new Properties();
		ViolationSet violationSet = new ViolationSet();
		// The name is passed to NameValidator as the value of the "Name" key. Only the first
		// violation is turned into an error, and a warning from the converter is also reported as
		// an error.
		prop.put("Name", object); //$NON-NLS-1$
		violationSet.addSet(nameValidator.validate(prop));
		IStatus retrieveViolationStatus = ViolationSetConverter.retrieveViolationStatus(violationSet);
		if (!retrieveViolationStatus.isOK()) {
			return ValidationStatus.error(retrieveViolationStatus.getMessage());
		}
		return ValidationStatus.ok();
	}

	/**
	 * Checks if there is already a destination with the given name.
	 * 
	 * @param value
	 *            The destination name.
	 * @return <code>true</code> if a destination with the name value already exists.
	 */
	private boolean alreadyExists(String value) {
		return this.destinationNames.contains(value);
	}

}
