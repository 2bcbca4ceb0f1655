package com.sap.core.connectivity.common.logging;

import io.netty.handler.codec.http.HttpMessage;

/**
 * Collection of utility methods to log security-related stuff within Netty interface.<br>
 * All methods in this class are not logging anything themselves - they only format their arguments.
 */
public class LoggingUtilsForNetty {

	/**
	 * Obfuscates HTTP message packaged in Netty infrastructure so it is suitable for logging.
	 * 
	 * @param httpMsg
	 *            The HTTP message Netty object that must be prepared for logging.<br>
	 *            May be <code>null</code>.
	 * @return      The obfuscated HTTP message (Java representation of <code>null</code> if the input was <code>null</code>).
	 */
	public static String prepareHttpMessageForLogging(HttpMessage httpMsg) {
		if (httpMsg == null) {
			return null;
		}
		return LoggingUtils.prepareHttpMessageForLogging(httpMsg, httpMsg.headers().names());
	}
}
