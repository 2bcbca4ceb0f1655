/*
 * Validates CloudConnectorLocationId only when it is present. The property belongs only with
 * ProxyType OnPremise: with any other proxy type, or none, it is a redundancy warning, and with
 * OnPremise its value must pass a character check.
 */
package com.sap.core.connectivity.apiext.validation.validators.mail;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

/**
 * Validates "CloudConnectorLocationId" property. 
 *
 */
public class MailLocationIdValidator extends
		Validator {

	@Override
	public ViolationSet proceedValidation(Properties properties) {
		boolean isOnPremise = isOnPremise(properties);
		boolean isDefinedLocationId		= properties.containsKey("CloudConnectorLocationId");
		
		/*Location Id is not mandatory*/
		if(!isDefinedLocationId){
			return ViolationSet.emptyViolationSet();
		}
		
		// The warning text names the actual proxy type when one is set, such as "Internet", and
		// otherwise says that no proxy type was given.
		if(!isOnPremise) {
			String message;
			if (properties.containsKey("ProxyType")) {
				String type = properties.getProperty("ProxyType").trim();
				message = Messages.getMessage(
					properties,
					"PropertyRedundantParam", 
					"Proxy Type",
					type, 
					"CloudConnectorLocationId");
			} else {
				message = Messages.getMessage(
					properties,
					"PropertyRedundant", 
					"no Proxy Type", 
					"CloudConnectorLocationId");
			}
	
			return ViolationSet.createViolationSet(
					new Violation(
							ViolationType.LOCATION_ID_REDUNDANT, 
							message,
							Severity.WARNING));
		} 
		
		//then isOnPremise is true
		String locationId = properties.getProperty("CloudConnectorLocationId");
		// The whole value must consist of letters, digits and the listed punctuation; "*" lets an
		// empty value pass, while "loc 1" fails on the space.
		if(!locationId.matches("[a-zA-Z0-9-_\\.]*")) {
			return ViolationSet.createViolationSet(
					new Violation(
							ViolationType.PROPERTY_VALUE_INVALID, 
							Messages.getMessage(
									properties,
									"PropertyValueInvalid", 
									"CloudConnectorLocationId", locationId),
							Severity.ERROR));
		}
		
		return  ViolationSet.emptyViolationSet();	
	}
	
	/**
	 * Compares the trimmed value case-sensitively, so "onpremise" does not count as OnPremise.
	 */
	private boolean isOnPremise(Properties prop) {
		if(prop.containsKey("ProxyType") && prop.getProperty("ProxyType").trim().equals("OnPremise")) 
				return true;
		return false;
	}
}
