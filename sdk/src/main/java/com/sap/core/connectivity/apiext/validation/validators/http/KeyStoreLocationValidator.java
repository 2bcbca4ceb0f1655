/*
 * Validates KeyStoreLocation in two stages. KeyStoreUtil first decides from URL, ProxyType and
 * Authentication whether the property is needed, recording any warning it finds on the way. This
 * class then adds either a missing error or the file-path violations to that same set, so the
 * earlier warnings and the later findings are returned together.
 */
package com.sap.core.connectivity.apiext.validation.validators.http;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.validators.common.FilePathValidator;
import com.sap.core.connectivity.apiext.validation.validators.consts.CommonConstants;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

/*
 * KeyStoreLocation is needed only for HTTPS URLs with ProxyType Internet and
 * ClientCertificateAuthentication; otherwise it is reported as redundant.
 */
public class KeyStoreLocationValidator extends Validator {
	
	@Override
	public ViolationSet proceedValidation(Properties destinationProperties) {

		// Presence is tested by key alone, so a key with an empty value still counts as existing.
		boolean keyStoreLocationExists = destinationProperties.containsKey("KeyStoreLocation");
		KeyStoreUtil keyStoreUtil = new KeyStoreUtil(destinationProperties,
				"KeyStoreLocation", ViolationType.KEY_STORE_LOCATION_REDUNDANT);
		boolean isKeyStoreLocationNeeded = keyStoreUtil.isPropertyNeeded();
		ViolationSet setProduced = keyStoreUtil.getViolationsOccurred();

		// Only a needed but absent location is an error. When the location is not needed, the set
		// holds just what KeyStoreUtil reported, for example a redundancy warning.
		if (isKeyStoreLocationNeeded && !keyStoreLocationExists) {
			setProduced.add(new Violation(
					ViolationType.KEY_STORE_LOCATION_MISSING, Messages
							.getMessage("PropertyMissing", "KeyStoreLocation"),
					Severity.ERROR));
			return setProduced;
		}

		// if property exist and needed, then check it as a regular property is checked.
		if (isKeyStoreLocationNeeded && keyStoreLocationExists) { 										
			// The path is checked against CommonConstants.allowedKeyStoreExtensions. Its result is
			// merged only when it holds errors or warnings; every branch returns the same set
			// object.
			ViolationSet violationsAfterFilePathValidation = proceedFilePathValidation(destinationProperties);							
			if (violationsAfterFilePathValidation.hasErrors() || violationsAfterFilePathValidation.hasWarnings()) {
				setProduced.addSet(violationsAfterFilePathValidation);
				return setProduced;
			}
		}

		return setProduced;
	}
	
	/**
	 * Builds a new FilePathValidator on each call and runs its full validate over the whole
	 * property set.
	 */
	public ViolationSet proceedFilePathValidation(Properties destinationProperties) {
		Validator filePathValidator = new FilePathValidator("KeyStoreLocation",
				CommonConstants.allowedKeyStoreExtensions);
		return filePathValidator.validate(destinationProperties);
	}


}
