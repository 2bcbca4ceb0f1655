/*
 * Inspects a first-party request in the session reuse flow: it reads the close-window and session
 * identifier parameters and compares the Referer header with the request URL. The hijack check
 * returns false only when the Referer equals the request URL exactly, either as received, or with
 * the session reuse parameters appended, or with those parameters followed by the 3PC feature
 * parameter; a missing Referer always counts as a hijack attempt.
 */
package com.sap.core.jpaas.security.auth.service.session.reuse;

import com.sap.engine.lib.security.http.HttpCallback;
import com.sap.engine.lib.security.http.HttpGetterCallback;

import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;

public class FirstPartyContextRequest extends RequestFacade {

	public FirstPartyContextRequest(CallbackHandler callbackHandler) {
		super(callbackHandler);
	}
	
	public boolean shouldResultInClosedTab() throws LoginException {
		String paramValue = extractParameterWithName("com.sap.cloud.security.close.window.after.authentication");
		logger.trace("Parameter with name: [com.sap.cloud.security.close.window.after.authentication] has value of: [{}].", paramValue);
		// Only the exact string "true" yields true; a missing parameter, "TRUE" or "1" give false,
		// and a repeated parameter throws LoginException.
		return "true".equals(paramValue);
	}

	public boolean isForAuthenticationIn3PContext() throws LoginException {
		String identifier = extractSessionIdentifier();
		if (identifier == null) {
			logger.trace("No session identifier was given in the request meaning that no session must be reused.");
			return false;
		}
		else {
			logger.trace("Session identifier with value: [{}] was found in the request indicating that a session associated with given identifier must be reused.", identifier);
			return true;
		}
	}

	public boolean somebodyTriesToHijackUserSession() throws LoginException{
		String requestURL = resolveRequestURL();
		logger.trace("Received a request on the following url: [{}].", requestURL);
		String refererHeader = extractRefererHeaderFromTheRequest();
		// A request without a Referer header cannot be tied to the page that started the flow, so
		// it is reported as a hijack attempt.
		if (refererHeader == null){
			return true;
		}
		else if (requestURL.equals(refererHeader)){
			return false;
		}
		logger.trace("Received a request with a Referer header with a value of: [{}].", refererHeader);
		
		// If no identifier parameter was sent, the appended value becomes the literal text "null".
		StringBuilder sessionReuseScenarioQueryParameters = new StringBuilder().
				append("com.sap.cloud.security.close.window.after.authentication").
				append("=true").
				append("&").
				append("com.sap.cloud.security.session.identifier").
				append("=").
				append(extractSessionIdentifier());

		// The referer is expected to equal the request URL once the session reuse parameters are appended
		int indexOfQuestionMark = refererHeader.indexOf("?");
		if (indexOfQuestionMark == -1){
			refererHeader+= "?" + sessionReuseScenarioQueryParameters;
		} else if (refererHeader.length()-1 > indexOfQuestionMark) {
			refererHeader+= "&" + sessionReuseScenarioQueryParameters;
		} else {
			refererHeader+= sessionReuseScenarioQueryParameters;
		}
		
		logger.trace("Checking whether Referer header value: [{}] equals request URL: [{}].", refererHeader, requestURL);
		if (requestURL.equals(refererHeader)) {
			return false;
		}
		// The feature parameter is appended after the session parameters, so it only matches a
		// request URL whose parameters come in that order.
		refererHeader+= "&" + "com.sap.cloud.security.authentication.in.3pc.feature" + "=Enabled";
		logger.trace("Adding 3PC request parameter to Referer header. Checking whether Referer header value: [{}] equals request URL: [{}].", refererHeader, requestURL);
		if (requestURL.equals(refererHeader)) {
			return false;
		}

		return true;
	}
	
	private String extractRefererHeaderFromTheRequest() throws LoginException {
		HttpCallback callback = new HttpGetterCallback();
		callback.setType(HttpCallback.HEADER);
		callback.setName("Referer");
		handle(callback);
		
		return (String) callback.getValue();
	}

}
