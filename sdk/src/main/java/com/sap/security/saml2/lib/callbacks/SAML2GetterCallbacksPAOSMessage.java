/*
 * Stands in for the SAML2 library's callbacks (com.sap.security.saml2, not published), kept in the kit's sources
 * rather than in stubs/ because it works through the engine's callbacks
 * (com.sap.engine.lib.security.http).
 */
package com.sap.security.saml2.lib.callbacks;

import com.sap.engine.lib.security.http.HttpCallback;
import com.sap.engine.lib.security.http.HttpGetterCallback;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * Reads the body of a PAOS request: the SOAP envelope an enhanced client posts.
 */
public class SAML2GetterCallbacksPAOSMessage {

	private String message;

	public void handle(CallbackHandler callbackHandler) throws IOException, UnsupportedCallbackException {
		HttpGetterCallback callback = new HttpGetterCallback();
		callback.setType(HttpCallback.BODY);
		callbackHandler.handle(new Callback[] { callback });
		try (InputStream body = (InputStream) callback.getValue()) {
			message = body == null ? null : new String(body.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	public String getMessage() {
		return message;
	}
}
