package com.sap.core.connectivity.httpdestination.api;

import com.sap.core.connectivity.api.DestinationException;
import com.sap.core.connectivity.httpdestination.common.RuntimeUtil;
import com.sap.core.connectivity.httpdestination.internal.api.ISystemDestinationsService;

import org.apache.http.client.HttpClient;

/**
 * Creates HTTP clients for the runtime's own destinations, such as the audit log's, through the
 * system destinations service.
 */
public final class HttpDestinationExtendedFactory {

	private static final RuntimeUtil RUNTIME_UTIL = new RuntimeUtil();

	private HttpDestinationExtendedFactory() {
	}

	/**
	 * @param destinationName
	 *            the destination's name, e.g. {@link ISystemDestinationsService#AUDIT_LOG}
	 * @param isLocalDestinationOnly
	 *            whether only the runtime's own destinations may be used; system destinations are
	 *            always those
	 * @return a new client configured for the destination
	 * @throws DestinationException
	 *             when the destination is not found or its client cannot be created
	 */
	public static HttpClient getHttpClient(String destinationName, boolean isLocalDestinationOnly) throws DestinationException {
		ISystemDestinationsService systemDestinations = RUNTIME_UTIL.loadJavaService(ISystemDestinationsService.class, true);
		if (systemDestinations == null) {
			throw new IllegalStateException("Missing ISystemDestinationsService service");
		}
		return systemDestinations.getDestination(destinationName).createHttpClient();
	}
}
