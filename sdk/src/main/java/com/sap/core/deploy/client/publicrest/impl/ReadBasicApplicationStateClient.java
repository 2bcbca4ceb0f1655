/*
 * Reads an application's state through the basic state request and builds a StatusResult from the
 * parsed status and the entity's warning message.
 */
package com.sap.core.deploy.client.publicrest.impl;

import com.sap.core.deploy.client.Status;
import com.sap.core.deploy.client.StatusResult;
import com.sap.core.deploy.client.impl.requests.ReadApplicationState;
import com.sap.core.deploy.client.impl.requests.ReadBasicApplicationState;
import com.sap.core.deploy.commons.rest.entity.response.ApplicationStateEntity;
import com.sap.core.deploy.commons.rest.entity.response.ResponseEntity;
import com.sap.core.deploy.commons.rest.entity.response.StatusResponseMetadata;

import org.apache.http.client.HttpClient;
import org.apache.log4j.Logger;

public class ReadBasicApplicationStateClient extends ReadApplicationStateClient {

    /**
     * Static fields are not overridden, so log calls inside inherited methods still use the parent
     * class's logger; only code in this class writes to this one.
     */
    protected static Logger LOGGER = Logger.getLogger(ReadBasicApplicationStateClient.class);

    public ReadBasicApplicationStateClient(String account, String application, String host, String agentName, String agentVersion) {
        super(account, application, host, agentName, agentVersion);
    }

    @Override
    protected ReadApplicationState createReadApplicationState(HttpClient httpClient) {
        return new ReadBasicApplicationState(account, application, host, httpClient, null, agentName, agentVersion);
    }

    @Override
    protected StatusResult processJsonResponse(int code, String jsonString) {
        Status status = null;
        // Any failure while parsing is logged and turned into a parse error that keeps the
        // caller's code. This includes a missing entity or an unknown state string from getStatus.
        try {
            ResponseEntity<StatusResponseMetadata, ApplicationStateEntity> response = getResponse(jsonString);
            status = getStatus(response, jsonString);
            // Only code, status and warning message are filled; the remaining slots are null.
            return new StatusResult(code, status, response.getEntity().getWarningMessage(), null, null, null, null, null);
        } catch(Exception e) {
            LOGGER.error("Exception while processing json response: " + jsonString, e);
            return new StatusResult(code, "Unable to parse json response from server.");
        }
    }
}
