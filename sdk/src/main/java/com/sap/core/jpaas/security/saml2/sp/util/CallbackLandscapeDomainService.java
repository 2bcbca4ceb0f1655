/*
 * Obtains the server name by asking a JAAS CallbackHandler to fill an HttpGetterCallback of type
 * SERVER_NAME, and returns null when the handler fails or rejects that callback.
 */
package com.sap.core.jpaas.security.saml2.sp.util;

import com.sap.engine.lib.security.http.HttpCallback;
import com.sap.engine.lib.security.http.HttpGetterCallback;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

public class CallbackLandscapeDomainService extends LandscapeDomainService
{

	/**
	 * Supplied once at construction, and every server-name lookup goes through it, so it must not
	 * be null.
	 */
	private CallbackHandler callbackHandler;

	public CallbackLandscapeDomainService(CallbackHandler callbackHandler)
	{
		this.callbackHandler = callbackHandler;
	}

	@Override
	protected String extractServerName()
	{
		HttpGetterCallback processedCallback = new HttpGetterCallback();
		processedCallback.setType(HttpCallback.SERVER_NAME);
		try
		{
			// The handler fills the callback's value in place, and that value is read only after
			// handle returns normally.
			callbackHandler.handle(new Callback[] { processedCallback });
		}
		catch (IOException e)
		{
			logger.error("Failed to obtain server name. So, null will be returned.", e);
			// Both failures are logged and turned into null rather than thrown, so callers must
			// handle a missing server name.
			return null;
		}
		catch (UnsupportedCallbackException e)
		{
			logger.error("Callback of type: [{}] is not supported. So, null will be returned.",
				Byte.valueOf((byte) 2), e);
			return null;
		}
		// The result of the callback is cast without a check, so the handler must supply a String
		// for this type.
		return (String) processedCallback.getValue();
	}
}
