package com.sap.core.connectivity.api.http;

import com.sap.core.connectivity.api.Destination;
import com.sap.core.connectivity.api.DestinationException;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * A destination reachable over HTTP, able to produce a configured client and its target URI.
 */
public interface HttpDestination extends Destination {
	
	/**
	 * Generates and returns a new HTTP client instance.
	 * 
	 * @return Tailored for the current destination's properties HTTP client instance
	 * @throws DestinationException when the client can not be created
	 */
	HttpDestinationClient createHttpClient() throws DestinationException;
	
	/**
	 * Returns the destination's URI 
	 * 
	 * @return URI assembled from the destination's properties
	 * @throws URISyntaxException when the URI could not be assembled
	 */
	URI getURI() throws URISyntaxException;

}
