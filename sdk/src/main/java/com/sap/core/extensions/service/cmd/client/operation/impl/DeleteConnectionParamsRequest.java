/*
 * Immutable body of a delete-connection operation request. OperationServiceClientImpl copies the
 * three values from DeleteConnectionParams, and Gson writes each field as a JSON key of the same
 * name.
 */
package com.sap.core.extensions.service.cmd.client.operation.impl;

class DeleteConnectionParamsRequest {
    private final String application;
    private final String providerAccount;
    private final String connectionName;

    public DeleteConnectionParamsRequest(String application, String providerAccount, String connectionName) {
        this.application = application;
        this.providerAccount = providerAccount;
        this.connectionName = connectionName;
    }

    public String getApplication() {
        return application;
    }

    public String getProviderAccount() {
        return providerAccount;
    }

    public String getConnectionName() {
        return connectionName;
    }
}
