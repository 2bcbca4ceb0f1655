/*
 * Adds a Neo-specific rule to the basic credential checks that the User and Password validators
 * share: a credential property set under an authentication type that does not use it is reported
 * as redundant.
 */
package com.sap.core.connectivity.apiext.validation.neo.validators.http;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.validators.http.AuthBasicValidator;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

public class NeoAuthBasicValidator extends AuthBasicValidator {

	public NeoAuthBasicValidator(String propertyToCheck, boolean okIfEmpty, ViolationType propertyMissing,
			ViolationType propertyNotValid, ViolationType propertyRedundant) {
		super(propertyToCheck, okIfEmpty, propertyMissing, propertyNotValid, propertyRedundant);
	}

	protected ViolationSet validateEnvironmentSpecificCases(String authentication, boolean authPropertyExists,
			Properties properties) {
		// authentication must be non-null, since equals is called on it. Example: Authentication
		// NoAuthentication with User present yields one WARNING of the redundant type, while
		// BasicAuthentication, ClientCertificateAuthentication or an absent property yields an
		// empty set.
		if (!(authentication.equals("BasicAuthentication") || authentication.equals("ClientCertificateAuthentication"))
				&& authPropertyExists) {
			return ViolationSet.createViolationSet(new Violation(propertyRedundant, Messages.getMessage(properties,
					"PropertyRedundantBecauseOfAnotherProperty", propertyToCheck, "Authentication", "BasicAuthentication"), Severity.WARNING));
		}
		return ViolationSet.emptyViolationSet();
	}

}
