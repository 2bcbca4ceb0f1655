/*
 * Groups the optional HTTP destination property checks into one nested composite, which
 * HttpValidator registers last. addSpecificValidators adds 23 validators covering preemptive and
 * trust settings, Cloud Connector version, issuer and recipient fields, certificate and key
 * material, token service settings and scope.
 */
package com.sap.core.utils.destinations.validation.validators.http;

import com.sap.core.utils.destinations.validation.validators.CompositeValidator;
import com.sap.core.utils.destinations.validation.validators.common.DestinationProviderValidator;

public class AdditionalPropertiesValidator extends CompositeValidator {

    /**
     * Set once at construction and read only when the nested TrustAllValidator is created, so it
     * affects no other check in this group.
     */
    private boolean initialCheck;

    public AdditionalPropertiesValidator(boolean isInitialCheck) {
        this.initialCheck = isInitialCheck;
    }

    @Override
    protected void addSpecificValidators() {
        validators.add(new PreemptiveValidator());
        // The same DestinationProviderValidator type is also registered directly by the mail and
        // RFC composites.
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
