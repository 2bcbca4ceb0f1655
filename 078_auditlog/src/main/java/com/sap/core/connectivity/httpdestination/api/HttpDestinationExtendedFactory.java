package com.sap.core.connectivity.httpdestination.api;

import com.sap.core.connectivity.destinations.configuration.DestinationConfiguration;
import com.sap.core.connectivity.destinations.configuration.DestinationConfigurationKeys;
import com.sap.core.connectivity.destinations.configuration.DestinationConfigurationProvider;
import com.sap.core.connectivity.destinations.configuration.FileSystemDestinationConfigurationReader;

import java.net.URI;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * HTTP clients for the destinations of the server's configuration
 * (config_master/service.destinations/destinations/&lt;name&gt;). A request with a relative URI goes
 * to the host of the destination's URL.
 */
public final class HttpDestinationExtendedFactory {

	private HttpDestinationExtendedFactory() {
	}

	/**
	 * @param destinationName the name of the destination
	 * @param useProxy whether the client goes through the destination's proxy, where it has one
	 */
	@SuppressWarnings("deprecation")
	public static HttpClient getHttpClient(String destinationName, boolean useProxy) throws Exception {
		DestinationConfiguration configuration = new DestinationConfigurationProvider(
				new FileSystemDestinationConfigurationReader()).getDestinationConfiguration(destinationName);
		String url = configuration.getProperties().getProperty(DestinationConfigurationKeys.DESTINATION_URL);
		if (url == null) {
			throw new IllegalArgumentException("Destination [" + destinationName + "] has no URL");
		}
		URI uri = URI.create(url);
		DefaultHttpClient client = new DefaultHttpClient();
		client.getParams().setParameter(ClientPNames.DEFAULT_HOST, new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme()));
		if (useProxy && configuration.getProxyHost() != null) {
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, configuration.getProxyHost());
		}
		return client;
	}
}
