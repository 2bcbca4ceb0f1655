/*
 * Extends the subscription request parameters (application name and provider account, handed to
 * the superclass) with an application type, fixed at construction and exposed read-only.
 */
package com.sap.core.extensions.service.cmd.client.operation.impl;

import com.sap.core.extensions.service.cmd.client.operation.ApplicationType;

class TypeApplicationParamsRequest extends SubscriptionParamsRequest {

	private final ApplicationType applicationType;

	public TypeApplicationParamsRequest(String application, String providerAccount, ApplicationType applicationType) {
		super(application, providerAccount);
		this.applicationType = applicationType;
	}

	public ApplicationType getApplicationType() {
		return applicationType;
	}
}
