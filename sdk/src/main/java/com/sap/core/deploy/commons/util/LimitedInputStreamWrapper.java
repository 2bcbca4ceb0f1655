/*
 * Wraps an input stream and counts the bytes that its three read methods actually return. It
 * throws SecurityException as soon as the running count exceeds the limit. Every other method
 * passes straight through to the wrapped stream.
 */
package com.sap.core.deploy.commons.util;

import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStreamWrapper extends InputStream {
	private InputStream unlimitedStream;
	private long totalBytesRead = 0;
	private long limit = 100 * 1024 * 1024; // 100MB in bytes, with a valid default
	
	public LimitedInputStreamWrapper(InputStream baseStream, long limit) {
		unlimitedStream = baseStream;
		// A limit of 0 keeps the 100 MB default, a negative limit turns off checking, and any
		// positive value replaces the default.
		if (limit != 0) {
			this.limit = limit;
		}		
	}

	@Override
	public int read() throws IOException {
		// End of stream (-1) is not counted, so reading past the end never raises the total.
		int nextByte = unlimitedStream.read();
		if (nextByte != -1) {
			totalBytesRead++;
		}
		/* Negative values are interpreted as no limit */
		if (limit > 0 && totalBytesRead > limit) {
			throw new SecurityException("The maximum number of bytes read from the stream has been reached: "
					+ limit);
		}
		return nextByte;
	}

	@Override
	public int read(byte[] b) throws IOException {
		int actuallyRead = unlimitedStream.read(b);
		if (actuallyRead != -1) {
			totalBytesRead += actuallyRead;
		}
		/* Negative values are interpreted as no limit */
		if (limit > 0 && totalBytesRead > limit) {
			throw new SecurityException("The maximum number of bytes read from the stream has been reached: "
					+ limit);
		}
		return actuallyRead;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int actuallyRead = unlimitedStream.read(b, off, len);
		if (actuallyRead != -1) {
			totalBytesRead += actuallyRead;
		}
		/* Negative values are interpreted as no limit */
		if (limit > 0 && totalBytesRead > limit) {
			throw new SecurityException("The maximum number of bytes read from the stream has been reached: "
					+ limit);
		}
		return actuallyRead;
	}
	
	@Override
	public int available() throws IOException {
		return unlimitedStream.available();
	}

	@Override
	public void close() throws IOException {
		unlimitedStream.close();
	}

	@Override
	public void mark(int readlimit) {
		unlimitedStream.mark(readlimit);
	}

	@Override
	public boolean markSupported() {
		return unlimitedStream.markSupported();
	}

	@Override
	public void reset() throws IOException {
		unlimitedStream.reset();
	}

	@Override
	public long skip(long n) throws IOException {
		return unlimitedStream.skip(n);
	}

}
