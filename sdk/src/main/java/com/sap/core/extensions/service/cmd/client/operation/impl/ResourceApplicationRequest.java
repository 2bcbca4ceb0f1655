/*
 * Request body that adds a resource value to an application's name, type and provider account. The
 * type is converted with name() so it is written as a string, and Gson reads the fields, not the
 * package-private getters.
 */
package com.sap.core.extensions.service.cmd.client.operation.impl;

import com.sap.core.extensions.service.cmd.client.operation.TypeApplicationParams;

class ResourceApplicationRequest {
    private final String application;
    private final String applicationType;
    private final String resource;
    private final String providerAccount;

    public ResourceApplicationRequest(TypeApplicationParams appParams, String resource) {
        this.applicationType = appParams.getApplicationType().name();
        this.providerAccount = appParams.getProviderAccount();
        this.application = appParams.getApplication();
        this.resource = resource;
    }

    String getApplication() {
        return application;
    }

    String getApplicationType() {
        return applicationType;
    }

    String getResource() {
        return resource;
    }

    String getProviderAccount() {
        return providerAccount;
    }

}
