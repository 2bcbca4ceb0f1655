package com.sap.core.connectivity.tunnel.core.timeout;

import io.netty.util.concurrent.Future;

import java.util.EventListener;

/**
 * A {@link FutureTimeoutListener} is notified if individual futures fail
 * due to exceeding a certain timeout threshold.
 *
 * <p>Listeners can be added via calls to {@link FutureTimeout#addListener(FutureTimeoutListener)}.
 *
 * @see FutureTimeout
 *
 * @param <F> the future type the listener is interested in
 */
public interface FutureTimeoutListener<F extends Future<?>> extends EventListener {

	/**
	 * Called on expiration of the {@link Future} being observed.
	 *
	 * @param future  the operation observed
	 * @param timeout the timeout set for this operation
	 */
	void operationTimedOut(F future, long timeout);

}
