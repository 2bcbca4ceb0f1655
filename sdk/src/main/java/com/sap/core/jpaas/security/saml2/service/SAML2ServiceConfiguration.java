/*
 * Holds a lazily created singleton of SAML2 settings: a configuration expiration time and a set of
 * excluded provider names. The first getInstance call pulls properties from
 * SAML2ServiceConfigurationAccessor. Later changes arrive through updateProperties, which the
 * accessor calls with pushed properties. Missing or blank keys fall back to the built-in defaults,
 * and a null dictionary resets both values to the defaults and logs a warning.
 */
package com.sap.core.jpaas.security.saml2.service;

import java.util.Dictionary;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SAML2ServiceConfiguration {

	private static final Logger logger = LoggerFactory.getLogger(SAML2ServiceConfiguration.class);

	public static final String CFG_EXPIRATION_TIME_DFEAULT = "120";
	public static final String CFG_EXPIRATION_TIME_KEY = "cfg_expiration_time";
	public static final String PROVIDER_EXCLUDE_LIST_DFEAULT = "jpaas.developer;prod.provider-one.example;sp.provider-two.example;sp.sandbox.provider-three.example";
	public static final String PROVIDER_EXCLUDE_LIST_KEY = "provider_exclude_list";

	/**
	 * Held in milliseconds: the configured value is read as seconds, so the default 120 becomes
	 * 120000.
	 */
	private long cfgExpirationTime;
	private Set<String> excludedProviders;
	
	
	/**
	 * Created once, under the class lock in getInstance.
	 */
	private static SAML2ServiceConfiguration instance;

	/**
	 * The last non-null dictionary applied; checkConfiguration asks the accessor for properties
	 * only while this is null.
	 */
	private Dictionary configuration = null;

	public static synchronized SAML2ServiceConfiguration getInstance() {
		if (instance == null) {
			instance = new SAML2ServiceConfiguration();
			// Runs inside the synchronized getInstance, so the first caller gets an instance whose
			// fields are already filled.
			instance.checkConfiguration();
		}
		return instance;
	}

	public long getCfgExpirationTime() {
		return cfgExpirationTime;
	}
	
	public Set<String> getExcludedProviders() {
		return excludedProviders;
	}

	public void updateProperties(Dictionary saml2Properties) {
		if (saml2Properties != null) {
			// Long.parseLong throws NumberFormatException on a non-numeric value before any field
			// is assigned, leaving the previous settings in place.
			Long cfgExpirationTimeSec = Long.parseLong(getProperty(saml2Properties, CFG_EXPIRATION_TIME_KEY,
					CFG_EXPIRATION_TIME_DFEAULT));
			cfgExpirationTime = cfgExpirationTimeSec * 1000L;
			excludedProviders = getPropertyAsSet(saml2Properties, SAML2ServiceConfiguration.PROVIDER_EXCLUDE_LIST_KEY, PROVIDER_EXCLUDE_LIST_DFEAULT);
			// Stored only on the non-null path, so a later null update keeps this dictionary while
			// the fields revert to the defaults.
			configuration = saml2Properties;
		} else {
			setDefaultValues();
		}
	}

	private void checkConfiguration() {
		if (this.configuration == null) {
			updateProperties(SAML2ServiceConfigurationAccessor
					.getConfiguration());
		}
	}

	private synchronized void setDefaultValues() {
		logger.warn("Property file for reading saml2 configuration can not be found. The default values will be used in this case.");
		cfgExpirationTime = Long.parseLong(CFG_EXPIRATION_TIME_DFEAULT) * 1000L;
		excludedProviders = getPropertyAsSet(PROVIDER_EXCLUDE_LIST_DFEAULT);
	}

	private static String getProperty(Dictionary properties, String key,
			String defaultValue) {
		String value = (String) properties.get(key);
		// Whitespace-only values count as absent; other values come back trimmed.
		if ((value == null) || (value.trim().length() == 0)) {
			return defaultValue;
		}
		return value.trim();
	}
	
	private static Set<String> getPropertyAsSet(Dictionary properties, String key, String defaultValue) {
		String valueList = getProperty(properties, key, defaultValue).trim(); 
		return getPropertyAsSet(valueList);
	}
	
	private static Set<String> getPropertyAsSet(String valueList) {
		Set<String> propertiesSet = new HashSet<String>();
		if (valueList != null && valueList.trim().length() > 0) {
			// Entries are separated by ';' and trimmed, so "a; b;a" yields the set {a, b}, with
			// duplicates collapsed.
			String[] tokens = valueList.split(";");
			if (tokens != null) {
				for (String token : tokens) {
					propertiesSet.add(token.trim());
				}
			}
		}
		return propertiesSet;
	}
}
