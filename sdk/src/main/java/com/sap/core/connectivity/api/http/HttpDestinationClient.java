/*
 * Combines an HTTP client with Closeable, so callers can release it when done.
 */
package com.sap.core.connectivity.api.http;

import java.io.Closeable;

import org.apache.http.client.HttpClient;

public interface HttpDestinationClient extends HttpClient, Closeable {
}
