/*
 * Builds the CF TCP validator from three fixed CF checks, which are proxy type, address and
 * additional properties. These are combined with any extra validators the caller supplies, and the
 * result goes to TcpValidator.
 */
package com.sap.core.connectivity.apiext.validation.cf.validators.composite;

import com.sap.core.connectivity.apiext.validation.cf.validators.tcp.CfTcpAdditionalPropertiesValidator;
import com.sap.core.connectivity.apiext.validation.cf.validators.tcp.CfTcpAddressValidator;
import com.sap.core.connectivity.apiext.validation.cf.validators.tcp.CfTcpProxyTypeValidator;
import com.sap.core.connectivity.apiext.validation.utils.ValidatorArrayConcatenator;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.validators.composite.TcpValidator;

public class CfTcpValidator extends TcpValidator
{
	public CfTcpValidator(Validator... validators)
	{
        // With no extra arguments, validators is an empty array rather than null, so the
        // concatenator gets the fixed array as its first argument and an empty second one.
        super(
        		ValidatorArrayConcatenator.concatenateValidatorArrays(
	        		new Validator[] 
	        		{
	                    new CfTcpProxyTypeValidator(),
	                    new CfTcpAddressValidator(),
	                    new CfTcpAdditionalPropertiesValidator()
	        		},
	        		validators
        		)
        		);
	}
}
