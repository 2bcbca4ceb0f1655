/*
 * Decides whether an HTTP response signals that the landscape is in maintenance mode. Only a 503
 * status whose first SAP-Reason-Code header parses as an integer equal to one of the two
 * reason-code constants yields true. Any other status, a missing header or a non-numeric value
 * yields false, and the last case also logs a warning.
 */
package com.sap.core.deploy.commons.util;

import com.sap.core.deploy.commons.log.StringFormatLoggerWrapper;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class LandscapeUtils {
	
	private static final StringFormatLoggerWrapper LOGGER = StringFormatLoggerWrapper.getLogger(LandscapeUtils.class);
	
	public static final int MAINTENANCE_MODE_REASON_CODE = 1001;
	public static final int CERTMANAGER_MAINTENANCE_MODE_REASON_CODE = 1002;

	public static final String RESPONSE_HEADER_SAP_REASON_CODE = "SAP-Reason-Code";
	
	/**
	 * The response and its status line are read without null checks, so callers must pass a
	 * response that has both.
	 */
	public static boolean isInMaintenanceMode(HttpResponse response) {
		LOGGER.info("Starting analysis of received response whether landscape is in maintanence mode");
		
		boolean result = false;
		int statusCode = response.getStatusLine().getStatusCode();
		LOGGER.debug("Received response code from server is: %d", statusCode);
		
		// Maintenance mode is recognized by status code 503 together with a maintenance reason code header
		if (statusCode == HttpStatus.SC_SERVICE_UNAVAILABLE) {
			Header header = response.getFirstHeader(RESPONSE_HEADER_SAP_REASON_CODE);
			
			if (header != null) {
				String codeValue = header.getValue();
				
				try {
					// parseInt rejects surrounding whitespace as well as letters, so a header
					// value such as " 1001" is reported as unconvertible and the result stays
					// false.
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
	 * For example, a 503 response with a reason code of 1003 gives false.
	 */
	private static boolean isReasonCodeForMaintenanceMode(int reasonCode) {
		if (reasonCode == MAINTENANCE_MODE_REASON_CODE || reasonCode == CERTMANAGER_MAINTENANCE_MODE_REASON_CODE) {
			return true;
		} else {
			return false;
		}
	}
}
