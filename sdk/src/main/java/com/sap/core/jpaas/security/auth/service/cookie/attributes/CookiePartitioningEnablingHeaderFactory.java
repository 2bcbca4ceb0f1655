package com.sap.core.jpaas.security.auth.service.cookie.attributes;

import com.sap.core.jpaas.security.utils.servlet.http.HttpServletRequest;
import com.sap.engine.lib.security.http.HttpCallback;
import com.sap.engine.lib.security.http.HttpGetterCallback;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds a CookiePartitioningEnablingHeader from either an HttpServletRequest or the security
 * CallbackHandler. Both paths hand the raw value on unchanged.
 */
public class CookiePartitioningEnablingHeaderFactory {
	
	private static final Logger logger = LoggerFactory.getLogger(CookiePartitioningEnablingHeaderFactory.class);

	/**
	 * Get X-BTP-NEO-Cookie-Partitioning header by internal security mechanism's CallbackHandler.
	 * 
	 * @param callbackHandler a <code>javax.security.auth.callback.CallbackHandler</code>,
	 * useful for obtaining the header. 
	 * @return the X-BTP-NEO-Cookie-Partitioning header represented as
	 * <code>CookiePartitioningEnablingHeader</code>. Never <code>null</code>
	 * is returned. 
	 */
	public CookiePartitioningEnablingHeader createUsing(CallbackHandler callbackHandler) { 
		HttpGetterCallback partitioningEnablingHeader = new HttpGetterCallback();
		partitioningEnablingHeader.setType(HttpCallback.HEADER); //Request header type.
		partitioningEnablingHeader.setName("X-BTP-NEO-Cookie-Partitioning");
		try {
			callbackHandler.handle(new Callback[]{partitioningEnablingHeader});
		} catch (Exception exception) {
			logger.warn("Failed to obtain cookie partitioning enabling header value.", exception);
		}
		// The callback value must be a String; otherwise this cast throws ClassCastException.
		String partitioningEnablingHeaderValue = (String) partitioningEnablingHeader.getValue();
		logger.trace("Cookie partitioning enabling header value is: [{}].", partitioningEnablingHeaderValue);
		return new CookiePartitioningEnablingHeader(partitioningEnablingHeaderValue);
	}
	
	/**
	 * Get X-BTP-NEO-Cookie-Partitioning header by HttpServletRequest.
	 * 
	 * @param httpServletRequest a instance of the given user HttpServletRequest, using which an
	 * X-BTP-NEO-Cookie-Partitioning is searched for.
	 * @return the X-BTP-NEO-Cookie-Partitioning header represented as
	 * <code>CookiePartitioningEnablingHeader</code>. Never <code>null</code>
	 * is returned. 
	 */
	public CookiePartitioningEnablingHeader createUsing(HttpServletRequest httpServletRequest) {
		// The raw value is passed on unchanged; it is interpreted only in isEnabled.
		String partitioningEnablingHeaderValue = httpServletRequest.getHeader("X-BTP-NEO-Cookie-Partitioning");
		logger.trace("Cookie partitioning enabling header value is: [{}].", partitioningEnablingHeaderValue);
		return new CookiePartitioningEnablingHeader(partitioningEnablingHeaderValue);
	}
	
}
