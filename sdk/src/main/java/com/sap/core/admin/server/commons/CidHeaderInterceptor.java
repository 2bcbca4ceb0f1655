/*
 * Reads the correlation ID kept in the log4j MDC under "sap-cp-cid" and copies it as a header of
 * the same name onto each outgoing HttpClient request it processes. If the ID is absent, the
 * request is left unchanged.
 */
package com.sap.core.admin.server.commons;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;
import org.apache.log4j.Logger;
import org.apache.log4j.MDC;

/**
 * Interceptor that adds <code>sap-cp-cid</code> header to outgoing HTTP
 * requests.
 */
public class CidHeaderInterceptor implements HttpRequestInterceptor {

	private static final Logger LOG = Logger.getLogger(CidHeaderInterceptor.class);

	@Override
	public void process(HttpRequest request, HttpContext context) throws HttpException, IOException {
		// The MDC is per thread, so only an ID set on the thread executing the request is found
		// here.
		String cid = (String) MDC.get("sap-cp-cid");
		if (cid != null) {
			request.addHeader("sap-cp-cid", cid);
		} else if (LOG.isDebugEnabled()) {
			LOG.debug(new StringBuilder().append("Correlation ID is not present in HTTP request for URI: ").append(request.getRequestLine().getUri()).toString());
		}
	}
}
