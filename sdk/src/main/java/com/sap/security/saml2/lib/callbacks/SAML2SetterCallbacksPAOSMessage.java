/*
 * Stands in for the SAML2 library's callbacks (com.sap.security.saml2, not published), kept in the kit's sources
 * rather than in stubs/ because it works through the engine's callbacks
 * (com.sap.engine.lib.security.http).
 */
package com.sap.security.saml2.lib.callbacks;

import com.sap.engine.lib.security.http.HttpCallback;
import com.sap.engine.lib.security.http.HttpSetterCallback;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * Answers with a PAOS message: the SOAP envelope for an enhanced client.
 */
public class SAML2SetterCallbacksPAOSMessage {

	private final String message;

	public SAML2SetterCallbacksPAOSMessage(String message) {
		this.message = message;
	}

	public void handle(CallbackHandler callbackHandler) throws IOException, UnsupportedCallbackException {
		HttpSetterCallback contentType = new HttpSetterCallback();
		contentType.setType(HttpCallback.HEADER);
		contentType.setName("Content-Type");
		contentType.setValue("application/vnd.paos+xml");
		HttpSetterCallback body = new HttpSetterCallback();
		body.setType(HttpCallback.BODY);
		body.setValue(message);
		callbackHandler.handle(new Callback[] { contentType, body });
	}

	public String getMessage() {
		return message;
	}
}
