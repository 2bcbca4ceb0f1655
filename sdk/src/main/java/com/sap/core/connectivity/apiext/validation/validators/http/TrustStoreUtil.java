package com.sap.core.connectivity.apiext.validation.validators.http;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.validators.http.consts.HttpConstants;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

/**
 * <p>
 * Utility class that handles "Internet" proxy type related checks for 
 * "TrustStore" and "TrustStorePwd" properties.
 * 
 */
public class TrustStoreUtil {

	/**
	 * Becomes true only when the checks find HTTPS, an "Internet" (or absent) ProxyType and
	 * TrustAll not "true". Any early return in preparatoryChecks leaves it false.
	 */
	boolean isPropertyNeeded = false;
	ViolationSet violationSet = new ViolationSet();
	
	boolean isPropertyNeeded() {return isPropertyNeeded; }
	ViolationSet getViolationsOccurred() {return violationSet;}
	
	/**
	 * Package-private constructor of class {@link TrustStoreUtil}. Not accessible from outside the package.
	 * The checks performed here are as follows:
	 * <ol>
	 *  <li>check that "URL" should be present</li>
	 *  <li>check that "URL" starts with https, as "TrustStore" and "TrustStorePwd" properties can be configured only for SSL connection
	 *  <li>check that "ProxyType" must be "Internet", because "TrustStore" and "TrustStorePwd" properties can be configured only when "ProxyType" is "Internet" 
	 *  <li>check that property "TrustAll" is not "true", in such case "TrustStore" and "TrustStorePwd" properties are not useful
	 * </ol>
	 * @param properties The input {@link Properties} that will be used for the checks.
	 * @param trustStoreProperty Name of the property to be checked. Should be "TrustStore" or "TrustStorePwd".
	 * @param trustStorePropertyRedundant Type of the violation that occurs when the mentioned property is redundant.
	 */
	TrustStoreUtil(Properties properties, String trustStoreProperty, ViolationType trustStorePropertyRedundant) {
		// All checks run once, here in the constructor. Callers read the results later through
		// isPropertyNeeded() and getViolationsOccurred().
		violationSet.addSet(preparatoryChecks(properties, trustStoreProperty, trustStorePropertyRedundant));
	}

	/**
	 * Package-private method performing the checks for the truststore related properties. Not accessible from outside the package.
	 * @param properties - properties of the connection.
	 * @param truststoreProperty the name of the property that has to be checked.
	 * @param propertyRedundant the type of violation that has to be raised if the property is present in the 
	 * connection's properties.
	 * @return ViolationSet with the issues found or an empty ViolationSet if no issues were found.
	 */
	ViolationSet preparatoryChecks(Properties properties, String truststoreProperty, ViolationType propertyRedundant) {

		ViolationSet violations = new ViolationSet();
		boolean propertyRedundantFlag, httpsUsed, proxyTypeInternet, trustAll;
		propertyRedundantFlag = false;
		httpsUsed = false;
		// An absent "ProxyType" counts as "Internet". Only a present, different value turns this
		// off.
		proxyTypeInternet = true; // needs to be true, because the relevant properties can be used for "Internet" proxy type
		trustAll = false;

		// "TrustStore" and "TrustStorePwd" are optional, so only their presence is checked
		boolean truststorePropertyExists = properties.containsKey(truststoreProperty);

		// if there is no "URL" we can't check if "TrustStore" and "TrustStorePwd" are used
		// with a proper conditions, so warning is added to the set
		if (!properties.containsKey(HttpConstants.URL)) {

			violations.add(new Violation(ViolationType.URL_MISSING,
					Messages.getMessage("MandatoryPropertyMissingNeededToCheckAnotherProperty", HttpConstants.URL, truststoreProperty),
					Severity.WARNING));

			// Without a URL nothing else is checked and isPropertyNeeded stays false.
			return violations;

			// if "URL" is present then...
		} else if (properties.containsKey(HttpConstants.URL)) {
			String url = properties.getProperty(HttpConstants.URL).trim();

			// ...check if the URL starts with https, otherwise, raise warning
			// "TrustStore" is redundant for "http"
			if (url.startsWith(HttpConstants.HTTPS)) {
				httpsUsed = true;
			}

			// A redundancy warning needs the property to be present. With plain http and no
			// property, there is no violation, only isPropertyNeeded left false.
			if (!httpsUsed && truststorePropertyExists) 
				propertyRedundantFlag = true;

			if (propertyRedundantFlag) {
				violations.add(new Violation(propertyRedundant,
						Messages.getMessage("PropertyRedundantDueToUrl", truststoreProperty),Severity.WARNING));

				return violations;
			}
		}

		String proxyType = properties.getProperty(HttpConstants.PROXY_TYPE);

		// Exact, case-sensitive match after trimming, so "internet" makes the property redundant.
		if ((proxyType != null) && !proxyType.trim().equals(HttpConstants.PROXY_TYPE_INTERNET))
			proxyTypeInternet = false;

		// If "ProxyType" is not "Internet", then "TrustStore"
		// and "TrustStorePwd" are redundant.
		if (!proxyTypeInternet && truststorePropertyExists) 
			propertyRedundantFlag = true;

		if (propertyRedundantFlag) {
			violations.add(new Violation(propertyRedundant,
					Messages.getMessage("PropertyRedundantBecauseOfAnotherProperty", truststoreProperty, HttpConstants.PROXY_TYPE, HttpConstants.PROXY_TYPE_INTERNET),
					Severity.WARNING));

			return violations;	
		}

		if (properties.containsKey(HttpConstants.TRUST_ALL)) {
			String sTrustAll = properties.getProperty(HttpConstants.TRUST_ALL).trim();

			// Case-insensitive after trimming, so "TRUE" and " True " count. Any other value, e.g.
			// "yes", does not.
			if  (sTrustAll.toLowerCase().equals("true")) {
				trustAll = true;
			}

			// if property "TrustAll" is "true" then "TrustStore" and "TrustStorePwd" are redundant
			if (trustAll && truststorePropertyExists)
				propertyRedundantFlag = true;

			if (propertyRedundantFlag) {
				violations.add(new Violation(propertyRedundant,	Messages.getMessage("TrustAllCausesPropertyRedundant", truststoreProperty), Severity.WARNING));

				return violations;
			}
		}

		// Each early return above stops at the first reason for redundancy, so at most one warning
		// is produced per call.
		if (httpsUsed && proxyTypeInternet && !trustAll) {
			isPropertyNeeded = true;
		}

		return violations;
	}
}
