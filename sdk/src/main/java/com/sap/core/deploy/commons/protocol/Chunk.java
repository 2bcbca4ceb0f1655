/*
 * Holds a byte buffer, a separate size and a package number, set only at construction.
 */
package com.sap.core.deploy.commons.protocol;

public class Chunk {
	
	private byte[] data;
	private int size;
	private int packageNumber;

	public Chunk(byte[] data,int size,  int packageNumber) {
		super();
		// Keeps the caller's array, not a copy; later writes to it show through getData.
		this.data = data;
		this.size = size;
		this.packageNumber = packageNumber;
	}

	public byte[] getData() {
		return this.data;
	}

	public int getSize() {
		return this.size;
	}

	public int getPackageNumber() {
		return this.packageNumber;
	}
	
	@Override
	public String toString() {
		return new StringBuilder("[Chunk] ").append("Package number: ").append(this.packageNumber).append("; ").append("size: ").append(this.size)
				.toString();
	}

}
