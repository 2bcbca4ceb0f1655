package com.sap.core.connectivity.tunnel.core.rest.client.async;

import com.sap.core.connectivity.tunnel.core.rest.client.RestClient;

/** Specification of a rest client with single method to process {@link AsyncRestRequest}s. */
public interface AsyncRestClient extends RestClient<AsyncRestRequest, AsyncRestResponse> {

  /** {@inheritDoc} */
  @Override
  AsyncRestResponse executeRequest(AsyncRestRequest request);
}
