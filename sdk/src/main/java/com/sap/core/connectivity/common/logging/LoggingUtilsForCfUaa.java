package com.sap.core.connectivity.common.logging;

import org.cloudfoundry.identity.uaa.oauth.token.CompositeAccessToken;
import org.springframework.security.oauth2.common.DefaultOAuth2RefreshToken;
import org.springframework.security.oauth2.common.OAuth2RefreshToken;

/**
 * Collection of utility methods to log JWT/SAML-specific tokens issued by CF UAA.
 */
public class LoggingUtilsForCfUaa {

	/**
	 * Obfuscates JWT/SAML {@link CompositeAccessToken Composite Access Token} so it is suitable for logging.<br>
	 * 
	 * @param token
	 *            The token to be obfuscated.<br>
	 *            May be <code>null</code>.
	 * @return The obfuscated token (Java <code>null</code> if the input was <code>null</code>).
	 */
	public static CompositeAccessToken prepareCompositeAccessTokenForLogging(CompositeAccessToken token) {		
		if (token == null) {
			return null;
		}		
		CompositeAccessToken obfuscatedToken = new CompositeAccessToken(token);			
		// Try to deconstruct the access token and find out what was in it
		String tokenValue = token.getValue();
		if (tokenValue != null) {
			obfuscatedToken.setValue(LoggingUtilsForTokens.prepareTokenForLogging(tokenValue));
		}
		String idTokenValue = token.getIdTokenValue();
		if (idTokenValue != null) {
			obfuscatedToken.setIdTokenValue(LoggingUtilsForTokens.prepareTokenForLogging(idTokenValue));
		}
		
		OAuth2RefreshToken refreshToken = token.getRefreshToken();
		if (refreshToken != null) {
			String refreshTokenValue = refreshToken.getValue();
			if (refreshTokenValue != null) {
				OAuth2RefreshToken obfuscatedRefreshToken = new  DefaultOAuth2RefreshToken(LoggingUtilsForTokens.prepareTokenForLogging(refreshTokenValue));
				obfuscatedToken.setRefreshToken(obfuscatedRefreshToken);
			}
		}
		return obfuscatedToken;
	}
}
