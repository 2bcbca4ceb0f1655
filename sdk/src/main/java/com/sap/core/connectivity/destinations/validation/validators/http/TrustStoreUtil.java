package com.sap.core.connectivity.destinations.validation.validators.http;

import com.sap.core.connectivity.destinations.validation.i18n.Messages;
import com.sap.core.connectivity.destinations.validation.violations.Severity;
import com.sap.core.connectivity.destinations.validation.violations.Violation;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.util.Properties;

/**
 * All work runs in the constructor; callers then read isPropertyNeeded and the violations. Each
 * check returns on its first redundancy, so at most one violation is recorded.
 */
public class TrustStoreUtil
{

	boolean isPropertyNeeded = false;
	ViolationSet violationSet = new ViolationSet();

	boolean isPropertyNeeded()
	{
		return this.isPropertyNeeded;
	}

	ViolationSet getViolationsOccurred()
	{
		return this.violationSet;
	}

	TrustStoreUtil(Properties properties, String trustStoreProperty, ViolationType trustStorePropertyRedundant)
	{
		violationSet.addSet(preparatoryChecks(properties, trustStoreProperty, trustStorePropertyRedundant));

	}

	/**
	 * The property is needed only for an https URL with ProxyType Internet or absent and TrustAll
	 * not true; otherwise a present property is reported as redundant.
	 */
	ViolationSet preparatoryChecks(Properties properties, String trustStoreProperty, ViolationType trustStorePropertyRedundant)
	{
		ViolationSet violations = new ViolationSet();
		boolean trustStorePropertyExists = properties.containsKey(trustStoreProperty);
		boolean isHttpsUsed = false;
		boolean isProxyTypeInternet = true;
		boolean trustAll = false;
		// First we check if URL is present
		if (!properties.containsKey("URL"))
		{
			violations.add(new Violation(ViolationType.URL_MISSING, Messages.getMessage("MandatoryPropertyMissingNeededToCheckAnotherProperty", "URL", trustStoreProperty), Severity.WARNING));
			return violations;
		}
		// if URL exists and is different than https it is senseless to check further some TrustStore-Related property
		if (properties.containsKey("URL"))
		{
			String url = properties.getProperty("URL").trim();
			// Only the prefix "https" is tested, case-sensitive and without "://".
			if (url.startsWith("https"))
			{
				isHttpsUsed = true;
			}
			// A non-https URL without the property yields no violation and leaves it not needed.
			if (!url.startsWith("https") && trustStorePropertyExists)
			{
				violations.add(new Violation(trustStorePropertyRedundant, Messages.getMessage("PropertyRedundantDueToUrl", trustStoreProperty), Severity.WARNING));
				return violations;
			}
		}
		// If URL starts with https we check if ProxyType exists and is Internet (otherwise we don't need it)
		String proxyType = properties.getProperty("ProxyType");
		// An absent ProxyType counts as Internet.
		if (proxyType != null && !proxyType.trim().equals("Internet"))
		{
			isProxyTypeInternet = false;
		}

		if (!isProxyTypeInternet && trustStorePropertyExists)
		{
			violations.add(new Violation(trustStorePropertyRedundant, Messages.getMessage("PropertyRedundantBecauseOfAnotherProperty", trustStoreProperty, "ProxyType", "Internet"), Severity.WARNING));
			return violations;
		}

		// Moving on - if we have https URL, proxyType = Internet but also trustAll = true  we don't need the property.
		if (properties.containsKey("TrustAll"))
		{
			String trustAllValue = properties.getProperty("TrustAll").trim();
			// Trimmed and case-insensitive; any value other than "true" leaves the property
			// needed.
			if (trustAllValue.toLowerCase().equals("true"))
			{
				trustAll = true;
			}
			if (trustAll && trustStorePropertyExists)
			{
				violations.add(new Violation(trustStorePropertyRedundant, Messages.getMessage("TrustAllCausesPropertyRedundant", trustStoreProperty), Severity.WARNING));
				return violations;
			}
		}
		// OK, if made so far (https URL, proxyType = Internet, TrustAll either not present or false) we determine we need the property.
		if (isHttpsUsed && isProxyTypeInternet && !trustAll)
		{
			isPropertyNeeded = true;
		}

		return violations;
	}

}
