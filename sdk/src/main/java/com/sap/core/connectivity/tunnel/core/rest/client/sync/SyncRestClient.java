package com.sap.core.connectivity.tunnel.core.rest.client.sync;

import com.sap.core.connectivity.tunnel.core.rest.client.RestClient;
import com.sap.core.connectivity.tunnel.core.rest.client.RestRequest;
import com.sap.core.connectivity.tunnel.core.rest.client.RestResponse;

/**
 * Sync Rest Client
 *
 */
public interface SyncRestClient extends RestClient<RestRequest, RestResponse> {

}
