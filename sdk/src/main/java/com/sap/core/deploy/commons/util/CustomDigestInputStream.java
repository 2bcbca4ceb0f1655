package com.sap.core.deploy.commons.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;

/**
 * 
 * A custom DigestInputStream, which counts the number of bytes read for a specific Stream
 * 
 */
public class CustomDigestInputStream extends DigestInputStream {

	/**
	 * Counts bytes actually handed to callers, including bytes consumed through skip.
	 */
	long size = 0;

	public CustomDigestInputStream(InputStream inputStream, MessageDigest messageDigest) {
		super(inputStream, messageDigest);
	}

	/**
	 * Reads a byte and updates the size of the stream.
	 * 
	 * @see {@link DigestInputStream#read()}
	 */
	@Override
	public int read() throws IOException {
		int read = super.read();
		// -1 marks end of stream and is not counted.
		if (read >= 0) {
			size++;
		}
		return read;
	}

	/**
	 * Reads an array of bytes and updates the size of the stream
	 * 
	 * @see {@link DigestInputStream#read(byte[], int, int)}
	 */
	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		int read = super.read(buffer, offset, length);
		// A result of 0 or -1 leaves the count unchanged.
		if (read > 0) {
			size += read;
		}

		return read;
	}

	/**
	 * Skips a number of bytes and updates the size of the stream
	 * 
	 * @see {@link DigestInputStream#read(byte[], int, int)}
	 */
	@Override
	public long skip(long n) throws IOException {
		// Skipped bytes are read through the buffer so they still reach the digest and the count;
		// the inherited skip would bypass both. For example, skip(10000) reads 4096, 4096, then
		// 1808. Fewer than n bytes are skipped only at end of stream.
		byte[] buff = new byte[4096];
		long left = n;
		int read = 0;
		while (left > 0 && read >= 0) {
			read = read(buff, 0, (left > buff.length) ? buff.length : (int) left);
			if (read > 0) {
				left -= read;
			}
		}

		return n - left;
	}

	/**
	 * @return the size in bytes of the accessed stream.
	 */
	public long getSize() {
		return size;
	}

}
