/*
 * Builds the operations REST URLs for one account: the constructor derives the deployment host and
 * the account's base path once, and both public methods reuse that path.
 */
package com.sap.core.extensions.service.cmd.client.operation.impl;

import java.net.MalformedURLException;
import java.net.URL;

class OperationsServicePathGenerator {

    private static final String OPERATIONS_API_PATH_PATTERN = "https://deployment.%s/resourceRegistry/api/v1/accounts/%s/operations";
    private static final String OPERATION_QUERY_PARAM = "/%s?knownStatus=%s";

    private final String operationServicePath;
    private final String getOperationPathPattern;

    OperationsServicePathGenerator(String landscapeHost, String account) {
        operationServicePath = String.format(OPERATIONS_API_PATH_PATTERN, getHost(landscapeHost), account);
        // Keeps two %s slots so getOperationPath can later fill in the operation id and the known
        // status.
        getOperationPathPattern = operationServicePath + OPERATION_QUERY_PARAM;
    }

    public String servicePath() {
        return operationServicePath;
    }

    public String getOperationPath(String operationId, String knownStatus) {
        return String.format(getOperationPathPattern, operationId, knownStatus);
    }

    private String getHost(String landscapeHost) {
        try {
            URL landscape = new URL(landscapeHost);
            return landscape.getHost();
        } catch (MalformedURLException itsNotAUrl) {
            return landscapeHost;
        }
    }

}
