package com.sap.core.connectivity.apiext.validation.validators.common;

import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public abstract class AbstractKeyValueValidator extends Validator {

	@Override
	protected ViolationSet proceedValidation(Properties destinationProperties) {
		ViolationSet result = null;
		// Properties iterates in hash order, so violations do not follow the order in which keys
		// were added.
		Iterator<Map.Entry<Object, Object>> i = destinationProperties.entrySet().iterator();
		Map.Entry<Object, Object> entry = null;
		String key = null;
		String value = null;
		while (i.hasNext()) {
			entry = i.next();
			// Subclasses see trimmed keys and values. A key or value that is not a String throws
			// ClassCastException.
			key = ((String) entry.getKey()).trim();
			value = ((String) entry.getValue()).trim();
			// Name, Type and DestinationProvider are checked by their own validators, so they are
			// skipped here by exact match after trimming.
			if (!key.equals("Name") && !key.equals("Type")
					&& !key.equals("DestinationProvider")) {
				Violation violation = proceedTupleValidation(key, value);
				if (violation != null) {
					// The set is created only on the first violation. With no violations,
					// emptyViolationSet() is returned.
					if (result == null)
						result = new ViolationSet();
					result.add(violation);
				}
			}

		}
		return (result != null) ? result : ViolationSet.emptyViolationSet();
	}

	protected abstract Violation proceedTupleValidation(String key,
			String value);
}
