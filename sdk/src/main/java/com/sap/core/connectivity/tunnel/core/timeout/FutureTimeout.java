package com.sap.core.connectivity.tunnel.core.timeout;

import io.netty.util.HashedWheelTimer;
import io.netty.util.Timeout;
import io.netty.util.Timer;
import io.netty.util.TimerTask;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * This class handles timeout behavior for individual {@link Future Futures}.
 *
 * <p>Specific behaviors are defined by the {@link FutureTimeoutListener}
 * interface which must be implemented in order to react on a timeout and
 * register via a call to {@link #addListener(FutureTimeoutListener)}.
 *
 * <p>The listeners are guaranteed to be be notified at most once upon
 * timeout.
 *
 * @param <F> the future type
 */
public final class FutureTimeout<F extends Future<?>> {

	/**
	 * One timer is shared by all instances, and each instance schedules exactly one task on it.
	 */
	private static final Timer TIMEOUT_TIMER;

	private static final Object UNUSED_VALUE;

	static {
		TIMEOUT_TIMER = new HashedWheelTimer();
		UNUSED_VALUE  = new Object();
	}

	private final F future;

	private final long timeoutNanos;

	private final Timeout timeout;

	/**
	 * Used as a concurrent set: values are ignored and putIfAbsent keeps a single entry per
	 * listener.
	 */
	private final ConcurrentHashMap<FutureTimeoutListener<F>, Object> listeners;

	/**
	 * Creates a new {@code FutureTimeout} for the specified future.
	 *
	 * @param future   the future to watch
	 * @param timeout  the time to wait for the future to finish until timeout
	 * @param unit     the time unit
	 * @throws NullPointerException if {@code future} or {@code unit} are {@code null}
	 */
	public FutureTimeout(F future, long timeout, TimeUnit unit) {
		this.future = future;

		this.listeners = new ConcurrentHashMap<FutureTimeoutListener<F>, Object>();
		// Listeners receive the timeout in nanoseconds; for example, 5 SECONDS becomes 5000000000.
		this.timeoutNanos = unit.toNanos(timeout);
		this.timeout = TIMEOUT_TIMER.newTimeout(new TimerTask() {
			@Override
			public void run(Timeout timeout) throws Exception {
				// Runs on the shared timer's worker thread, so a slow listener delays timeouts of
				// other instances.
				notifyListeners();
			}
		}, timeout, unit);

		// Any completion of the future, including failure or cancellation, cancels the timer task
		// so that no timeout is reported afterwards.
		this.future.addListener(new FutureCompleteListener<Object, Future<Object>>());
	}

	private class FutureCompleteListener<T, P extends Future<T>> implements GenericFutureListener<P> {
		@Override
		public void operationComplete(P future) throws Exception {
			timeout.cancel();
		}
	}

	private void notifyListeners() {
		Iterator<FutureTimeoutListener<F>> listenersIterator = listeners.keySet().iterator();

		while (listenersIterator.hasNext()) {
			FutureTimeoutListener<F> listener = listenersIterator.next();

			// Each listener is removed before it is notified, so only one caller gets to notify it.
			if (listeners.remove(listener) != null) {
				listener.operationTimedOut(future, timeoutNanos);
			}
		}
	}

	/**
	 * Registers a {@link FutureTimeoutListener} which will be notified if
	 * timeout occurs while waiting for the future to finish.
	 *
	 * <p>If the future is already timed out at the time of registration,
	 * the registered listener will be notified immediately.
	 *
	 * @param listener {@link FutureTimeoutListener} to be notified upon timeout
	 */
	public void addListener(FutureTimeoutListener<F> listener) {
		listeners.putIfAbsent(listener, UNUSED_VALUE);

		// Once expired, the timer task may have passed this listener, so it is called here on the
		// caller's thread unless the timer task has already taken it.
		if (timeout.isExpired() && listeners.remove(listener) != null) {
			listener.operationTimedOut(future, timeoutNanos);
		}
	}

	/**
	 * Removes a listener from this {@code FutureTimeout} so that it will no
	 * longer receive notifications on timeout events.
	 *
	 * @param listener the {@link FutureTimeoutListener} to remove
	 */
	public void removeListener(FutureTimeoutListener<F> listener) {
		listeners.remove(listener);
	}

}
