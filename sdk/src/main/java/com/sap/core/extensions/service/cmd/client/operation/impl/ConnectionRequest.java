/*
 * Holds the body of a create-connection operation request. OperationServiceClientImpl turns an
 * instance into JSON with Gson, which reads the fields directly, so all five values reach the
 * body, including the connection name that has no getter.
 */
package com.sap.core.extensions.service.cmd.client.operation.impl;

class ConnectionRequest {
    /**
     * The field names become the JSON keys, so renaming a field changes the request body.
     */
    private String application;
    private String providerAccount;
    private final String technicalUser;
    private final boolean overwrite;
    private final String connectionName;

    public ConnectionRequest(String application, String providerAccount, String technicalUser, boolean overwrite, String connectionName) {
        this.application = application;
        this.providerAccount = providerAccount;
        this.technicalUser = technicalUser;
        this.overwrite = overwrite;
        this.connectionName = connectionName;
    }

    public String getTechnicalUser() {
        return technicalUser;
    }

    public boolean isOverwrite() {
        return overwrite;
    }

    public String getApplication() {
        return application;
    }

    public String getProviderAccount() {
        return providerAccount;
    }
}
