package com.sap.core.deploy.client.standalone.commons.util;

import com.sap.core.deploy.client.standalone.commons.log.StringFormatLoggerWrapper;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * Interprets HTTP responses from the server, currently only to detect maintenance mode.
 */
public class LandscapeUtils {
    private static final StringFormatLoggerWrapper LOGGER = StringFormatLoggerWrapper.getLogger(LandscapeUtils.class);

    /**
     * Constant for the reason code when the landscape is in maintenance mode.
     */
    public static final int MAINTENANCE_MODE_REASON_CODE = 1001;

    /**
     * Constant for the reason code when the certmanager is in maintenance mode.
     */
    public static final int CERTMANAGER_MAINTENANCE_MODE_REASON_CODE = 1002;

    /**
     * Response header containing the reason code (incl. 1002 for certmanager in maintence mode).
     */
    public static final String RESPONSE_HEADER_SAP_REASON_CODE = "SAP-Reason-Code";

    /**
     * Returns true if the response from server indicates the landscape is in maintanence mode.
     * 
     * @param response
     *            received response.
     * @return
     *         true if 503 response received from server, contaning reason code for maintanence mode, false otherwise.
     */
    public static boolean isInMaintenanceMode(HttpResponse response) {

        LOGGER.info("Starting analysis of received response whether landscape is in maintanence mode");
        boolean result = false;

        // Get the return code from server response
        int statusCode = response.getStatusLine().getStatusCode();
        LOGGER.debug("Received response code from server is: %d", statusCode);
        // Only a 503 status is examined; any other status yields false whatever headers it
        // carries.
        if (statusCode == 503) {
            Header header = response.getFirstHeader(RESPONSE_HEADER_SAP_REASON_CODE);

            // Only the first SAP-Reason-Code header is read. With no such header, a 503 is not
            // treated as maintenance mode.
            if (header != null) {
                String codeValue = header.getValue();
                try {
                    // A value that is not a plain integer (e.g. " 1001" with a leading space) ends
                    // in the NumberFormatException branch and the result stays false.
                    int reasonCode = Integer.parseInt(codeValue);
                    LOGGER.debug("[%s] response header value is: %d", RESPONSE_HEADER_SAP_REASON_CODE, reasonCode);
                    result = isReasonCodeForMaintenanceMode(reasonCode);
                } catch (NumberFormatException e) {
                    LOGGER.warn("The [%s] response header contains value [%s], that cannot be converted to integer number", RESPONSE_HEADER_SAP_REASON_CODE, codeValue);
                }
            }
        }

        LOGGER.info("Final result from response analysis whether landscape is in maintanence mode: %b", result);
        return result;
    }

    /**
     * Both the landscape code 1001 and the certmanager code 1002 count as maintenance mode.
     */
    private static boolean isReasonCodeForMaintenanceMode(int reasonCode) {
        return reasonCode == MAINTENANCE_MODE_REASON_CODE || reasonCode == CERTMANAGER_MAINTENANCE_MODE_REASON_CODE;
    }
}
