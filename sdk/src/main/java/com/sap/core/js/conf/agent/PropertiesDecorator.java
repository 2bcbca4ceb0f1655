package com.sap.core.js.conf.agent;

import java.io.Serializable;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class PropertiesDecorator {

	static final String LOGGING_PID = "com.sap.js.logging";
	private static final Set<String> ACCEPTED_CONFIGURATIONS = new HashSet<String>();
	static final String DECORATED_KEY_PREFIX = "JS";
	static final String DECORATED_KEY_DELIMITER = "@";
	static final String DECORATED_KEY_PATTERN = DECORATED_KEY_PREFIX + "%s"
			+ DECORATED_KEY_DELIMITER + "%s";

	private static final Logger logger = Logger
			.getLogger(PropertiesDecorator.class);

	static {
		ACCEPTED_CONFIGURATIONS.add(LOGGING_PID);
	}

	public static synchronized Properties decorate(Properties configuration,
			String configurationId) {

		if (configuration == null
				|| !ACCEPTED_CONFIGURATIONS.contains(configurationId)) {
			return configuration;
		}

		logger.debug("Decorating properties " + configuration
				+ " for configuration " + configurationId);

		Set keysToDecorate = getPropertiesWithDuplicateKeys(configuration);
		Properties decoratedProperties = decorateKeys(keysToDecorate,
				configuration);

		logger.debug("Decorated properties " + decoratedProperties
				+ " for configuration " + configurationId);

		return decoratedProperties;
	}

	private static Properties decorateKeys(Set keysToDecorate,
			Properties allOriginalProperties) {

		if (keysToDecorate == null || keysToDecorate.isEmpty()) {
			return allOriginalProperties;
		}

		int index = -1;
		Properties decoratedProps = new Properties();
		decoratedProps.putAll(allOriginalProperties);

		for (Object originalKey : keysToDecorate) {

			index++;
			String decoratedKey = String.format(DECORATED_KEY_PATTERN, index,
					(String) originalKey);

			logger.debug("Decorating key " + originalKey + " -> "
					+ decoratedKey);

			Object value = decoratedProps.remove(originalKey);
			decoratedProps.put(decoratedKey, value);
		}
		return decoratedProps;
	}

	private static Set getPropertiesWithDuplicateKeys(
			Properties originalProperties) {

		Set duplicateKeys = new HashSet(originalProperties.keySet());
		Set caseInsensitiveKeys = new TreeSet(new CaseInsensitiveStringComparator());
		caseInsensitiveKeys.addAll(originalProperties.keySet());

		logger.debug("Identified case insensitive keys " + caseInsensitiveKeys);
		duplicateKeys.removeAll(caseInsensitiveKeys);

		if (duplicateKeys.size() == originalProperties.size()) {
			// no keys in properties
			return null;
		}

		logger.debug("Identified duplicate keys " + duplicateKeys);
		return duplicateKeys;
	}

	static class CaseInsensitiveStringComparator implements Comparator,
			Serializable {

		private static final long serialVersionUID = 6501536810492374044L;

		/**
		 * Compares two strings, ignoring case.
		 * 
		 * @param obj1
		 *            is the first {@code String} to be compared, must not be
		 *            null
		 * @param obj2
		 *            is the second {@code String} to be compared, must not be
		 *            null
		 * @return a negative integer, zero, or a positive integer as the first
		 *         string is less than, equal to, or greater than the second,
		 *         ignoring case
		 */
		@Override
		public int compare(Object obj1, Object obj2) {
			return ((String) obj1).compareToIgnoreCase((String) obj2);
		}
	}
}
