/*
 * Adds authentication headers to an outgoing HTTP request. It asks a pluggable retriever for them,
 * passing the request URI. It also gives subclasses a helper that strips earlier headers whose
 * value starts with a given prefix. Subclasses supply the retriever through the constructor and
 * typically call removeHeaders before delegating to inject, so a stale credential is not sent
 * beside the new one.
 */
package com.sap.core.connectivity.httpdestination.impl.header;

import com.sap.core.connectivity.api.authentication.AuthenticationHeader;
import com.sap.core.connectivity.httpdestination.common.HttpConnectionInfo;
import com.sap.core.connectivity.httpdestination.common.HttpDestinationHeader;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.protocol.HttpContext;

public abstract class AbstractAuthenticationHeader implements HttpDestinationHeader {

	private final static Logger log = Logger.getLogger(AbstractAuthenticationHeader.class.getName());
	
	private final AuthenticationHeaderRetriever authenticationHeaderRetriever;

	protected AbstractAuthenticationHeader(AuthenticationHeaderRetriever authenticationHeaderRetriever) {
		this.authenticationHeaderRetriever = authenticationHeaderRetriever;
	}
	
	@Override
	public void inject(HttpConnectionInfo connectionInfo, HttpRequest request, HttpContext context) {
		String requestUrl = request.getRequestLine().getUri();

		List<AuthenticationHeader> authenticationHeaders = authenticationHeaderRetriever.retrieveAuthenticationHeaders(requestUrl);
		if (authenticationHeaders != null) {
			for (AuthenticationHeader authenticationHeader : authenticationHeaders) {
				// addHeader appends rather than replaces, so a same-named header already on the
				// request stays unless a subclass removed it first.
				request.addHeader(authenticationHeader.getName(), authenticationHeader.getValue());
			}
		}
	}

	protected void removeHeaders(HttpRequest request, String headerName, String headerValuePrefix) {
		Header[] headers = request.getHeaders(headerName);
		if (headers == null || headers.length == 0) {
			return;
		}
		for (Header header : headers) {
			// This is a case-sensitive prefix test on the value: with prefix "Bearer", "Bearer
			// abc" is removed while "Basic abc" is kept.
			if (header.getValue().startsWith(headerValuePrefix)) {
				if (log.isLoggable(Level.FINE)) {
					log.log(Level.FINE, "Header with name " + headerName + " and value " + header.getValue() + " has been removed.");
				}
				request.removeHeader(header);
			}
		}
	}

	protected interface AuthenticationHeaderRetriever {

		List<AuthenticationHeader> retrieveAuthenticationHeaders(String requestUrl);
	}
}
