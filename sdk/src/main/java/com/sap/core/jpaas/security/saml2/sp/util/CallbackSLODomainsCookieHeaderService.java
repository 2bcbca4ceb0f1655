/*
 * Specializes the SLO domains cookie header service for callback-based login flows, where both the
 * landscape domains and the extra cookie attributes are obtained through the same callback
 * handler.
 */
package com.sap.core.jpaas.security.saml2.sp.util;

import com.sap.core.jpaas.security.utils.encryption.EncryptionService;

import javax.security.auth.callback.CallbackHandler;

public class CallbackSLODomainsCookieHeaderService extends SLODomainsCookieHeaderService
{
	private CallbackHandler callbackHandler;

	public CallbackSLODomainsCookieHeaderService(CallbackHandler callbackHandler, EncryptionService encryptionService,
			CompressionService compressionService)
	{
		super(encryptionService, compressionService, new CallbackLandscapeDomainService(callbackHandler));

		this.callbackHandler = callbackHandler;
	}

	@Override
	protected CookieAttributes resolveAdditionalCookieAttributes()
	{
		final CookieAttributesService cookieAttributesService = new CookieAttributesService();
		// A fresh attributes service is created on each call, so the attributes follow whatever
		// user agent and headers the stored handler yields at that moment.
		return cookieAttributesService.resolveCookieAttributes(callbackHandler);
	}
}
