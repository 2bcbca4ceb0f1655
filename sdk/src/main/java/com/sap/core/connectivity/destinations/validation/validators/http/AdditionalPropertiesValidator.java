/*
 * Groups the per-property checks for the additional properties of an HTTP destination into one
 * composite validator. The constructor only stores the initialCheck flag. addSpecificValidators
 * then fills the inherited validators list with one checker per property, and only
 * TrustAllValidator receives that flag.
 */
package com.sap.core.connectivity.destinations.validation.validators.http;

import com.sap.core.connectivity.destinations.validation.validators.CompositeValidator;
import com.sap.core.connectivity.destinations.validation.validators.common.DestinationProviderValidator;

/**
 * Performs a validation of the additional user defined properties of the HTTP destination
 */
public class AdditionalPropertiesValidator extends CompositeValidator {

    /**
     * Read only when TrustAllValidator is created; no other child validator receives it.
     */
    private boolean initialCheck;

    public AdditionalPropertiesValidator(boolean initialCheck) {
        this.initialCheck = initialCheck;
    }

    @Override
	protected void addSpecificValidators() {
        // Children are appended in this fixed order. The assertion issuer, audience, client key
        // and company id checkers each build their own
        // GenericOAuth2SAMLBearerAssertionPropertyValidator.
        validators.add(new PreemptiveValidator());
        validators.add(new DestinationProviderValidator());
        validators.add(new TrustAllValidator(initialCheck));
        validators.add(new HostnameVerifierValidator());
        validators.add(new TrustStoreLocationValidator());
        validators.add(new TrustStorePasswordValidator());
        validators.add(new CloudConnectorVersionValidator());
        validators.add(new IssuerSidValidator());
        validators.add(new IssuerClientValidator());
        validators.add(new RecipientSidValidator());
        validators.add(new RecipientClientValidator());
        validators.add(new CertificateValidator());
        validators.add(new SigningKeyValidator());
        validators.add(new AudienceValidator());
        validators.add(new ClientKeyValidator());
        validators.add(new TokenServiceURLValidator());
        validators.add(new TokenServiceUserValidator());
        validators.add(new TokenServicePasswordValidator());
        validators.add(new SystemUserValidator());
        validators.add(new NameQualifierValidator());
        validators.add(new CompanyIdValidator());
        validators.add(new AssertionIssuerValidator());
        validators.add(new ScopeValidator());
	}
}
