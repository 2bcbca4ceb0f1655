package com.sap.core.jpaas.security.auth.local.callbackhandler;

import com.sap.core.jpaas.security.auth.service.lib.CallbackHandlerService;

import javax.security.auth.callback.CallbackHandler;

/**
 * A service constructing the local web callback handler
 */
public class LocalWebCallbackHandlerService implements CallbackHandlerService {

	/**
	 * Each call returns a new handler; no instance is shared between callers.
	 */
	public CallbackHandler constructCallbackHandler() {
		return new LocalWebCallbackHandler();
	}

}
