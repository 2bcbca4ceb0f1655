package com.sap.core.connectivity.apiext.validation.validators.ldap;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.validators.common.BasicPropertiesValidator;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;
import java.util.StringTokenizer;

public class LdapUrlValidator extends BasicPropertiesValidator {
	
	private static final String LDAP_URL_SCHEME = "ldap://";
	
	public LdapUrlValidator(){
		// populate tested properties
		super("ldap.url" /* property name */, true /* mandatory */, ViolationType.URL_MISSING/* mandatoryViolationType */, false /* =validateValue */);
	}
	
	@Override
	public ViolationSet proceedValidation(Properties properties) {

		ViolationSet violationSet = super.proceedValidation(properties);

		// Stop on base errors before the value is read, since the value may be absent.
		if (violationSet.hasErrors()) {
			return violationSet;
		}

		// check further: every space separated URL must use the ldap scheme
		String propValue = properties.getProperty("ldap.url");
		// Only the space character separates URLs, and repeated spaces give no empty tokens. Tabs
		// are not separators.
		StringTokenizer st = new StringTokenizer(propValue, " ", false);
		while (st.hasMoreElements()) {
			String ldapURL = st.nextToken().trim().toLowerCase();
			if (!ldapURL.startsWith(LDAP_URL_SCHEME)) {
				violationSet.add(new Violation(
						ViolationType.LDAP_UNSUPPORTED_URL_PROTOCOL,
						Messages.getMessage("LdapUnsupportedURLProtocol"),
						Severity.ERROR));
			}
		}
		// there is no other specific requirement for the URL
		return violationSet;
	}
}
