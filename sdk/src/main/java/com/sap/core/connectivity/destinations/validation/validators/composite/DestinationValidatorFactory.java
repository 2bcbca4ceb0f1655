package com.sap.core.connectivity.destinations.validation.validators.composite;

import com.sap.core.connectivity.destinations.validation.utils.CommonConstants;
import com.sap.core.connectivity.destinations.validation.utils.NotSupportedDestinationTypeException;
import com.sap.core.connectivity.apiext.validation.utils.ValidValuesFormatter;
import com.sap.core.connectivity.destinations.validation.validators.Validator;

/**
 * Factory class to provide the corresponding validator
 * intended to validate destination depending on its Type property.
 */
public class DestinationValidatorFactory {

	/**
	 * Determines which validator to provide depending on the passed Destination Type.
	 * Only Destination types specified in CommonConstants.allowedDestinationTypes are allowed.
	 * Other wise exception will be thrown saying that the Type is not supported.
	 *
	 * @param destinationType
	 *            the destination type.
	 * @return the corresponding validator depending on the passed destination type.
	 */
	public static Validator getValidator(String destinationType){
		// Matching is exact and case-sensitive, so "http" or " HTTP" ends in the exception below.
		// A null destinationType throws NullPointerException instead.
		if(destinationType.equals("HTTP")){
			return new HttpValidator();
		}
		if(destinationType.equals("MAIL")){
			return new MailValidator();
		}
		if(destinationType.equals("RFC")){
			return new RfcValidator();
		}
		// These branches must stay in step with CommonConstants.allowedDestinationTypes, which is
		// what the message lists. Each call returns a new validator instance.
		throw new NotSupportedDestinationTypeException(destinationType
				+ " " + "is not supported Destination Type." + " "
				+ "Allowed Types are:" + " "
				+ ValidValuesFormatter.format(CommonConstants.allowedDestinationTypes));
	}
}
