/*
 * Describes one file in a request by path, size, hash, type, configuration and entries. validate
 * checks the path and size. Equality and hashing use only the path, so two requests for the same
 * path count as the same file in sets and maps.
 */
package com.sap.core.deploy.client.standalone.commons.rest.entity.request;

import com.sap.core.deploy.client.standalone.commons.rest.entity.Configuration;
import com.sap.core.deploy.client.standalone.commons.rest.util.FieldValidator;
import com.sap.core.deploy.client.standalone.commons.util.IOUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

/**
 * File request entity.
 */
public class FileRequest extends RequestEntity {

	protected String path;
	protected Long size;
	protected String hash;
	protected String type;
	protected List<Configuration> configuration;
	protected List<FileEntry> entries;

	public FileRequest() {
		// entries starts as an empty list, so getEntries returns non-null unless setEntries(null)
		// is called.
		entries = new ArrayList<FileEntry>();
	}

	public FileRequest(String path) {
		this();
		this.path = path;
	}

	public String getPathGuid() {
		try {
			// Base64 of the path's UTF-8 bytes, e.g. "a" gives "YQ==". UTF-8 is a charset every
			// Java runtime must support, so the catch is not expected to run. A null path throws
			// NullPointerException.
			return new String(Base64.encodeBase64(path.getBytes("UTF-8")), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException("Error occurred while processing request with file path:" + path, e);
		}
	}

	public String getPath() {
		return path;
	}

	public Long getSize() {
		return size;
	}

	public void setSize(long size) {
		// Zero is accepted. The primitive parameter means size cannot be set back to null here.
		if (size < 0) {
			throw new IllegalArgumentException("Size should not be negative number");
		}
		this.size = size;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		// The hash must be exactly 128 hex digits in either case. A null hash throws
		// NullPointerException from matches.
		if (!hash.matches("[a-fA-F0-9]{128}")) {
			throw new IllegalArgumentException("Hash [" + hash + "] is not valid");
		}
		this.hash = hash;
	}

	public List<FileEntry> getEntries() {
		return entries;
	}

	public void setEntries(List<FileEntry> entries) {
		this.entries = entries;
	}

	@Override
	public void validate() {
		// The order is: non-empty path, then the traversal check on that path, then the size.
		FieldValidator.getInstance().validateNotEmpty("path", path);
		checkForPathTraversal();
		FieldValidator.getInstance().validatePositive("size", size);
	}

	private void checkForPathTraversal() {
		try {
			// The path is resolved against "." through IOUtils.createFileSecured. Any IOException
			// it throws is reported as a validation failure of the path field.
			IOUtils.createFileSecured(".", path);
		} catch (IOException e) {
			FieldValidator.getInstance().throwValidationException("path", path);
		}
	}

	@Override
	public int hashCode() {
		// Only the path is hashed, which matches equals. A null path throws here and in equals.
		return path.hashCode();
	}

	@Override
	public boolean equals(Object object) {
		boolean isObjectFileRequest = object instanceof FileRequest;
		if (!isObjectFileRequest) {
			return false;
		}

		FileRequest fileRequest = (FileRequest) object;

		return path.equals(fileRequest.path);
	}

	@Override
	public String toString() {
		// configuration and entries are left out of the text.
		return "[path=" + path + ", size=" + size + ", hash=" + hash + ", type=" + type + "]";
	}

}
