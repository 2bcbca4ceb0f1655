/*
 * Reads a process state through the shortcut URL, which needs only the process id. The application
 * name is passed as null because this URL leaves it out, while the account still travels in the
 * header.
 */
package com.sap.core.deploy.client.standalone.impl.requests;

import org.apache.http.client.HttpClient;

public class ReadProcessStateShortcut extends ReadProcessState {

    public ReadProcessStateShortcut(String account, String processId,
            String host, HttpClient httpClient, String csrfToken,
            String agentName, String agentVersion) {
        super(account, null, processId, host, httpClient, csrfToken, agentName,
                agentVersion);
    }

    @Override
    protected String getRequestUrl() {
        return host + "/lifecycle/v1" + "/shortcuts/processes/" + processId + "/state";
    }

}
