/*
 * Builds a CookiePartitioningEnablingHeader from the X-BTP-NEO-Cookie-Partitioning header. It
 * reads the header either through a JAAS callback handler or directly from a servlet request. Both
 * paths log the value at trace level and pass it, possibly null, to the header's constructor.
 */
package com.sap.core.jpaas.security.saml2.sp.util;

import com.sap.engine.lib.security.http.HttpCallback;
import com.sap.engine.lib.security.http.HttpGetterCallback;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CookiePartitioningEnablingHeaderFactory
{
	private static final Logger logger = LoggerFactory.getLogger(CookiePartitioningEnablingHeaderFactory.class);

	public CookiePartitioningEnablingHeader createUsing(final CallbackHandler callbackHandler)
	{
		final HttpGetterCallback partitioningEnablingHeader = new HttpGetterCallback();
		partitioningEnablingHeader.setType(HttpCallback.HEADER);
		partitioningEnablingHeader.setName("X-BTP-NEO-Cookie-Partitioning");
		try
		{
			// If handle throws, the failure is only logged. The callback's value is still read
			// afterwards and passed on as it stands, which can be null.
			callbackHandler.handle(new Callback[] { partitioningEnablingHeader });
		}
		catch(Exception exception)
		{
			logger.warn("Failed to obtain cookie partitioning enabling header value.", exception);
		}
		final String partitioningEnablingHeaderValue = (String) partitioningEnablingHeader.getValue();

		logger.trace("Cookie partitioning enabling header value is: [{}].", partitioningEnablingHeaderValue);
		return new CookiePartitioningEnablingHeader(partitioningEnablingHeaderValue);
	}

	public CookiePartitioningEnablingHeader createUsing(final HttpServletRequest request)
	{
		// When the header is absent, the null from getHeader reaches the constructor unchanged.
		final String partitioningEnablingHeaderValue = request.getHeader("X-BTP-NEO-Cookie-Partitioning");

		logger.trace("Cookie partitioning enabling header value is: [{}].", partitioningEnablingHeaderValue);
		return new CookiePartitioningEnablingHeader(partitioningEnablingHeaderValue);
	}
}
