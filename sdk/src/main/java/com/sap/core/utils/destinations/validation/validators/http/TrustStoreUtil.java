package com.sap.core.utils.destinations.validation.validators.http;

import static com.sap.core.utils.destinations.validation.validators.http.consts.HttpConstants.PROXY_TYPE;
import static com.sap.core.utils.destinations.validation.validators.http.consts.HttpConstants.PROXY_TYPE_INTERNET;
import static com.sap.core.utils.destinations.validation.validators.http.consts.HttpConstants.TRUST_ALL;
import static com.sap.core.utils.destinations.validation.validators.http.consts.HttpConstants.URL;

import com.sap.core.utils.destinations.validation.i18n.Messages;
import com.sap.core.utils.destinations.validation.violations.Severity;
import com.sap.core.utils.destinations.validation.violations.Violation;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Properties;

/**
 * Helper class for TrustStore's propert(ies) check.
 * Contains various checks similar to those existing before the whole certificate checks
 * but gathering all the violations together in order not to interrupt the execution of the 
 * particular check as soon as occurred. 
 * 
 * Decided by the provided checks to proceed with validation further or to skip it 
 */
public class TrustStoreUtil {
	/**
	 * Stays false unless every check passes: an https URL, a missing or Internet proxy type, and
	 * TrustAll not "true".
	 */
	boolean isPropertyNeeded = false;
	ViolationSet violationSet = new ViolationSet();
	boolean isPropertyNeeded() {
		return isPropertyNeeded;
	}

	ViolationSet getViolationsOccurred() {
		return violationSet;
	}

	/**
	 * All checks run in the constructor, so the need flag and the violations are fixed once the
	 * object exists.
	 */
	TrustStoreUtil(Properties props, String keyToValidate, ViolationType trustStorePropertyRedundant) {
		violationSet.addSet(preparatoryChecks(props, keyToValidate, trustStorePropertyRedundant));
	}

	/*
	 * Roots of many errors lie in unsuitable options taken by the destination creator. 
	 * Some of the errors have nothing to do with current property (certificate or trustStore, but only with other properties) 
	 * so doing some checks of TrustStoreLocation, TrustStorePassword, Certificate and Url 
	 * to avoid error duplication and cover a broader range of situations.
	 * Also trustAll property is considered
	 *  
	 */
	ViolationSet preparatoryChecks(Properties props, String keyToValidate, ViolationType trustStorePropertyRedundant) {
		ViolationSet violations = new ViolationSet();
		boolean trustStorePropertyExists = props.containsKey(keyToValidate);
		boolean isHttpsUsed = false;
		boolean isItInternetProxy = true;
		boolean itsTrueTrustAll = false;
		// Without a URL nothing else can be judged, so this warning is the only result.
		if (!props.containsKey(URL)) {
			String message = Messages.getMessage("MandatoryPropertyMissingNeededToCheckAnotherProperty", URL,
					keyToValidate);
			violations.add(new Violation(ViolationType.URL_MISSING, message, Severity.WARNING));
			return violations;
		}
		if (props.containsKey(URL)) {
			String urlProperty = props.getProperty(URL).trim();
			if (urlProperty.startsWith("https")) {
				isHttpsUsed = true;
			}
			// Each redundancy check returns at once, so at most one warning is reported. It is
			// raised only when keyToValidate is present.
			if (!urlProperty.startsWith("https") && trustStorePropertyExists) {
				String message = Messages.getMessage("PropertyRedundantDueToUrl", keyToValidate);
				violations.add(new Violation(trustStorePropertyRedundant, message, Severity.WARNING));
				return violations;
			}
		}
		String proxy = props.getProperty(PROXY_TYPE);
		// A missing ProxyType counts as Internet. Any other value that, once trimmed, differs from
		// "Internet" counts as non-Internet.
		if (!(proxy == null || proxy.trim().equals(PROXY_TYPE_INTERNET))) {
			isItInternetProxy = false;
		}
		if (!isItInternetProxy && trustStorePropertyExists) { 
			String message = Messages.getMessage("PropertyRedundantBecauseOfAnotherProperty", 
				keyToValidate, "ProxyType", PROXY_TYPE_INTERNET);
			violations.add(new Violation(trustStorePropertyRedundant, message, Severity.WARNING));
			return violations;
		}
		if (props.containsKey(TRUST_ALL)) {
			String trustAll = props.getProperty(TRUST_ALL).trim();
			// The test ignores case and surrounding spaces: " TRUE " turns trust-all on, while
			// "yes" or "1" do not.
			if (trustAll.toLowerCase().equals("true")) {
				itsTrueTrustAll = true;
			}
			if (itsTrueTrustAll && trustStorePropertyExists) {
				String message = Messages.getMessage("TrustAllCausesPropertyRedundant", keyToValidate);
				violations.add(new Violation(trustStorePropertyRedundant, message, Severity.WARNING));
				return violations;
			}
		}
		// The property is marked needed whether or not keyToValidate is present; absence alone
		// adds no violation here.
		if (isHttpsUsed && isItInternetProxy && !itsTrueTrustAll) {
			isPropertyNeeded = true;
			return violations;
		}
		return violations;
	}
}
