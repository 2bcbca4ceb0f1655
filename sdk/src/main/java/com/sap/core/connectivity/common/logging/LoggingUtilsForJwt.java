package com.sap.core.connectivity.common.logging;

import org.springframework.security.jwt.JwtHelper;

/**
 * Collection of utility methods to log JWT-specific stuff.
 */
public class LoggingUtilsForJwt {

	/**
	 * Prepares the content of JWT to_be_logged for logging. Can be used for JWTs only (both JWS and JWE are OK).<br>
	 * The prepared content is suitable for logging - the obfuscation of sensitive elements within it is done.
	 * The actual logging the content must be done on the caller side.
	 * 
	 * @param jwt
	 *            JWT to be logged.<br>
	 *            May be <code>null</code>.
	 * @return  The object to_be_logged that is obfuscated (Java <code>null</code> if the input was <code>null</code>).
	 */
	public static String prepareJwtForLogging(String jwt) {
		if (jwt == null) {
			return null;
		}
		try {
			return JwtHelper.decode(jwt).toString();
		} catch (Exception e) {
			// prepareJwtForLogging is designed to be usable from different methods
			// some of which do not know about their callers and the underlying supported token formats.
			// In order to avoid the headers-processing methods knowing about the supported token formats
			// the caller tries to be "lucky" and call this method.
			// This method will try to preprocess the token and in case the preprocessing fails we know that the
			// given token is not a JWT token and "luckily" we know what to do with it :)
		}
		return jwt;
	}
}
