package com.sap.core.jpaas.security.auth.service.cookie.attributes;

import com.sap.core.jpaas.security.utils.servlet.http.HttpServletRequest;
import com.sap.engine.lib.security.http.HttpCallback;
import com.sap.engine.lib.security.http.HttpGetterCallback;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wraps the User-Agent header, read from either source, in a UserAgent. The value is not parsed or
 * validated here.
 */
public class UserAgentFactory {
	
	private static final Logger logger = LoggerFactory.getLogger(UserAgentFactory.class);

	/**
	 * Get User-Agent header by internal security mechanism's CallbackHandler.
	 * 
	 * @param callbackHandler a <code>javax.security.auth.callback.CallbackHandler</code>,
	 * useful for obtaining the User-Agent header. 
	 * @return the User-Agent header represented as <code>UserAgent</code>. Never <code>null</code>
	 * is returned. 
	 */
	public UserAgent createUsing(CallbackHandler callbackHandler) {
		HttpGetterCallback userAgentHeaderCallback = new HttpGetterCallback();
		userAgentHeaderCallback.setType(HttpCallback.HEADER); //Request header type.
		userAgentHeaderCallback.setName("User-Agent");
		try {
			// Handler failures are only logged. The callback value is still read afterwards and
			// used as it is.
			callbackHandler.handle(new Callback[]{userAgentHeaderCallback});
		} catch (Exception exception) {
			logger.warn("Failed to obtain user agent header value.", exception);
		}
		// The value must be a String; any other type makes this cast throw ClassCastException.
		String userAgentHeaderValue = (String) userAgentHeaderCallback.getValue();
		logger.trace("User agent header value is: [{}].", userAgentHeaderValue);
		return new UserAgent(userAgentHeaderValue);
	}
	
	/**
	 * Get User-Agent header by HttpServletRequest.
	 * 
	 * @param httpServletRequest a instance of the given user HttpServletRequest, using which an
	 * User-Agent is searched for.
	 * @return the User-Agent header represented as <code>UserAgent</code>. Never <code>null</code>
	 * is returned. 
	 */
	public UserAgent createUsing(HttpServletRequest httpServletRequest) {
		String userAgentHeaderValue = httpServletRequest.getHeader("User-Agent");
		logger.trace("User agent header value is: [{}].", userAgentHeaderValue);
		return new UserAgent(userAgentHeaderValue);
	}
	
}
