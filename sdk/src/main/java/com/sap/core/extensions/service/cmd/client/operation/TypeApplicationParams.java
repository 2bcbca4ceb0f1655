package com.sap.core.extensions.service.cmd.client.operation;

/**
 * Parameters passed to the Operation service for operations that require Java/HTML5 distinction.
 *
 */
public class TypeApplicationParams extends SubscriptionParams {

	/**
	 * Stored without checks, so a null type is accepted.
	 */
	private final ApplicationType applicationType;

	public TypeApplicationParams(String application, String providerAccount, ApplicationType applicationType) {
		super(application, providerAccount);
		this.applicationType = applicationType;
	}

	/**
	 * @return the type of the target application (Java or HTML5)
	 */
	public ApplicationType getApplicationType() {
		return applicationType;
	}

}
