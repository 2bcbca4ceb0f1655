/*
 * Walks every property entry, skips Name, Type, DestinationProvider and any registered ignore
 * keys, and collects the violations returned by the proceedTupleValidation hooks. The
 * three-argument hook delegates to the two-argument one, which by default reports nothing, so
 * subclasses override whichever one they need.
 */
package com.sap.core.connectivity.apiext.validation.validators.common;

import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public abstract class AbstractKeyValueValidator extends Validator {

	/**
	 * Keys that are not checked, besides Name, Type and DestinationProvider.
	 */
	private final Set<String> keysToIgnore = new HashSet<String>();

	/**
	 * Registered keys are compared with the trimmed property key, so they must be given without
	 * surrounding spaces.
	 */
	protected void addKeysToIgnore(Set<String> keys) {
		keysToIgnore.addAll(keys);
	}

	@Override
	protected ViolationSet proceedValidation(Properties destinationProperties) {
		ViolationSet result = null;
		Iterator<Map.Entry<Object, Object>> i = destinationProperties.entrySet().iterator();
		Map.Entry<Object, Object> entry = null;
		String key = null;
		String value = null;
		while (i.hasNext()) {
			entry = i.next();
			// Key and value are cast to String and trimmed first, so a non-String entry throws
			// ClassCastException.
			key = ((String) entry.getKey()).trim();
			value = ((String) entry.getValue()).trim();
			if (!key.equals("Name") && !key.equals("Type")
					&& !key.equals("DestinationProvider") && !keysToIgnore.contains(key)) {
				Violation violation = proceedTupleValidation(destinationProperties, key, value);
				// Each entry adds at most one violation.
				if (violation != null) {
					if (result == null)
						result = new ViolationSet();
					result.add(violation);
				}
			}

		}
		return (result != null) ? result : ViolationSet.emptyViolationSet();
	}

	/**
	 * Checks one property; by default without looking at the others.
	 */
	protected Violation proceedTupleValidation(Properties destinationProperties, String key, String value) {
		return proceedTupleValidation(key, value);
	}

	protected Violation proceedTupleValidation(String key, String value) {
		return null;
	}
}
