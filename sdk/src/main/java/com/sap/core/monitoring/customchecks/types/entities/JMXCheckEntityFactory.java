/*
 * Builds a JMX check entity by collecting its settings into a map from check-parameter keys to
 * string values. The map is handed to CheckEntityFactory for Checks.JMX_CHECK, and the result is
 * cast to JMXCheckEntity. Null or blank settings are left out of the map rather than stored as
 * empty strings. The volatile flag is added only when it is true.
 */
package com.sap.core.monitoring.customchecks.types.entities;

import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.customchecks.types.CheckEntityFactory;
import com.sap.core.monitoring.customchecks.types.CheckParameter;
import com.sap.core.monitoring.customchecks.types.Checks;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class JMXCheckEntityFactory {

	public static JMXCheckEntity create(final LandscapeContext context, final String name, final String objectName,
			final String attribute, final String key, final String operation, final String unit,
			final boolean isVolatile, final String warningThreshold, final String criticalThreshold) {
		Map<String, Object> customVariables = new HashMap<>();

		setCustomVariable(customVariables, CheckParameter.CHECK_NAME.getKey(), name);
		setCustomVariable(customVariables, CheckParameter.JMX_OBJECT_NAME.getKey(), objectName);
		setCustomVariable(customVariables, CheckParameter.JMX_ATTRIBUTE.getKey(), attribute);
		setCustomVariable(customVariables, CheckParameter.WARNING_THRESHOLD.getKey(), warningThreshold);
		setCustomVariable(customVariables, CheckParameter.CRITICAL_THRESHOLD.getKey(), criticalThreshold);
		setCustomVariable(customVariables, CheckParameter.JMX_KEY.getKey(), key);
		setCustomVariable(customVariables, CheckParameter.JMX_OPERATION.getKey(), operation);
		setCustomVariable(customVariables, CheckParameter.JMX_UNIT.getKey(), unit);
		// The type name is always added, unlike the optional settings above it.
		setCustomVariable(customVariables, CheckParameter.TYPE_NAME.getKey(), Checks.JMX_CHECK.getName());

		setVolatileVariables(isVolatile, customVariables);

		// The cast throws ClassCastException if the shared factory returns some other entity type
		// for JMX_CHECK.
		return (JMXCheckEntity) CheckEntityFactory.getEntity(Checks.JMX_CHECK, context, customVariables);
	}

	private static void setVolatileVariables(final boolean isVolatile, final Map<String, Object> customVariables) {
		if (!isVolatile) {
			// no volatile set -> nothing to do
			return;
		}

		// Stores the string "true". A non-volatile check has no such key at all, rather than a
		// "false" value.
		setCustomVariable(customVariables, CheckParameter.JMX_IS_VOLATILE.getKey(),
				Boolean.TRUE.toString().toLowerCase(Locale.ENGLISH));
	}

	private static void setCustomVariable(final Map<String, Object> customVariables, final String key,
			final String value) {
		// A whitespace-only value such as "  " trims to empty and is skipped. Non-blank values are
		// stored untrimmed.
		if (value == null || value.trim().isEmpty()) {
			// no additional parameter is set -> nothing to do
			return;
		}

		customVariables.put(key, value);
	}

}
