package com.sap.core.connectivity.apiext.impl.cache.util;

import java.util.concurrent.RunnableFuture;
import java.util.concurrent.TimeUnit;

/**
 * A future that already holds its value: running it does nothing and get returns the value at once.
 */
public class ValueFuture<V> implements RunnableFuture<V> {

	private final V value;

	public ValueFuture(V value) {
		this.value = value;
	}

	@Override
	public void run() {
	}

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		return false;
	}

	@Override
	public boolean isCancelled() {
		return false;
	}

	@Override
	public boolean isDone() {
		return true;
	}

	@Override
	public V get() {
		return value;
	}

	@Override
	public V get(long timeout, TimeUnit unit) {
		return value;
	}
}
