/*
 * Validates the KeyStore.Source property through StoreSourceValidator. The allowed values are
 * CfHttpConstants.allowedStoreSourceTypes, and the violation type is
 * KEY_STORE_SOURCE_INVALID_TYPE.
 */
package com.sap.core.connectivity.apiext.validation.cf.validators.http;

import com.sap.core.connectivity.apiext.validation.cf.validators.http.consts.CfHttpConstants;
import com.sap.core.connectivity.apiext.validation.validators.common.StoreSourceValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

public class CfKeyStoreSourceValidator extends StoreSourceValidator
{

	public CfKeyStoreSourceValidator()
	{
		super("KeyStore.Source", ViolationType.KEY_STORE_SOURCE_INVALID_TYPE, CfHttpConstants.allowedStoreSourceTypes);
	}
}
