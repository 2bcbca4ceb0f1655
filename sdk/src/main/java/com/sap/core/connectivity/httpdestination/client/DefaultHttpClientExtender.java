/*
 * Subclasses Apache's DefaultHttpClient so that the request directors it builds are
 * RequestDirectorExtender objects tied to one destination. Either constructor stores the
 * HttpDestinationInfo it is given. DefaultHttpClient then calls the overridden factory method
 * whenever it needs a director. That method hands the new director the stored info and a reference
 * back to this client.
 */
package com.sap.core.connectivity.httpdestination.client;

import com.sap.core.connectivity.httpdestination.common.HttpDestinationInfo;

import java.util.Properties;

import org.apache.http.ConnectionReuseStrategy;
import org.apache.http.client.AuthenticationHandler;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.RedirectStrategy;
import org.apache.http.client.RequestDirector;
import org.apache.http.client.UserTokenHandler;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpProcessor;
import org.apache.http.protocol.HttpRequestExecutor;

/**
 * An extender to Apache {@link DefaultHttpClient} which creates a {@link RequestDirectorExtender} object
 * instead of the standard one.
 * 
 */
public class DefaultHttpClientExtender extends DefaultHttpClient {

	private final HttpDestinationInfo info;
	private final Properties destinationProperties;

	public DefaultHttpClientExtender(HttpDestinationInfo info) {
		super();
		this.info = info;
		// Reading the properties dereferences info, so a null info fails here with a
		// NullPointerException before the client can be used.
		this.destinationProperties = info.getProperties();
	}

	public DefaultHttpClientExtender(HttpDestinationInfo info, ClientConnectionManager clientConnManager) {
		// Passing the manager to DefaultHttpClient makes the client use it for its connections
		// instead of building a default one.
		super(clientConnManager);
		this.info = info;
		this.destinationProperties = info.getProperties();
	}

	protected HttpDestinationInfo getInfo() {
		return info;
	}

	/**
	 * Every strategy and handler the client has configured arrives as an argument and is forwarded
	 * unchanged, so only the director class and the two setter calls differ from the standard
	 * behaviour.
	 */
	@Override
	protected RequestDirector createClientRequestDirector(HttpRequestExecutor requestExec, ClientConnectionManager conman,
			ConnectionReuseStrategy reustrat, ConnectionKeepAliveStrategy kastrat, HttpRoutePlanner rouplan,
			HttpProcessor httpProcessor, HttpRequestRetryHandler retryHandler, RedirectStrategy redirectStrategy,
			AuthenticationHandler targetAuthHandler, AuthenticationHandler proxyAuthHandler,
			UserTokenHandler stateHandler, HttpParams params) {

		RequestDirectorExtender directorExtender =
				new RequestDirectorExtender(requestExec, conman, reustrat, kastrat, rouplan, httpProcessor, retryHandler,
						redirectStrategy, targetAuthHandler, proxyAuthHandler, stateHandler, params);
		// Both values are set before the director is returned, so it already holds them when the
		// client starts using it.
		directorExtender.setDestinationInfo(info);
		directorExtender.setHttpClient(this);
		return directorExtender;
	}
}
