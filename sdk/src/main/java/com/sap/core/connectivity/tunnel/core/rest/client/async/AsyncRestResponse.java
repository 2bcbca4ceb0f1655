package com.sap.core.connectivity.tunnel.core.rest.client.async;

import com.sap.core.connectivity.tunnel.core.rest.client.RestResponse;

import io.netty.util.concurrent.Future;

/** Specification of the result of an asynchronous request */
public interface AsyncRestResponse extends Future<RestResponse> {}
