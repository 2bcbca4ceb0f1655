/*
 * Body naming an application and its provider account; the client uses it as the declared type for
 * the role-provider request as well.
 */
package com.sap.core.extensions.service.cmd.client.operation.impl;

class SubscriptionParamsRequest {
    private final String application;
    private final String providerAccount;

    public SubscriptionParamsRequest(String application, String providerAccount) {
        this.application = application;
        this.providerAccount = providerAccount;
    }

    public String getApplication() {
        return application;
    }

    public String getProviderAccount() {
        return providerAccount;
    }
}
