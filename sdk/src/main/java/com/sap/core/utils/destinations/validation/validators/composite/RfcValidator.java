/*
 * Assembles the RFC destination validator. addSpecificValidators registers the shared name, type
 * and destination provider checks and an RFC key/value composite. It then adds checks for
 * connection, authentication and logon settings, and finally one validator per optional RFC
 * property. Every validator is created without arguments except the type check and the key/value
 * composite, so each call builds the same list.
 */
package com.sap.core.utils.destinations.validation.validators.composite;

import com.sap.core.utils.destinations.validation.validators.CompositeValidator;
import com.sap.core.utils.destinations.validation.validators.common.DestinationProviderValidator;
import com.sap.core.utils.destinations.validation.validators.common.NameValidator;
import com.sap.core.utils.destinations.validation.validators.common.TypeValidator;
import com.sap.core.utils.destinations.validation.validators.rfc.InvalidAuthenticationTypeValidator;
import com.sap.core.utils.destinations.validation.validators.rfc.RfcApplicationServerHostValidator;
import com.sap.core.utils.destinations.validation.validators.rfc.RfcClientValidator;
import com.sap.core.utils.destinations.validation.validators.rfc.RfcKeyValueCompositeValidator;
import com.sap.core.utils.destinations.validation.validators.rfc.RfcMessageServerHostValidator;
import com.sap.core.utils.destinations.validation.validators.rfc.RfcMessageServerNameValidator;
import com.sap.core.utils.destinations.validation.validators.rfc.RfcMessageServerServiceValidator;
import com.sap.core.utils.destinations.validation.validators.rfc.RfcPasswordValidator;
import com.sap.core.utils.destinations.validation.validators.rfc.RfcSystemNumberValidator;
import com.sap.core.utils.destinations.validation.validators.rfc.RfcTargetHostValidator;
import com.sap.core.utils.destinations.validation.validators.rfc.RfcUserLogonValidator;
import com.sap.core.utils.destinations.validation.validators.rfc.optionalProperties.RfcClientCodePageValidator;
import com.sap.core.utils.destinations.validation.validators.rfc.optionalProperties.RfcClientDeltaValidator;
import com.sap.core.utils.destinations.validation.validators.rfc.optionalProperties.RfcClientGroupValidator;
import com.sap.core.utils.destinations.validation.validators.rfc.optionalProperties.RfcClientLangValidator;
import com.sap.core.utils.destinations.validation.validators.rfc.optionalProperties.RfcClientTraceValidator;
import com.sap.core.utils.destinations.validation.validators.rfc.optionalProperties.RfcExpirationCheckPeriodValidator;
import com.sap.core.utils.destinations.validation.validators.rfc.optionalProperties.RfcExpirationTimeValidator;
import com.sap.core.utils.destinations.validation.validators.rfc.optionalProperties.RfcMaxClientTimeValidator;
import com.sap.core.utils.destinations.validation.validators.rfc.optionalProperties.RfcPeakLimitValidator;
import com.sap.core.utils.destinations.validation.validators.rfc.optionalProperties.RfcPoolCapacityValidator;
import com.sap.core.utils.destinations.validation.validators.rfc.optionalProperties.RfcRepositoryDestinationValidator;
import com.sap.core.utils.destinations.validation.validators.rfc.optionalProperties.RfcRepositoryPasswdValidator;
import com.sap.core.utils.destinations.validation.validators.rfc.optionalProperties.RfcRepositoryUserValidator;

public class RfcValidator extends CompositeValidator {

    @Override
    protected void addSpecificValidators() {
        // The name and type checks come first, the same two that open the LDAP and mail
        // composites.
        validators.add(new NameValidator());
        validators.add(new TypeValidator("RFC"));
        // Built with true, as are the mail and HTTP key/value composites.
        validators.add(new RfcKeyValueCompositeValidator(true));
        // DestinationProviderValidator is also registered by the mail composite and by the HTTP
        // additional-properties composite.
        validators.add(new DestinationProviderValidator());
        // Connection settings follow: target host, application server host and system number, then
        // message server host, name and service, each in its own validator.
        validators.add(new RfcTargetHostValidator());
        validators.add(new RfcApplicationServerHostValidator());
        validators.add(new RfcSystemNumberValidator());
        validators.add(new RfcMessageServerHostValidator());
        validators.add(new RfcMessageServerNameValidator());
        validators.add(new RfcMessageServerServiceValidator());
        // The authentication type, client, user logon and password checks come after the
        // connection checks.
        validators.add(new InvalidAuthenticationTypeValidator());
        validators.add(new RfcClientValidator());
        validators.add(new RfcUserLogonValidator());
        validators.add(new RfcPasswordValidator());
        // optional properties validators
        validators.add(new RfcClientCodePageValidator());
        validators.add(new RfcClientDeltaValidator());
        validators.add(new RfcClientGroupValidator());
        validators.add(new RfcClientLangValidator());
        validators.add(new RfcClientTraceValidator());
        validators.add(new RfcExpirationCheckPeriodValidator());
        validators.add(new RfcExpirationTimeValidator());
        validators.add(new RfcMaxClientTimeValidator());
        validators.add(new RfcPeakLimitValidator());
        validators.add(new RfcPoolCapacityValidator());
        validators.add(new RfcRepositoryDestinationValidator());
        validators.add(new RfcRepositoryUserValidator());
        validators.add(new RfcRepositoryPasswdValidator());

    }
}
