package com.sap.core.connectivity.tunnel.client;

import io.netty.util.concurrent.EventExecutor;
import io.netty.util.concurrent.Future;

/**
 * Representation of an asynchronous channel operation that could be either still running or finished.
 */
public interface ConnectFuture extends Future<Void>
{
	/**
	 * Returns the executor that will execute the associated {@link ConnectListener}.
	 * 
	 * @return simple {@link EventExecutor} that will invoke the {@link ConnectListener#operationComplete(ConnectFuture)} method
	 */
	EventExecutor executor();
}
