/*
 * Assembles the checks of the optional HTTP properties as a nested composite. Fifteen checks
 * shared by every flavor are passed first, then the flavor's own. HttpValidator merges this
 * composite's combined set as a single child result.
 */
package com.sap.core.connectivity.apiext.validation.validators.http;

import com.sap.core.connectivity.apiext.validation.utils.ValidatorArrayConcatenator;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.validators.common.DestinationProviderValidator;
import com.sap.core.connectivity.apiext.validation.validators.composite.CompositeValidator;

public class AdditionalPropertiesValidator extends CompositeValidator {
	public AdditionalPropertiesValidator(boolean initialCheck){
		// The default flavor list of eight checks. The audience check among them also receives a
		// missing-property violation type, while the assertion issuer check is built with only a
		// redundant-property one.
		this(initialCheck, new Validator[] {
				new TrustStoreLocationValidator(),
				new AudienceValidator(),
				new ClientKeyValidator(),
				new TokenServiceURLValidator(),
				new NameQualifierValidator(),
				new CompanyIdValidator(),
				new AssertionIssuerValidator(),
				new ScopeValidator()
				});
	}

	/**
	 * The optional properties every flavor checks alike, then the flavor's own checks (trust
	 * store location, token service URL and the assertion fields).
	 */
	protected AdditionalPropertiesValidator(boolean initialCheck, Validator... flavorValidators){
		// initialCheck reaches only TrustAllValidator; the other children are built without it.
		super(ValidatorArrayConcatenator.concatenateValidatorArrays(new Validator[] {
				new PreemptiveValidator(),
				new DestinationProviderValidator(),
				new TrustAllValidator(initialCheck),
				new HostnameVerifierValidator(),
				new TrustStorePasswordValidator(),
				new CloudConnectorVersionValidator(),
				new IssuerSidValidator(),
				new IssuerClientValidator(),
				new RecipientSidValidator(),
				new RecipientClientValidator(),
				new CertificateValidator(),
				new SigningKeyValidator(),
				new TokenServiceUserValidator(),
				new TokenServicePasswordValidator(),
				new SystemUserValidator() }, flavorValidators));
	}
}
