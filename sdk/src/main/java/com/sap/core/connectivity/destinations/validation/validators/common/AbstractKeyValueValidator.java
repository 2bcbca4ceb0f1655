package com.sap.core.connectivity.destinations.validation.validators.common;

import com.sap.core.connectivity.destinations.validation.utils.CommonConstants;
import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.violations.Violation;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * 
 * Represents logic for validation of key-value pairs.
 * 
 */
public abstract class AbstractKeyValueValidator extends Validator {
	

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected ViolationSet proceedValidation(Properties properties) {
		ViolationSet violations = new ViolationSet();
		// Properties iteration order is unspecified, so violations come out in no fixed order.
		Iterator<Map.Entry<Object, Object>> iterator = properties.entrySet().iterator();
		Map.Entry<Object, Object> singleEntry = null;
		String singleKey = null;
		String singleValue = null;
		while (iterator.hasNext()) {
			singleEntry = iterator.next();
			// Keys and values are trimmed before any check. The skip below compares the trimmed
			// key exactly and case-sensitively, so "name" is still checked. A key or value that is
			// not a String throws ClassCastException.
			singleKey = ((String) singleEntry.getKey()).trim();
			singleValue = ((String) singleEntry.getValue()).trim();
			//We skip the name, type and destinationProvider, as they have already been validated
			if (singleKey.equals(CommonConstants.NAME) || singleKey.equals(CommonConstants.TYPE)
					|| singleKey.equals(CommonConstants.DESTINATION_PROVIDER))
				continue;
			// At most one violation per entry. A null from the subclass means the pair passed.
			Violation tupleValidation = proceedTupleValidation(singleKey, singleValue); 
			if (tupleValidation != null)
				violations.add(tupleValidation);
		}

		return violations;
	}

	/**
	 * Validates the individual key-value pair and captures the potential 
	 * <code>Violations</code> and associates them with the corresponding
	 * tuple <code> (key-value pair) </code>.
	 * 
	 * @param key <code>String</code> representation of the key in the key-value pair.
	 * 
	 * @param value <code>String</code> representation of the value in the key-value pair.
	 * 
	 * @return The <code>Violation</code> for the given key-value pair
	 * 		   <code>null</code> if there were no problems with the given key-value pair.
	 * 		    
	 */
	protected abstract Violation proceedTupleValidation(String key, String value);

}
