package com.sap.core.deploy.client.standalone.commons.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * InputStream wrapper, which does nothing but forwarding the read method calls to a wrapped {@link java.io.InputStream}, but counts the total number of bytes read and
 * once the number of bytes read is bigger then the byte limit a {@link java.lang.SecurityException} is thrown.
 */
public class LimitedInputStreamWrapper extends InputStream {
	private long totalBytesRead = 0;
	/**
	 * Default limit is 100 * 1024 * 1024 = 104,857,600 bytes. It is kept whenever the constructor
	 * gets a limit of zero.
	 */
	private long limit = 100 * 1024 * 1024;
	private InputStream unlimitedStream;

	/**
	 * Wraps the given stream. A limit of zero keeps the default limit, a negative limit disables the check.
	 */
	public LimitedInputStreamWrapper(InputStream baseStream, long limit) {
		this.unlimitedStream = baseStream;
		if (limit != 0) {
			this.limit = limit;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int read() throws IOException {
		// The count is updated after the delegate read, so when the limit is exceeded the bytes of
		// that read are already in the caller's buffer before the SecurityException is thrown.
		int nextByte = unlimitedStream.read();
		if (nextByte != -1) {
			totalBytesRead += 1;
		}
		// A negative limit disables the check entirely. A byte count exactly equal to the limit is
		// still allowed.
		if (limit > 0 && totalBytesRead > limit) {
			throw new SecurityException("The maximum number of bytes read from the stream has been reached: " + limit);
		}
		return nextByte;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int read(byte[] b) throws IOException {
		int actuallyRead = unlimitedStream.read(b);
		if (actuallyRead != -1) {
			totalBytesRead += actuallyRead;
		}
		if (limit > 0 && totalBytesRead > limit) {
			throw new SecurityException("The maximum number of bytes read from the stream has been reached: " + limit);
		}
		return actuallyRead;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int actuallyRead = unlimitedStream.read(b, off, len);
		if (actuallyRead != -1) {
			totalBytesRead += actuallyRead;
		}
		if (limit > 0 && totalBytesRead > limit) {
			throw new SecurityException("The maximum number of bytes read from the stream has been reached: " + limit);
		}
		return actuallyRead;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int available() throws IOException {
		return unlimitedStream.available();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void close() throws IOException {
		unlimitedStream.close();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void mark(int readlimit) {
		unlimitedStream.mark(readlimit);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean markSupported() {
		return unlimitedStream.markSupported();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void reset() throws IOException {
		unlimitedStream.reset();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long skip(long n) throws IOException {
		// Bytes skipped here are not added to totalBytesRead.
		return unlimitedStream.skip(n);
	}
}
