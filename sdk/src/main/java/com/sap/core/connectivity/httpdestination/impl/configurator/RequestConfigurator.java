/*
 * Builds the default request settings for the client from destination properties. URI
 * normalization is turned off, optional connect and read timeouts given in seconds are applied,
 * and redirect following is set. A fresh RequestConfig is built on each call and set as the
 * builder's default request config.
 */
package com.sap.core.connectivity.httpdestination.impl.configurator;

import com.sap.core.connectivity.httpdestination.common.HttpClientBuilderWrapper;
import com.sap.core.connectivity.httpdestination.common.HttpClientConfigurator;
import com.sap.core.connectivity.httpdestination.common.HttpDestinationInfo;

import org.apache.http.client.config.RequestConfig;

public class RequestConfigurator implements HttpClientConfigurator {

	/**
	 * When false, both timeout properties are ignored and the library defaults stay in effect.
	 */
	private final boolean configureTimeouts;

	public RequestConfigurator(boolean configureTimeouts) {
		this.configureTimeouts = configureTimeouts;
	}

	@Override
	public void configure(HttpClientBuilderWrapper builder, HttpDestinationInfo destinationInfo) {

		RequestConfig.Builder defaultRequestConfiguration = RequestConfig.custom();

		// Keep request URIs exactly as given
		defaultRequestConfiguration.setNormalizeUri(false);

		if(configureTimeouts){
			String connectionTimeout = destinationInfo.getProperty("URL.connectionTimeoutInSeconds");
			if(connectionTimeout != null) {
			    // Seconds become milliseconds, so 30 gives 30000. A non-integer value makes
			    // parseInt throw NumberFormatException out of configure, and the same holds for
			    // the read timeout below.
			    int connectionTimeoutInMs = Integer.parseInt(connectionTimeout) * 1000;
			    defaultRequestConfiguration.setConnectTimeout(connectionTimeoutInMs);
			}

			String readTimeout = destinationInfo.getProperty("URL.socketReadTimeoutInSeconds");
			if(readTimeout != null) {
			    int readTimeoutInMs = Integer.parseInt(readTimeout) * 1000;
			    defaultRequestConfiguration.setSocketTimeout(readTimeoutInMs);
			}
		}

		String allowRedirectValue = destinationInfo.getProperty("URL.followRedirects");

      // A missing or empty value means follow redirects. Otherwise Boolean.parseBoolean is true
      // only for "true" in any letter case, so "yes" or "1" turns redirects off.
      if (allowRedirectValue == null || allowRedirectValue.isEmpty()) {
          allowRedirectValue = "true";
      }

		defaultRequestConfiguration.setRedirectsEnabled(Boolean.parseBoolean(allowRedirectValue));

		builder.setDefaultRequestConfig(defaultRequestConfiguration.build());
	}

}
