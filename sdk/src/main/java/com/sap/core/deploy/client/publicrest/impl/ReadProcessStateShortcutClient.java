package com.sap.core.deploy.client.publicrest.impl;

import com.sap.core.deploy.client.impl.requests.ReadProcessState;
import com.sap.core.deploy.client.impl.requests.ReadProcessStateShortcut;

import org.apache.http.client.HttpClient;

/**
 * Implementation of the public rest client for read application process state.
 *
 */
public class ReadProcessStateShortcutClient extends ReadProcessStateClient {

    /**
     * constructor to display the state of an application process.
     *
     * @param account
     *            the account of the application
     * @param processId
     *            the applidation process id
     * @param host
     *            the host to connect
     * @param agentName
     *            the name of the agent which is visible in metrics
     * @param agentVersion
     *            used to be passed as a header parameter
     */
    public ReadProcessStateShortcutClient(final String account, final String processId, final String host,
            final String agentName,
            final String agentVersion) {
        // No application name is given, since the shortcut request is built from account and
        // process ID only.
        super(account, null, processId, host, agentName, agentVersion);
    }

    /**
     * Must stay false. Otherwise the null application set in the constructor would make readState
     * reject every call.
     */
    @Override
    protected boolean isApplicationNameInvalid() {
        return false;
    }

    /**
     * The shortcut request takes no application argument.
     */
    @Override
    protected ReadProcessState createReadProcessStateInstance(final HttpClient httpClient) {
        return new ReadProcessStateShortcut(this.account, this.processId, this.host,
                httpClient, null, this.agentName, this.agentVersion);
    }

}
