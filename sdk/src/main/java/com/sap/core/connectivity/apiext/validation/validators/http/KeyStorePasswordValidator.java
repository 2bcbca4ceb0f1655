/*
 * Reports KeyStorePassword as missing when KeyStoreUtil says it is needed, and otherwise returns
 * KeyStoreUtil's own violations unchanged. The password value is never inspected, so any present
 * value passes, even an empty one.
 */
package com.sap.core.connectivity.apiext.validation.validators.http;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

public class KeyStorePasswordValidator extends Validator {


	@Override
	public ViolationSet proceedValidation(Properties destinationProperties) {

		// Presence is checked by key only.
		boolean keyStorePasswordExists = destinationProperties.containsKey("KeyStorePassword");
		KeyStoreUtil keyStoreUtil = new KeyStoreUtil(destinationProperties,
				"KeyStorePassword", ViolationType.KEY_STORE_PASSWORD_REDUNDANT);
		boolean isKeyStorePasswordNeeded = keyStoreUtil.isPropertyNeeded();
		ViolationSet setProduced = keyStoreUtil.getViolationsOccurred();

		// A password is needed only for an https URL with ProxyType Internet or absent and
		// ClientCertificateAuthentication. The missing error is added to the set KeyStoreUtil
		// already filled.
		if (isKeyStorePasswordNeeded && !keyStorePasswordExists) {
			setProduced.add(new Violation(
				ViolationType.KEY_STORE_PASSWORD_MISSING, Messages
						.getMessage("PropertyMissing", "KeyStorePassword"),
				Severity.ERROR));
			
			return setProduced;
		}

		// if property exists - its value is not validated, just keep the violation set
		if (isKeyStorePasswordNeeded && keyStorePasswordExists) { 										
			return setProduced;
		}

		// Every remaining path returns KeyStoreUtil's set with nothing added.
		return setProduced;
	}
	
}
