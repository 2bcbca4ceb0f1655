package com.sap.core.connectivity.httpdestination.common;

import org.apache.http.HttpRequest;
import org.apache.http.protocol.HttpContext;

/**
 * Header Provider is client specific component.
 * It is used as a hook over HTTP processing pipeline
 * in order to inject headers before destination connectivity
 * information is deployed over http stack.  
 */
public interface HeaderProvider {

	void injectHeaders(HttpConnectionInfo connectionInfo, HttpRequest request, HttpContext context)
			throws HeaderGenerationException;

}
