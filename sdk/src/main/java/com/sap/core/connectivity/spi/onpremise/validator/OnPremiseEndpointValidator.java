package com.sap.core.connectivity.spi.onpremise.validator;

/**
 * Interface which abstracts on-premise connection validation. Connection could
 * be validated on SCC location which is tunneling this connection.
 *
 */
public interface OnPremiseEndpointValidator {

	/**
	 * Validates connection by establishing HTTP/HTTPS connection to given hostname:port.
	 * This is blocking invocation.
	 * 
	 * 
	 * @param host
	 *          This must the scc location id which identifies exact virtual backend
	 *          location.
	 * @param port
	 *          This must the scc port number where connection must be checked.
	 * @param protocol
	 * 		  if 'https' is passed HTTPS will be used for validation.
	 * 		  Any other value will result in HTTP request.
	 * @return getState returns current state of validated connection.
	 * @throws OnPremiseEndpointValidationException
	 *             thrown if any validation problem occur;
	 *
	 */
	public OnPremiseEndpointState checkEndpoint(String host, String port, String protocol)
			throws OnPremiseEndpointValidationException;
	
	/**
	 * Validates connection by establishing HTTP connection to given hostname:port.
	 * This is similar to {@link #checkEndpoint(String, String, String)} but HTTP is always used.
	 * 
	 * @see #checkEndpoint(String, String, String) 
	 */
	public OnPremiseEndpointState checkEndpoint(String host, String port)
			throws OnPremiseEndpointValidationException;

	/**
	 * Tries to request trust information for specific application. This
	 * invocation is blocking. Each new request will recalculate connection
	 * endpoints, hence subsequent requests are resource heavy operations. Use
	 * this method with care. If there is no application trust configuration
	 * {@code OnPremiseEndpointValidationException} will be thrown with cause of: <type>
	 * cause=SCC.APPLICATION_NOT_TRUSTED</type> element.
	 * 
	 * @param application
	 *            the name of the trusted application
	 * @return {@code true} only in the case when provided application appears in
	 *         application trust list with valid trust configuration
	 * @throws OnPremiseEndpointValidationException
	 *             thrown if there are validation problems
	 */
	public boolean checkApplicationTrust(String application) throws OnPremiseEndpointValidationException;

}
