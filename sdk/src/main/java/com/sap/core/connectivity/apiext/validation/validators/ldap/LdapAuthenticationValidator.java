package com.sap.core.connectivity.apiext.validation.validators.ldap;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.utils.ValidValuesFormatter;
import com.sap.core.connectivity.apiext.validation.validators.common.BasicPropertiesValidator;
import com.sap.core.connectivity.apiext.validation.validators.ldap.consts.LdapConstants;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

/**
 * "ldap.authentication" is mandatory. "BasicAuthentication" also requires "ldap.user" and
 * "ldap.password", "NoAuthentication" needs nothing more, and any other value is an error.
 */
public class LdapAuthenticationValidator extends BasicPropertiesValidator {

	public LdapAuthenticationValidator(){
		// populate tested properties
		super("ldap.authentication"/* propertyName */, true/* mandatory */, ViolationType.AUTHENTICATION_MISSING/* mandatoryViolationType */, false/* =validateValue */);
	}

	@Override
	public ViolationSet proceedValidation(Properties properties) {
		ViolationSet violations = super.proceedValidation(properties);

		// check if basic values are provided and correct
		if (violations.hasErrors()) {
			// Stop on base errors before the value is read, since the value may be absent.
			return violations;
		}
		
		// check further
		String authn = properties.getProperty("ldap.authentication").trim();
		
		// check if basicAuthN comes with both user and password
		if ("BasicAuthentication".equals(authn)){
			
			// check password
			validateBasicAuthenticationProperties(properties, "ldap.password", ViolationType.PASSWORD_MISSING, violations);
			// check user
			validateBasicAuthenticationProperties(properties, "ldap.user", ViolationType.USER_MISSING, violations);
	
		} else if (!"NoAuthentication".equals(authn)) {
			// Values are matched case-sensitively after trimming, so "basicauthentication" falls
			// here.
			violations.add(new Violation(ViolationType.AUTHENTICATION_NOT_VALID, Messages.getMessage("LdapUnsupportedAuthentication", ValidValuesFormatter.format(LdapConstants.ALLOWED_AUTHN_TYPES)), Severity.ERROR));
		}
		// there is no other specific requirement for basicAuthN 
		
		return violations;
	}

	/**
	 * internal private method to validate basic authn related code 
	 */
	private void validateBasicAuthenticationProperties(Properties properties, String propertyKey, ViolationType violationType, ViolationSet violationSet) {
		// handle missing property
		BasicPropertiesValidator subvalidator = new BasicPropertiesValidator(
				propertyKey /* propertyName */, true, /*mandatory */ violationType, /*mandatoryViolationType*/ false /* =validateValue */);
		ViolationSet passwordSet = subvalidator.validate(properties);
		// Both checks always run, so a missing user and a missing password are reported together.
		violationSet.addSet(passwordSet);
	}
}
