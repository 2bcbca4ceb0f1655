/*
 * Stands in for the SAML2 library's callbacks (com.sap.security.saml2, not published), kept in the kit's sources
 * rather than in stubs/ because it works through the engine's callbacks
 * (com.sap.engine.lib.security.http).
 */
package com.sap.security.saml2.lib.callbacks;

import com.sap.engine.lib.security.http.HttpCallback;
import com.sap.engine.lib.security.http.HttpGetterCallback;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * Reads the request headers that tell a PAOS exchange: Accept, PAOS and Content-Type.
 */
public class SAML2GetterCallbacksPAOSHeaders {

	private String accept;
	private String paos;
	private String contentType;

	public void handle(CallbackHandler callbackHandler) throws IOException, UnsupportedCallbackException {
		accept = header(callbackHandler, "Accept");
		paos = header(callbackHandler, "PAOS");
		contentType = header(callbackHandler, "Content-Type");
	}

	static String header(CallbackHandler callbackHandler, String name) throws IOException, UnsupportedCallbackException {
		HttpGetterCallback callback = new HttpGetterCallback();
		callback.setType(HttpCallback.HEADER);
		callback.setName(name);
		callbackHandler.handle(new Callback[] { callback });
		return (String) callback.getValue();
	}

	public String getAccept() {
		return accept;
	}

	public String getPAOS() {
		return paos;
	}

	public String getContentType() {
		return contentType;
	}
}
