package com.sap.core.deploy.commons.util;

/**
 * The size in bytes and the hex hash of a file or of an archive entry.
 */
public class CheckSumAttributes {

	private final long size;
	private final String hash;

	public CheckSumAttributes(long size, String hash) {
		this.size = size;
		this.hash = hash;
	}

	public long getSize() {
		return size;
	}

	public String getHash() {
		return hash;
	}
}
