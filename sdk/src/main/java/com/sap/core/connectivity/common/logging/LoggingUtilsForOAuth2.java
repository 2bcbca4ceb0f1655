/*
 * Builds a five-line log text for a Spring Security OAuth2 access token, returning null for a null
 * token; only the token value goes through LoggingUtilsForTokens.prepareTokenForLogging, while
 * type, scopes and the issue and expiry instants are appended as they are.
 */
package com.sap.core.connectivity.common.logging;

import org.springframework.security.oauth2.core.OAuth2AccessToken;

public class LoggingUtilsForOAuth2 {
  public static String prepareOAuth2AccessTokenForLogging(OAuth2AccessToken token) {
    if (token == null)
      return null;

    StringBuilder obfuscatedToken = new StringBuilder();
    obfuscatedToken.append("Type: ");
    obfuscatedToken.append(token.getTokenType().getValue());
    obfuscatedToken.append("\n");
    obfuscatedToken.append("Value: ");
    obfuscatedToken.append(LoggingUtilsForTokens.prepareTokenForLogging(token.getTokenValue()));
    obfuscatedToken.append("\n");
    obfuscatedToken.append("Scopes: ");
    obfuscatedToken.append(token.getScopes());
    obfuscatedToken.append("\n");
    obfuscatedToken.append("Issued at: ");
    obfuscatedToken.append(token.getIssuedAt());
    obfuscatedToken.append("\n");
    obfuscatedToken.append("Expires at: ");
    // Unlike the lines above, the expiry line gets no trailing newline.
    obfuscatedToken.append(token.getExpiresAt());

    return obfuscatedToken.toString();
  }
}
