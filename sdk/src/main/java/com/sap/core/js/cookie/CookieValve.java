/*
 * Wraps each request's Tomcat response in a Tomcat7ResponseWrapper that carries the session cookie
 * name, so later valves and the application write through the wrapper. A request note marks the
 * request as wrapped, and a later pass over the same request forwards the response it received
 * without wrapping again.
 */
package com.sap.core.js.cookie;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;

import org.apache.catalina.connector.Request;
import org.apache.catalina.connector.Response;
import org.apache.catalina.connector.Tomcat7ResponseWrapper;
import org.apache.catalina.valves.ValveBase;

public class CookieValve extends ValveBase {

	static final String DEFAULT_SESSION_COOKIE_NAME = "JSESSIONID";
	static final String RESPONSE_WRAPPED_NOTE_NAME = "response_wrapped";

	private static Logger logger = Logger.getLogger(CookieValve.class.getName());

	public CookieValve() {
		// Passing true declares the valve as supporting asynchronous requests.
		super(true);
	}

	@Override
	public void invoke(Request request, Response response) throws IOException, ServletException {
		if (request.getNote(RESPONSE_WRAPPED_NOTE_NAME) != null) {
			if (logger.isLoggable(Level.FINE)) {
				logger.log(Level.FINE, "Original Tomcat response is already wrapped.");
			}
			getNext().invoke(request, response);
		} else {
			String sessionCookieName = getSessionCookieName(request);
			Response wrapper = new Tomcat7ResponseWrapper(response, sessionCookieName);
			// Rebinding the request to the wrapper keeps request.getResponse() consistent with the
			// response handed down the pipeline.
			request.setResponse(wrapper);
			if (logger.isLoggable(Level.FINE)) {
				logger.log(Level.FINE, new StringBuilder("Original Tomcat response wrapped in [").append(wrapper)
						.append("].").toString());
			}
			// Any non-null note value counts as the marker checked above.
			request.setNote(RESPONSE_WRAPPED_NOTE_NAME, new Object());
			getNext().invoke(request, wrapper);
		}
	}

	String getSessionCookieName(Request request) {
		String sessionCookieName = request.getServletContext().getSessionCookieConfig().getName();
		// A null configured name falls back to JSESSIONID.
		if (sessionCookieName == null) {
			return DEFAULT_SESSION_COOKIE_NAME;
		} else {
			return sessionCookieName;
		}
	}

}
