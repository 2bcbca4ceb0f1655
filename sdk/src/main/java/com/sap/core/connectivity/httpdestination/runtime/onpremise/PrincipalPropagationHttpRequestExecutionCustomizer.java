package com.sap.core.connectivity.httpdestination.runtime.onpremise;

import com.sap.core.connectivity.httpdestination.common.HttpDestinationContext;

import java.security.Principal;

public class PrincipalPropagationHttpRequestExecutionCustomizer extends ConnectivityHttpRequestExecutionCustomizer {

	/**
	 * Initializes the customizer and 
	 * enables support for connection pooling.
	 */
	public PrincipalPropagationHttpRequestExecutionCustomizer(ConnectivityContextInformationProvider contextInfoProvider) {
		super(contextInfoProvider);
		// Starts as true. PrincipalPropagationHttpRequestExecutorExtender recomputes this property
		// from the SCC versions on each execute.
		contextInfoProvider.getConnectionInfo().setProperty("CONNECTION_POOLING_SUPPORTED",
				Boolean.TRUE.toString());
	}
	
    /**
     * Checks that a logged-in user is present before customizing the request.
     */
	@Override
	public void customizeRequest(HttpDestinationContext destinationContext) {
    	// Runs before the superclass customization, so a request without a logged-in user fails
    	// before anything else is applied.
    	checkPrincipal();
    	super.customizeRequest(destinationContext);
	}
	
	
	/**
	 * Ensures, that there is a non-null {@link Principal} object provided by the {@link ConnectivityContextInformationProvider}.
	 */
	private void checkPrincipal() {
		final Principal principal = contextInformationProvider.getPrincipal();
		if (principal == null) {
	    	// Same exception type and message as the check in the executor extender.
	    	throw new IllegalArgumentException("No logged-in user");
		}
	}
}
