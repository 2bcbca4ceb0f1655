package com.sap.core.connectivity.apiext.validation.validators.http;

import com.sap.core.connectivity.apiext.validation.validators.common.DestinationProviderValidator;
import com.sap.core.connectivity.apiext.validation.validators.composite.CompositeValidator;

public class AdditionalPropertiesValidator extends CompositeValidator {
	/**
	 * Optional HTTP properties, each with its own child. initialCheck reaches only
	 * TrustAllValidator. The children are created once per instance and all of them run on every
	 * validation.
	 */
	public AdditionalPropertiesValidator(boolean initialCheck){
		super(
				new PreemptiveValidator(),
				new DestinationProviderValidator(),
				new TrustAllValidator(initialCheck),
				new HostnameVerifierValidator(),
				new TrustStoreLocationValidator(),
				new TrustStorePasswordValidator(),
				new CloudConnectorVersionValidator(),
				new IssuerSidValidator(),
				new IssuerClientValidator(),
				new RecipientSidValidator(),
				new RecipientClientValidator(),
				new CertificateValidator(),
				new SigningKeyValidator(),
				new AudienceValidator(),
				new ClientKeyValidator(),
				new TokenServiceURLValidator(),
				new TokenServiceUserValidator(),
				new TokenServicePasswordValidator(),
				new SystemUserValidator(),
				new NameQualifierValidator(),
				new CompanyIdValidator(),
				new AssertionIssuerValidator(),
				new ScopeValidator()
				);
	}
}
