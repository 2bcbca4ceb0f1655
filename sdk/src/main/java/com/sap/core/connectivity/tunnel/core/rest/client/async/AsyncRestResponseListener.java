package com.sap.core.connectivity.tunnel.core.rest.client.async;

import io.netty.util.concurrent.GenericFutureListener;

/** Specification of a listener for the result of an asynchronous request */
public interface AsyncRestResponseListener
    extends GenericFutureListener<AsyncRestResponse> {}
