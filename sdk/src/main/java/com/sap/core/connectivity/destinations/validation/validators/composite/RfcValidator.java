/*
 * Builds the validator for RFC destinations, which DestinationValidatorFactory returns for the
 * exact Type "RFC". addSpecificValidators appends the checks to the inherited validators list in
 * groups: the common name, type, key-value and provider checks, then the target-host and
 * message-server connection properties, the authentication type, the logon properties, and the
 * checks from the optionalProperties package.
 */
package com.sap.core.connectivity.destinations.validation.validators.composite;

import com.sap.core.connectivity.destinations.validation.validators.CompositeValidator;
import com.sap.core.connectivity.destinations.validation.validators.common.DestinationProviderValidator;
import com.sap.core.connectivity.destinations.validation.validators.common.NameValidator;
import com.sap.core.connectivity.destinations.validation.validators.common.TypeValidator;
import com.sap.core.connectivity.destinations.validation.validators.rfc.InvalidAuthenticationTypeValidator;
import com.sap.core.connectivity.destinations.validation.validators.rfc.RfcApplicationServerHostValidator;
import com.sap.core.connectivity.destinations.validation.validators.rfc.RfcClientValidator;
import com.sap.core.connectivity.destinations.validation.validators.rfc.RfcKeyValueCompositeValidator;
import com.sap.core.connectivity.destinations.validation.validators.rfc.RfcMessageServerHostValidator;
import com.sap.core.connectivity.destinations.validation.validators.rfc.RfcMessageServerNameValidator;
import com.sap.core.connectivity.destinations.validation.validators.rfc.RfcMessageServerServiceValidator;
import com.sap.core.connectivity.destinations.validation.validators.rfc.RfcPasswordValidator;
import com.sap.core.connectivity.destinations.validation.validators.rfc.RfcSystemNumberValidator;
import com.sap.core.connectivity.destinations.validation.validators.rfc.RfcTargetHostValidator;
import com.sap.core.connectivity.destinations.validation.validators.rfc.RfcUserLogonValidator;
import com.sap.core.connectivity.destinations.validation.validators.rfc.optionalProperties.RfcClientCodePageValidator;
import com.sap.core.connectivity.destinations.validation.validators.rfc.optionalProperties.RfcClientDeltaValidator;
import com.sap.core.connectivity.destinations.validation.validators.rfc.optionalProperties.RfcClientGroupValidator;
import com.sap.core.connectivity.destinations.validation.validators.rfc.optionalProperties.RfcClientLangValidator;
import com.sap.core.connectivity.destinations.validation.validators.rfc.optionalProperties.RfcClientTraceValidator;
import com.sap.core.connectivity.destinations.validation.validators.rfc.optionalProperties.RfcExpirationCheckPeriodValidator;
import com.sap.core.connectivity.destinations.validation.validators.rfc.optionalProperties.RfcExpirationTimeValidator;
import com.sap.core.connectivity.destinations.validation.validators.rfc.optionalProperties.RfcMaxClientTimeValidator;
import com.sap.core.connectivity.destinations.validation.validators.rfc.optionalProperties.RfcPeakLimitValidator;
import com.sap.core.connectivity.destinations.validation.validators.rfc.optionalProperties.RfcPoolCapacityValidator;
import com.sap.core.connectivity.destinations.validation.validators.rfc.optionalProperties.RfcRepositoryDestinationValidator;
import com.sap.core.connectivity.destinations.validation.validators.rfc.optionalProperties.RfcRepositoryPasswdValidator;
import com.sap.core.connectivity.destinations.validation.validators.rfc.optionalProperties.RfcRepositoryUserValidator;

/**
 * Composite validator intended for validation of RFC Type destinations.
 */
public class RfcValidator extends CompositeValidator {

	@Override
	protected void addSpecificValidators() {
		// Name stops at its first broken rule and reports only that one: missing key, blank value,
		// length over MAX_NAME_LENGTH, or a regex mismatch such as a dot other than the .props or
		// .properties suffix, so "a.b" fails while "a.props" passes.
		validators.add(new NameValidator());
		// The trimmed Type must equal "RFC" exactly; a blank value gives EMPTY_TYPE and returns
		// before the comparison.
		validators.add(new TypeValidator("RFC"));
		validators.add(new RfcKeyValueCompositeValidator(true));
		validators.add(new DestinationProviderValidator());

		// Connection properties follow: the target host and application server host, the system
		// number, and the message server host, name and service.
		validators.add(new RfcTargetHostValidator());
		validators.add(new RfcApplicationServerHostValidator());
		validators.add(new RfcSystemNumberValidator());
		validators.add(new RfcMessageServerHostValidator());// NOPMD
		validators.add(new RfcMessageServerNameValidator());
		validators.add(new RfcMessageServerServiceValidator());

		// The authentication type is checked on its own, before the logon properties below.
		validators.add(new InvalidAuthenticationTypeValidator());

		// Logon properties: client, user and password; the client code page check comes from the
		// optionalProperties package but is appended with this group.
		validators.add(new RfcClientValidator());
		validators.add(new RfcUserLogonValidator());
		validators.add(new RfcPasswordValidator());
		validators.add(new RfcClientCodePageValidator());

		// The remaining checks come from the optionalProperties package and cover delta, group,
		// language, trace, expiration, client time, peak limit and pool capacity settings.
		validators.add(new RfcClientDeltaValidator());
		validators.add(new RfcClientGroupValidator());
		validators.add(new RfcClientLangValidator());
		validators.add(new RfcClientTraceValidator());
		validators.add(new RfcExpirationCheckPeriodValidator());
		validators.add(new RfcExpirationTimeValidator());
		validators.add(new RfcMaxClientTimeValidator());
		validators.add(new RfcPeakLimitValidator());
		validators.add(new RfcPoolCapacityValidator());
		// The repository destination, user and password checks close the list.
		validators.add(new RfcRepositoryDestinationValidator());
		validators.add(new RfcRepositoryUserValidator());
		validators.add(new RfcRepositoryPasswdValidator());
	}
}
