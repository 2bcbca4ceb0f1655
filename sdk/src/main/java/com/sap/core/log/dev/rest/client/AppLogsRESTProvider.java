/*
 * Exposes the REST client only through its IAppLogsREST interface, created from a BasicAuthClient.
 */
package com.sap.core.log.dev.rest.client;

/**
 * Logging REST interface provider.
 *
 */
public class AppLogsRESTProvider {

	public static IAppLogsREST createAppLogsRestClient(BasicAuthClient basicAuthClient) {
		return  new AppLogsREST(basicAuthClient);
	}
}
