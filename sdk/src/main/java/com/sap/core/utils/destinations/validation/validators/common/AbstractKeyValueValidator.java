/*
 * Visits each entry of the properties and skips the Name, Type and DestinationProvider keys. The
 * subclass judges each remaining key and value, and every non-null violation it returns is
 * collected into one set.
 */
package com.sap.core.utils.destinations.validation.validators.common;

import com.sap.core.utils.destinations.validation.utils.CommonConstants;
import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.violations.Violation;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public abstract class AbstractKeyValueValidator extends Validator {

	@Override
	protected ViolationSet proceedValidation(Properties properties) {
		ViolationSet violations = new ViolationSet();

		// iterate over key-value pairs in the properties and send them to concrete validation
		Iterator<Map.Entry<Object, Object>> iterator = properties.entrySet().iterator();

		Map.Entry<Object, Object> singleEntry = null;
		String singleKey = null;
		String singleValue = null;
		
		while (iterator.hasNext()) {
			singleEntry = iterator.next();
			// Keys and values are cast to String and trimmed before the check. A non-String entry
			// therefore throws ClassCastException, and a key such as " a.b " is judged as "a.b".
			singleKey = ((String) singleEntry.getKey()).trim();
			singleValue = ((String) singleEntry.getValue()).trim();

			//ignore name, type and destination provider
			if (singleKey.equals(CommonConstants.NAME) || singleKey.equals(CommonConstants.TYPE) || singleKey.equals(CommonConstants.DESTINATION_PROVIDER)) {
				continue;
			}

			Violation tupleValidation = proceedTupleValidation(singleKey, singleValue);

			if (tupleValidation != null) {
				violations.add(tupleValidation);
			}
		}
		return violations;
	}

	/**
	 * Return null when the pair is acceptable.
	 */
	protected abstract Violation proceedTupleValidation(String key, String value);

}
