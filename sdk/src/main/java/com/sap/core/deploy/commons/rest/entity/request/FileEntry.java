/*
 * Holds one archive entry's path, size and hash; the class has no setters, so the values come from
 * the three-argument constructor.
 */
package com.sap.core.deploy.commons.rest.entity.request;

import java.io.Serializable;

/**
 * An entry inside an archive: its path, size and hash.
 */
public class FileEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	protected String path;
	/**
	 * Stays null with the no-argument constructor.
	 */
	protected Long size;
	protected String hash;

	public FileEntry() {
	}

	public FileEntry(String path, Long size, String hash) {
		this.path = path;
		this.size = size;
		this.hash = hash;
	}

	public String getPath() {
		return path;
	}

	public Long getSize() {
		return size;
	}

	public String getHash() {
		return hash;
	}

	@Override
	public String toString() {
		return "FileEntry [path=" + path + ", size=" + size + ", hash=" + hash + "]";
	}
}
