/*
 * Describes a file by path, size, hash, type and configuration list, with identity resting on the
 * path alone, so equals and hashCode agree and two entries with one path count as the same file.
 */
package com.sap.core.deploy.commons.rest.entity;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

public class File {

	@Override
	public int hashCode() {
		return path.hashCode();
	}

	@Override
	public boolean equals(Object object) {
		if (object instanceof File == false) {
			return false;
		}
		File objectFile = (File) object;
		return path.equals(objectFile.path);
	}

	protected String path;
	protected long size;
	protected String hash;
	protected String type;
	protected List<Configuration> configuration;

	public File() {
	}

	public File(String path) {
		if (path == null || path.length() == 0) {
			throw new IllegalArgumentException("file path is not specified");
		}
		this.path = path;
	}

	/**
	 * Base64-encodes the path's UTF-8 bytes and reads the result back as text, so a path "a" gives
	 * "YQ==". UTF-8 is always supported, so the catch does not occur in practice.
	 */
	public String getPathGuid() {
		try {
			return new String(Base64.encodeBase64(path.getBytes("UTF-8")),
					"UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(
					"Error occurred while processing file with path: " + path,
					e);
		}
	}

	public String getPath() {
		return path;
	}

	public long getSize() {
		return size;
	}

	public String getHash() {
		return hash;
	}

}
