/*
 * Creates ConnectivityClient instances, either for three fixed targets or for an arbitrary URL.
 */
package com.sap.core.connectivity.apiext.internal.api.client;

public interface ConnectivityClientFactory {
	
	ConnectivityClient createDomainDBClient();
	
	ConnectivityClient createAuditLogClient();
	
	ConnectivityClient createJPaasRepoClient();
	
	ConnectivityClient createClient(String url);

}
