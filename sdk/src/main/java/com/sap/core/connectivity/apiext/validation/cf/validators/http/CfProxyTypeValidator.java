/*
 * Gives ProxyTypeValidator the CF set of allowed proxy types, CfHttpConstants.ALLOWED_PROXY_TYPES,
 * through the getAllowedProxyTypes override.
 */
package com.sap.core.connectivity.apiext.validation.cf.validators.http;

import com.sap.core.connectivity.apiext.validation.cf.validators.http.consts.CfHttpConstants;
import com.sap.core.connectivity.apiext.validation.validators.http.ProxyTypeValidator;

import java.util.Set;

public class CfProxyTypeValidator extends ProxyTypeValidator
{
	@Override
	protected Set<String> getAllowedProxyTypes() 
	{
		return CfHttpConstants.ALLOWED_PROXY_TYPES; 
	}
}
