package com.sap.core.connectivity.httpdestination.impl;

import com.sap.core.connectivity.httpdestination.common.HttpConnectionInfo;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * implementation of {@link HttpConnectionInfo}; instances of this class generate unique IDs per its instances and
 * thread local counters for each of them
 * 
 */
class HttpConnectionInfoImpl implements HttpConnectionInfo {
	/**
	 * Created lazily on the first getId() call and fixed for the lifetime of the instance.
	 */
	private byte[] id = null;

	private AtomicInteger counters = new AtomicInteger(0);

	/**
	 * Each thread gets the next value of the shared counter on its first getCounter() call. Values
	 * start at 1 and are unique per instance.
	 */
	private ThreadLocal<Integer> counter = new ThreadLocal<Integer>() {
		@Override
		protected Integer initialValue() {
			return counters.incrementAndGet();
		}
	};

	/**
	 * @return an unique identifier by instance of the client context
	 */
	@Override
	public synchronized byte[] getId() {
		if (id == null) {
			id = getBytesFromUUID(UUID.randomUUID());
		}
		// Returns a copy so that callers cannot alter the stored identifier.
		return Arrays.copyOf(id, id.length);
	}

	/**
	 * @return an unique identifier by thread for an instance of the object
	 */
	@Override
	public int getCounter() {
		return counter.get();
	}

	/**
	 * removes the counter for the thread in which the method is executed
	 */
	public void removeCounter() {
		// The next getCounter() call on this thread draws a new, higher value instead of reusing
		// the old one.
		counter.remove();
	}

	private byte[] getBytesFromUUID(UUID uuid) {
		// 16 bytes: the most significant 8 bytes first, then the least significant 8, big-endian.
		ByteBuffer bBuf = ByteBuffer.wrap(new byte[16]);
		bBuf.putLong(uuid.getMostSignificantBits());
		bBuf.putLong(uuid.getLeastSignificantBits());
		return bBuf.array();
	}
}
