/*
 * Assembles the RFC destination check as one flat composite of validators passed straight to the
 * base class, with no protected constructor for a flavor list. The composite runs every one of
 * them on each validation and merges only the results that hold an error or a warning. A check
 * placed later therefore still runs when an earlier one failed and must cope with properties
 * already flagged. Adding an RFC check means adding it to this list, and its position sets when it
 * runs relative to the others.
 */
package com.sap.core.connectivity.apiext.validation.validators.composite;

import com.sap.core.connectivity.apiext.validation.validators.common.DestinationProviderValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.NameValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.TypeValidator;
import com.sap.core.connectivity.apiext.validation.validators.consts.CommonConstants;
import com.sap.core.connectivity.apiext.validation.validators.rfc.InvalidAuthenticationTypeValidator;
import com.sap.core.connectivity.apiext.validation.validators.rfc.RfcApplicationServerHostValidator;
import com.sap.core.connectivity.apiext.validation.validators.rfc.RfcClientValidator;
import com.sap.core.connectivity.apiext.validation.validators.rfc.RfcKeyValueCompositeValidator;
import com.sap.core.connectivity.apiext.validation.validators.rfc.RfcMessageServerHostValidator;
import com.sap.core.connectivity.apiext.validation.validators.rfc.RfcMessageServerNameValidator;
import com.sap.core.connectivity.apiext.validation.validators.rfc.RfcMessageServerServiceValidator;
import com.sap.core.connectivity.apiext.validation.validators.rfc.RfcPasswordValidator;
import com.sap.core.connectivity.apiext.validation.validators.rfc.RfcSystemNumberValidator;
import com.sap.core.connectivity.apiext.validation.validators.rfc.RfcTargetHostValidator;
import com.sap.core.connectivity.apiext.validation.validators.rfc.RfcUserLogonValidator;
import com.sap.core.connectivity.apiext.validation.validators.rfc.optionalProperties.RfcClientCodePageValidator;
import com.sap.core.connectivity.apiext.validation.validators.rfc.optionalProperties.RfcClientDeltaValidator;
import com.sap.core.connectivity.apiext.validation.validators.rfc.optionalProperties.RfcClientGroupValidator;
import com.sap.core.connectivity.apiext.validation.validators.rfc.optionalProperties.RfcClientLangValidator;
import com.sap.core.connectivity.apiext.validation.validators.rfc.optionalProperties.RfcClientTraceValidator;
import com.sap.core.connectivity.apiext.validation.validators.rfc.optionalProperties.RfcExpirationCheckPeriodValidator;
import com.sap.core.connectivity.apiext.validation.validators.rfc.optionalProperties.RfcExpirationTimeValidator;
import com.sap.core.connectivity.apiext.validation.validators.rfc.optionalProperties.RfcMaxClientTimeValidator;
import com.sap.core.connectivity.apiext.validation.validators.rfc.optionalProperties.RfcPeakLimitValidator;
import com.sap.core.connectivity.apiext.validation.validators.rfc.optionalProperties.RfcPoolCapacityValidator;
import com.sap.core.connectivity.apiext.validation.validators.rfc.optionalProperties.RfcRepositoryDestinationValidator;
import com.sap.core.connectivity.apiext.validation.validators.rfc.optionalProperties.RfcRepositoryPasswdValidator;
import com.sap.core.connectivity.apiext.validation.validators.rfc.optionalProperties.RfcRepositoryUserValidator;

/**
 * The children are new objects created per RfcValidator. Any state a child keeps between calls is
 * shared by successive validations on the same instance, but never across instances.
 */
public class RfcValidator extends CompositeValidator {
	public RfcValidator() {
		// Blank lines split the list into four groups. First come the name, RFC type, key-value
		// and destination provider checks, the same four the mail composite starts with. Then come
		// six host, system number and message server checks, four authentication, client, logon
		// and password checks, and thirteen validators from the optionalProperties package, for 27
		// children in all.
		super(
			new NameValidator(), 
			new TypeValidator(CommonConstants.TYPE_RFC),
			new RfcKeyValueCompositeValidator(false),
			new DestinationProviderValidator(),
			
			new RfcTargetHostValidator(),
			new RfcApplicationServerHostValidator(),
			new RfcSystemNumberValidator(),
			new RfcMessageServerHostValidator(),
			new RfcMessageServerNameValidator(),
			new RfcMessageServerServiceValidator(),
			
			new InvalidAuthenticationTypeValidator(),
			new RfcClientValidator(),
			new RfcUserLogonValidator(),
			new RfcPasswordValidator(),
						
			new RfcClientCodePageValidator(),
			new RfcClientDeltaValidator(),
			new RfcClientGroupValidator(),
			new RfcClientLangValidator(),
			new RfcClientTraceValidator(),
			new RfcExpirationCheckPeriodValidator(),
			new RfcExpirationTimeValidator(),
			new RfcMaxClientTimeValidator(),
			new RfcPeakLimitValidator(),
			new RfcPoolCapacityValidator(),
			new RfcRepositoryDestinationValidator(),
			new RfcRepositoryUserValidator(),
			new RfcRepositoryPasswdValidator()
		);
	}
}
