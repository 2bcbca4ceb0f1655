/*
 * Holds one numbered piece of data: a byte buffer, a size stored separately from the buffer's
 * length, and a package number.
 */
package com.sap.core.deploy.client.standalone.commons.protocol;

public class Chunk {
	private byte[] data;
	private int size;
	private int packageNumber;

	public Chunk(final byte[] data, final int size, final int packageNumber) {
		// Stores the caller's array itself, not a copy.
		this.data = data;
		this.size = size;
		this.packageNumber = packageNumber;
	}

	public byte[] getData() {
		return data;
	}

	public int getSize() {
		return size;
	}

	public int getPackageNumber() {
		return packageNumber;
	}

	@Override
	public String toString() {
		return "[Chunk] Package number: " + packageNumber + "; size: " + size;
	}
}
