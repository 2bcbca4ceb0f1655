/*
 * Reads the full state of an application from the state URL without the appStateOnly filter;
 * everything else is inherited from the parent.
 */
package com.sap.core.deploy.client.standalone.impl.requests;

import org.apache.http.client.HttpClient;

public class ReadDetailedApplicationState extends ReadApplicationState {

    public ReadDetailedApplicationState(String accountName, String applicationName, String host,
            HttpClient httpClient, String csrfToken, String agentName, String agentVersion) {
        super(accountName, applicationName, host, httpClient, csrfToken, agentName, agentVersion);
    }

    @Override
    protected String getRequestUrl() {
        return host + "/lifecycle/v1" + "/accounts/" + accountName + "/apps/" + applicationName
                + "/state";
    }

}
