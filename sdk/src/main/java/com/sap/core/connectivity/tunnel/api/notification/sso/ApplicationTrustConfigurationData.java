/*
 * Holds one trusted application's account, name and type as plain mutable fields with no
 * validation, so every field stays null until its setter is called.
 */
package com.sap.core.connectivity.tunnel.api.notification.sso;

import com.sap.core.connectivity.tunnel.api.sso.ApplicationTrustConfiguration.ApplicationType;

/**
 * Holder class for parsing one trusted application of the trust configuration
 */
public final class ApplicationTrustConfigurationData
{
    private String account;
    private String name;
    private ApplicationType applicationType;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ApplicationType getApplicationType() {
        return applicationType;
    }

    /**
     * Any value, null included, is stored as given, and nothing checks it against the account or
     * name.
     */
    public void setApplicationType(ApplicationType applicationType) {
        this.applicationType = applicationType;
    }
}
