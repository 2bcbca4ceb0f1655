package com.sap.core.connectivity.spi.environment;

import com.sap.core.connectivity.common.logging.LoggingUtils;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Common wrapper of system properties.
 * 
 * <p>
 * Subclasses can prepare the environment ({@link #prepareEnvironment()}) and
 * define mandatory, conditional and sensitive properties, which are validated
 * when the instance is created.
 * 
 * <p>
 * System properties are read through the public methods of this class:
 * <ul>
 * <li>{@link #getProperty(String)}
 * <li>{@link #getProperty(String, String)}
 * </ul>
 * 
 * No interaction with {@link System#getenv(String)} takes place.
 * 
 */
public class SystemEnvironmentInterpreter {

	private static final Logger LOGGER = LogManager.getLogger(SystemEnvironmentInterpreter.class);

	private final Set<String> sensitiveDataProperties;

	/**
	 * Validation runs in the constructor, so a missing mandatory property makes construction fail
	 * with IllegalStateException.
	 */
	public SystemEnvironmentInterpreter() {
		// Sensitive names must be known before assertEnvironment logs values. Like
		// prepareEnvironment, this overridable call runs before subclass fields are initialized,
		// so overrides must not depend on them.
		this.sensitiveDataProperties = createSensitiveDataProperties();
		// Runs before validation, so system properties set here are seen by the checks below.
		prepareEnvironment();

		assertEnvironment();
	}

	/**
	 * Hook for subclasses to prepare the environment before it is validated.
	 */
	protected void prepareEnvironment() {
		// nothing to prepare by default
	}

	/**
	 * Called while environment initialization with expectation to provide
	 * mandatory system properties.
	 * 
	 * <p>
	 * The default implementation returns an empty list.
	 * 
	 * @return list of names of all mandatory properties
	 */
	protected List<String> createMandatoryProperties() {
		return Collections.emptyList();
	}

	/**
	 * Called while environment initialization with expectation to provide
	 * conditional system properties.
	 * 
	 * <p>
	 * Conditional property is a kind of mandatory property, which necessity
	 * depends on other properties, as described by its
	 * {@link PropertyCondition}.
	 * 
	 * <p>
	 * The default implementation returns an empty map.
	 * 
	 * @return map of the conditional property keys to the corresponding
	 *         {@link PropertyCondition} instances
	 */
	protected Map<String, PropertyCondition> createConditionalProperties() {
		return Collections.emptyMap();
	}

	/**
	 * Returns the system properties which needs to be treated as possessing
	 * sensitive data.
	 * 
	 * <p>
	 * Values of the returned properties will be logged in a protected way.
	 * 
	 * <p>
	 * The default implementation returns an empty set.
	 * 
	 * @return set of names of the sensitive properties
	 */
	protected Set<String> createSensitiveDataProperties() {
		return Collections.emptySet();
	}

	/**
	 * Mandatory properties are checked before conditional ones. The first missing property throws
	 * and stops all later checks.
	 */
	private void assertEnvironment() {
		for (String property : createMandatoryProperties()) {
			getMandatoryProperty(property);
		}

		for (Map.Entry<String, PropertyCondition> entry : createConditionalProperties().entrySet()) {
			String conditionalPropertyKey = entry.getKey();
			PropertyCondition propertyCondition = entry.getValue();

			// A conditional property is required only while its condition holds. Otherwise it may
			// be absent.
			if (propertyCondition.isConditionSatisfied()) {
				getMandatoryProperty(conditionalPropertyKey);
			}
		}
	}

	/**
	 * Synonym of the default way to read a property from System.getProperty(key)
	 * 
	 * @param key
	 *            system property key
	 * @return value of the system property by specified <code>key</code>
	 */
	public String getProperty(String key) {
		return System.getProperty(key);
	}

	/**
	 * Synonym of the default way to read a property from System.getProperty(key,
	 * defaultValue)
	 * 
	 * @param key
	 *            system property key
	 * @param defaultValue
	 *            system property default value
	 * @return value of the system property by specified <code>key</code>. If it is
	 *         not set then the <code>defaultValue</code> will be returned
	 */
	public String getProperty(String key, String defaultValue) {
		return System.getProperty(key, defaultValue);
	}

	/**
	 * Mandatory properties will be checked against emptiness.
	 * 
	 * @param key
	 *            property key
	 * @return property value
	 * @throws IllegalStateException
	 *             - if no value was assigned
	 */
	private String getMandatoryProperty(String key) {
		// Reads System properties directly rather than through getProperty, so overriding
		// getProperty does not change validation.
		String value = System.getProperty(key);

		if (isEmpty(value)) {
			throw new IllegalStateException(
					MessageFormat.format("Missing or empty mandatory system property with key: {0}", key));
		}

		// Sensitive values go through LoggingUtils.prepareSensitiveStringForLogging before
		// logging. All others are logged verbatim.
		if (sensitiveDataProperties.contains(key)) {
			getLogger().info(String.format("Validated system property containing sensitive data %s=%s", key,
					LoggingUtils.prepareSensitiveStringForLogging(value)));
		} else {
			getLogger().info("Validated system property {}={}", key, value);
		}

		return value;
	}

	/**
	 * Whitespace-only counts as empty, e.g. "  " fails a mandatory check.
	 */
	protected static boolean isEmpty(String value) {
		return value == null || value.trim().isEmpty();
	}

	/**
	 * Subclasses may override this to send validation messages to their own logger.
	 */
	protected Logger getLogger() {
		return LOGGER;
	}

}
