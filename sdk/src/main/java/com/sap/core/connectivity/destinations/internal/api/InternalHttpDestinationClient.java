package com.sap.core.connectivity.destinations.internal.api;

import com.sap.core.connectivity.api.http.HttpDestinationClient;

/**
 * Interface extending the public {@link HttpDestinationClient} with some
 * specifics needed for connection pool reuse.
 */
public interface InternalHttpDestinationClient extends HttpDestinationClient {

	/**
	 * @return <code>true</code> if given http destination supports advanced connection pooling, <code>false</code> otherwise.
	 */
	boolean isConnectionPoolingSupported();
	
}
