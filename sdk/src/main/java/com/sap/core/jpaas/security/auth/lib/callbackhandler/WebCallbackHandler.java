package com.sap.core.jpaas.security.auth.lib.callbackhandler;

import com.sap.core.jpaas.security.utils.servlet.http.HttpServletRequest;
import com.sap.core.jpaas.security.utils.servlet.http.HttpServletResponse;

import javax.security.auth.callback.CallbackHandler;

/**
 * Callback handler interface for login and mandatory password reset callback
 * handler
 */
public interface WebCallbackHandler extends CallbackHandler {

	/**
	 * Set the HTTP Servlet request for this web callback handler instance
	 * 
	 *  @param request HTTPServletRequest
	 */
	void setRequest(HttpServletRequest request);
	
	/**
	 * Set the HTTP Servlet response for this web calback handler instance
	 * 
	 * @param response HTTPServletResponse
	 */
	void setResponse(HttpServletResponse response);
	
	/**
	 *  Set the web authentication method
	 *  
	 *  @param authMethod Web authentication method
	 */
	void setAuthMethod(String authMethod);
	
	/**
	 * Set the custom login page for the authentication method
	 * 
	 * @param loginPage Custom login page
	 */
	void setLoginPage(String loginPage);
	
	/**
	 * Set the custom error page for the authentication failure
	 * 
	 * @param errorPage Custom error page
	 */
	void setErrorPage(String errorPage);
	
}
