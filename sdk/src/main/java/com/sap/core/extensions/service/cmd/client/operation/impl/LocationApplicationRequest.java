/*
 * Body of the register-tiles operation request, built from TypeApplicationParams. The application
 * type is stored as the string from name(), so Gson writes it as a plain string.
 */
package com.sap.core.extensions.service.cmd.client.operation.impl;

import com.sap.core.extensions.service.cmd.client.operation.TypeApplicationParams;

public class LocationApplicationRequest {
    private final String application;
    private final String applicationType;
    private final String providerAccount;

    public LocationApplicationRequest(TypeApplicationParams appParams) {
        // Throws NullPointerException when the params carry no application type.
        this.applicationType = appParams.getApplicationType().name();
        this.providerAccount = appParams.getProviderAccount();
        this.application = appParams.getApplication();
    }

    public String getApplication() {
        return application;
    }

    public String getApplicationType() {
        return applicationType;
    }

    public String getProviderAccount() {
        return providerAccount;
    }
}
