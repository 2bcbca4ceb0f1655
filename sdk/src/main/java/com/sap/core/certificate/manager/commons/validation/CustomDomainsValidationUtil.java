/*
 * Checks SSL host settings by testing a comma-separated protocol string against a constant list,
 * storing the split names on the DTO when all of them pass, and by whole-string regex matching of
 * names.
 */
package com.sap.core.certificate.manager.commons.validation;

import com.sap.core.certificate.manager.commons.model.Constants;
import com.sap.core.certificate.manager.commons.model.SslHostDTO;

public class CustomDomainsValidationUtil {

	public static boolean isValidSupportedProtocols(SslHostDTO sslHostDTO) {
		boolean result = true;
		String supportedProtocols = sslHostDTO.getSupportedProtocols();
		// Tokens keep any surrounding spaces, so "A, B" yields "A" and " B".
		String[] protocolNames = supportedProtocols.split(",");

		for (String protocol : protocolNames) {
			if (!isValidSupportedProtocol(protocol)) {
				result = false;
				break;
			}
		}

		// The array is stored only when every protocol is valid; a failed check leaves the DTO's
		// array unchanged.
		if (result) {
			sslHostDTO.setSupportedProtocolsArray(protocolNames);
		}

		return result;
	}

	public static boolean isValidSupportedProtocol(String protocol) {
		return Constants.SUPPORTED_PROTOCOLS_LIST.contains(protocol);
	}

	/**
	 * The whole value must match the regular expression; null never does.
	 */
	public static boolean validateName(String name, String regex) {
		return name != null && name.matches(regex);
	}
}
