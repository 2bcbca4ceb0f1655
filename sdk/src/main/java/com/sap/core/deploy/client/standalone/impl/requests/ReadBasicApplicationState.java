/*
 * Reads only the application-level state by adding appStateOnly=true to the state URL; every other
 * request setting comes from the parent.
 */
package com.sap.core.deploy.client.standalone.impl.requests;

import org.apache.http.client.HttpClient;

public class ReadBasicApplicationState extends ReadApplicationState {

    public ReadBasicApplicationState(String accountName, String applicationName, String host,
            HttpClient httpClient, String csrfToken, String agentName, String agentVersion) {
        super(accountName, applicationName, host, httpClient, csrfToken, agentName, agentVersion);
    }

    @Override
    protected String getRequestUrl() {
        return host + "/lifecycle/v1" + "/accounts/" + accountName + "/apps/" + applicationName
                + "/state?appStateOnly=true";
    }

}
