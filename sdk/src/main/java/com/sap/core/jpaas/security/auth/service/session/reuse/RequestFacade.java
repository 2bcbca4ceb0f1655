package com.sap.core.jpaas.security.auth.service.session.reuse;

import com.sap.engine.lib.security.http.HttpCallback;
import com.sap.engine.lib.security.http.HttpGetterCallback;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every read goes through the callback handler, using one HttpGetterCallback per call.
 */
public class RequestFacade {

	protected Logger logger;
	protected CallbackHandler callbackHandler;

	protected RequestFacade(CallbackHandler callbackHandler) {
		// getClass() is used instead of the class literal, so log lines carry the concrete
		// subclass name.
		logger = LoggerFactory.getLogger(this.getClass());
		this.callbackHandler = callbackHandler;
	}

	/**
	 * Resolves the whole request URL through the callback handler.
	 * 
	 * @return a string representation of whole request URL
	 * @throws LoginException if there was a problem while resolving the request url
	 */
	public String resolveRequestURL() throws LoginException {
		HttpCallback callback = new HttpGetterCallback();
		callback.setType(HttpCallback.REQUEST_URL);
		handle(callback);
	
		return (String) callback.getValue();
	}

	/**
	 * Any exception, checked or runtime, becomes a LoginException with the original kept as its
	 * cause.
	 */
	protected void handle(HttpCallback callback) throws LoginException {
		try {
			callbackHandler.handle(new Callback[] { callback });
		} catch (Exception exception) {
			LoginException loginException = new LoginException("Failed to handle callback.");
			loginException.initCause(exception);
			throw loginException;
		}
	}
	
	/**
	 *  Resolves the context path of the HttpServer through the callback handler.
	 * 
	 * @return the context path of the HttpServer.
	 * @throws LoginException if the callback could not be handled
	 */
	public String resolveServerContextPath() throws LoginException {
		HttpCallback callback = new HttpGetterCallback();
		callback.setType(HttpCallback.CONTEXT_PATH);
		handle(callback);
	
		return (String) callback.getValue();
	}
	
	protected String extractSessionIdentifier() throws LoginException {
		return extractParameterWithName("com.sap.cloud.security.session.identifier");
	}
	

	/**
	 * Returns null when the parameter is absent. A repeated parameter is rejected with
	 * LoginException rather than picking one value, so two values for the same name always fail.
	 */
	protected String extractParameterWithName(String name) throws LoginException {
		HttpCallback callback = new HttpGetterCallback();
		callback.setType(HttpCallback.REQUEST_PARAMETER);
		callback.setName(name);
		handle(callback);

		String[] values = (String[]) callback.getValue();
		if (values == null) {
			return null;
		}
		else if (values.length > 1) {
			throw new LoginException("More than one parameter with name: [" + name + "] was given in the request.");
		}
		return values[0];
	}
}
