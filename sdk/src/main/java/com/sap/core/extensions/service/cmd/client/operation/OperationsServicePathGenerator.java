package com.sap.core.extensions.service.cmd.client.operation;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * An internal helper for providing constructed paths of the Operation service.
 *
 */
class OperationsServicePathGenerator {

    // The extensions service uses only the value of the host part from the provided full landscape URL
    private static final String OPERATIONS_API_PATH_PATTERN = "https://extensions.%s/rest/api/v1";

    private final String operationServicePath;

    /**
     * The path is built once here, and servicePath() returns that same value every time.
     */
    OperationsServicePathGenerator(String landscapeHost) {
        operationServicePath = String.format(OPERATIONS_API_PATH_PATTERN, getHost(landscapeHost));
    }

    public String servicePath() {
        return operationServicePath;
    }

    private String getHost(String landscapeHost) {
        try {
            URL url = new URL(landscapeHost);
            return url.getHost();
        } catch (MalformedURLException e) {
            return landscapeHost;
        }
    }

}
