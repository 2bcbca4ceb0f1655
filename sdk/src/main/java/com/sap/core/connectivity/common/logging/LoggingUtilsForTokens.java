package com.sap.core.connectivity.common.logging;

/**
 * Collection of utility methods to log JWT/SAML-specific stuff.
 */
public class LoggingUtilsForTokens {
	
	/**
	 * Obfuscates JWT/SAML token so it is suitable for logging.<br>
	 * 
	 * @param token
	 *            The token to be obfuscated.<br>
	 *            May be <code>null</code>.
	 * @return The obfuscated token (Java <code>null</code> if the input was <code>null</code>).
	 */
	public static String prepareTokenForLogging(String token) {		
		// Try to deconstruct the access token and find out what was in it
		String obfuscatedToken = LoggingUtilsForJwt.prepareJwtForLogging(token);
		if (obfuscatedToken != token) {
			return obfuscatedToken;
		}
		obfuscatedToken = LoggingUtilsForSaml.prepareSamlTokenForLogging(token);		
		if (obfuscatedToken != token) {
			return obfuscatedToken;
		}
		return LoggingUtils.prepareSensitiveStringForLogging(token);
	}
}
