/*
 * Attaches an SAP Passport header, produced by the passport provider for the current connection,
 * to each request passed to inject. When the provider returns null, the request is left unchanged
 * and only a fine-level message is logged.
 */
package com.sap.core.connectivity.httpdestination.impl.header;

import com.sap.core.connectivity.api.sappassport.SapPassportHeader;
import com.sap.core.connectivity.api.sappassport.SapPassportHeaderProvider;
import com.sap.core.connectivity.httpdestination.common.HttpConnectionInfo;
import com.sap.core.connectivity.httpdestination.common.HttpDestinationHeader;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpRequest;
import org.apache.http.protocol.HttpContext;

public class SAPPassportHeader implements HttpDestinationHeader {

	private final static Logger log = Logger.getLogger(SAPPassportHeader.class.getName());
	
	private final SapPassportHeaderProvider sapPassportHeaderProvider;

	public SAPPassportHeader(SapPassportHeaderProvider sapPassportHeaderProvider) {
		this.sapPassportHeaderProvider = sapPassportHeaderProvider;
	}

	@Override
	public void inject(HttpConnectionInfo connectionInfo, HttpRequest request, HttpContext context) {
		SapPassportHeader sapPassportHeader = sapPassportHeaderProvider.getSapPassportHeader(connectionInfo);
		if (sapPassportHeader != null) {
			String sapPassportHeaderName = sapPassportHeader.getName();
			String sapPassportHeaderValue = sapPassportHeader.getValue();

			if (log.isLoggable(Level.FINE)) {
				log.log(Level.FINE, "SAP Passport was generated and will be attached to the HTTP request: " + sapPassportHeaderValue);
			}

			// Any existing header of that name is removed first, so the request ends up with a
			// single passport header rather than a stale value next to the new one.
			request.removeHeaders(sapPassportHeaderName);
			request.addHeader(sapPassportHeaderName, sapPassportHeaderValue);
		} else {
			if (log.isLoggable(Level.FINE)) {
				log
						.log(Level.FINE,
								"No SAP-PASSPORT was available from statistics API. It will be not transferred with HTTP request");
			}
		}
	}
}
