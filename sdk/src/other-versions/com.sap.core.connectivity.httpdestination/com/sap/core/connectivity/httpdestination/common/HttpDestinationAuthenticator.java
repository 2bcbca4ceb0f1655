package com.sap.core.connectivity.httpdestination.common;

import java.util.Collection;

import org.apache.http.client.HttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * Represents the authenticator of the HTTP destination.
 * It is responsible for configuring the HTTP client.
 */
public interface HttpDestinationAuthenticator {	
	/**
	 * Configures the HTTP client depending configured destination
	 *			
	 * @param httpClient the client initialized from the system and from the proxy part of destination 
	 * @param destinationInfo the destination information 
	 */
	void configure(HttpClient httpClient, HttpDestinationInfo destinationInfo) 
		throws SecurityException;
	/**
	 * Authenticates given HTTP client and http context.
	 * 
	 * @param httpClient the client initialized from the system and from the proxy part of destination
	 * @param destinationInfo the destination information
	 * @param context holds the client context
	 * @throws SecurityException 
	 * 			an exception if some security related issue is encountered
	 */
	void authenticate(HttpClient httpClient, HttpDestinationInfo destinationInfo, HttpContext context) 
		throws SecurityException; 
		
	/**
	 * Validates the configuration required by the authenticator.
	 * 
	 * @param destinationInfo the all available properties of the destination
	 * @throws InvalidDestinationPropertiesException
	 * 			thrown when the validation fails  
	 */
	void validateDestinationProperties(HttpDestinationInfo destinationInfo) throws InvalidDestinationPropertiesException;
	
	/**
	 * The names of all properties recognized by the authenticator.
	 * 
	 * @return The list of recognized properties.
	 */
	public Collection<String> getAcceptedAttributeNames();
	
	/**
	 * The names of all properties required by the authenticator.
	 * 
	 * @return The list of required properties.
	 */
	public Collection<String> getRequiredAttributeNames();

	/**
	 * @return The destination authentication type supported by a given authenticator implementation.
	 */
	public String getType();
}
