/*
 * Pool of HTTP client connections whose limits come from destination properties; each constructor
 * builds the superclass pool first and then applies those limits through configure.
 */
package com.sap.core.connectivity.httpdestination.impl;

import com.sap.core.connectivity.httpdestination.common.HttpDestinationInfo;

import java.util.concurrent.TimeUnit;

import org.apache.http.config.Registry;
import org.apache.http.conn.HttpClientConnectionOperator;
import org.apache.http.conn.HttpConnectionFactory;
import org.apache.http.conn.ManagedHttpClientConnection;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

public class DestinationClientConnectionManager extends PoolingHttpClientConnectionManager {
	private static final int DEFAULT_MAX_TOTAL_CONNECTIONS_VALUE = 20;
	private static final int DEFAULT_MAX_CONNECTIONS_PER_ROUTE_VALUE = 2;

	public DestinationClientConnectionManager(HttpDestinationInfo info) {
		configure(info);
	}

	public DestinationClientConnectionManager(HttpClientConnectionOperator httpClientConnectionOperator,
			HttpConnectionFactory<HttpRoute, ManagedHttpClientConnection> connFactory, long timeToLive, TimeUnit timeUnit,
			HttpDestinationInfo info) {
		super(httpClientConnectionOperator, connFactory, timeToLive, timeUnit);
		configure(info);
	}

	public DestinationClientConnectionManager(Registry<ConnectionSocketFactory> socketFactoryRegistry,
			HttpDestinationInfo info) {
		super(socketFactoryRegistry);
		configure(info);
	}

	public void configure(HttpDestinationInfo info) {
		// Without properties nothing is set, so the pool keeps the superclass's own limits rather
		// than the defaults below.
		if (info.getProperties() == null) {
			return;
		}

		// A missing property falls back to 20 connections in total and 2 per route; a value such
		// as "50" is parsed with Integer.valueOf, and a non-numeric value throws
		// NumberFormatException out of configure.
		if (info.getProperty("maxTotalConnections") == null) {
			this.setMaxTotal(DEFAULT_MAX_TOTAL_CONNECTIONS_VALUE);
		} else {
			this.setMaxTotal(Integer.valueOf(info.getProperty("maxTotalConnections")));
		}

		// Each limit is decided independently, so setting only maxTotalConnections to "50" gives
		// 50 in total and still 2 per route.
		if (info.getProperty("defaultMaxConnectionsPerRoute") == null) {
			this.setDefaultMaxPerRoute(DEFAULT_MAX_CONNECTIONS_PER_ROUTE_VALUE);
		} else {
			this.setDefaultMaxPerRoute(Integer.valueOf(info.getProperty("defaultMaxConnectionsPerRoute")));
		}
	}
}
