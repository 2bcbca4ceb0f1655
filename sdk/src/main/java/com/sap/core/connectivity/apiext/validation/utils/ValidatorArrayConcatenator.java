package com.sap.core.connectivity.apiext.validation.utils;

import com.sap.core.connectivity.apiext.validation.validators.Validator;

/**
 * Util class which concatenates arrays of validators
 * 
 */
public class ValidatorArrayConcatenator {

	/**
	 * Method which concatenates any arrays of validators to single array
	 * 
	 * @param arrayValidators
	 *            The arrays of validators to be processed
	 * @return Array consisting all validators of the arguments
	 */
	public static Validator[] concatenateValidatorArrays(
			Validator[]... arrayValidators) {

		// The first pass sums the lengths so the result is allocated once. With no arguments the
		// result is an empty array. A null array throws NullPointerException.
		int resSize = 0;

		for (Validator[] arrayValidator : arrayValidators) {
			resSize += arrayValidator.length;
		}

		Validator[] joinedArray = new Validator[resSize];
		int currInd = 0;
		for (Validator[] arrayValidator : arrayValidators) {
			System.arraycopy(arrayValidator, 0, joinedArray, currInd,
					arrayValidator.length);
			// Each array is appended after the previous one, so argument order is kept.
			currInd += arrayValidator.length;
		}

		return joinedArray;
	}
}
