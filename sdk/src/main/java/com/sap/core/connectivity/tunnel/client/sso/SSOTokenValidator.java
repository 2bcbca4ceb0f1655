package com.sap.core.connectivity.tunnel.client.sso;

import com.sap.core.connectivity.spi.ProcessingContext;

/**
 * Contract that should be implemented by the SSO token validator service.
 * 
 */
public interface SSOTokenValidator {

	/**
	 * Returns SSO token type supported by the validator service.
	 * 
	 */
	SSOTokenType getTokenType();

	/**
	 * Validates given token value and returns result with information about the
	 * principal.
	 * 
	 * @throws InvalidSSOTokenException
	 *             if supplied token is of incorrect type or invalid.
	 */
	TokenValidationResult validateToken(TokenValidationRequest validationRequest,
			ProcessingContext processingContext) throws InvalidSSOTokenException;
}
