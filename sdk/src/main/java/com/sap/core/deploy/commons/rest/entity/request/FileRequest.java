/*
 * Describes one file in an upload by path, size, hash, type, configuration and entries, and
 * validates it. Identity rests on the path alone: equals and hashCode compare only path, so two
 * requests for the same path count as equal whatever their size or hash. setSize and setHash
 * reject bad values when they are assigned. validate checks the path and the size when the
 * enclosing BinariesRequest validates its files.
 */
package com.sap.core.deploy.commons.rest.entity.request;

import com.sap.core.deploy.commons.rest.entity.Configuration;
import com.sap.core.deploy.commons.rest.util.FieldValidator;
import com.sap.core.deploy.commons.util.IOUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

public class FileRequest extends RequestEntity {
	protected String path;
	protected Long size;
	protected String hash;
	protected String type;
	
	protected List<Configuration> configuration;
	/**
	 * Starts as an empty list, so getEntries returns a list until setEntries replaces it.
	 */
	protected List<FileEntry> entries = new ArrayList<FileEntry>();

    public FileRequest() {
			// default constructor
		}
	
	public FileRequest(String path) {
		this();
		this.path = path;
	}
	
	public String getPathGuid() {
		try {
			// Encodes the path's UTF-8 bytes as Base64 text; for example, the path "a" gives
			// "YQ==". A null path fails here with a NullPointerException.
			return new String(Base64.encodeBase64(path.getBytes("UTF-8")),"UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException("Error occurred while processing request with file path:"+ path, e); 
		}
	}

	public String getPath() {
		return path;
	}

	public Long getSize() {
		return size;
	}

	public void setSize(long size) {
		// Zero is accepted; only values below zero are refused.
		if (size < 0) {
			throw new IllegalArgumentException("Size should not be negative number");
		}
		this.size = size;
	}

	public String getHash() {
		return hash;
	}
	
	public void setHash(String hash) {
		// Only exactly 128 hexadecimal characters, in either case, are accepted; 127 or 129
		// characters, or any other character, are refused.
		if (!hash.matches("[a-fA-F0-9]{128}")) {
			throw new IllegalArgumentException("Hash ["+ hash +"] is not valid");  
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
		FieldValidator validator = FieldValidator.getInstance();
		validator.validateNotEmpty("path", path);
		checkForPathTraversal();		
		validator.validatePositive("size", size);		
	}
	
	private void checkForPathTraversal() {
		try {
			// Any IOException raised while resolving the path under the current directory is
			// reported as a validation failure of the path field.
			IOUtils.createFileSecured(".", path);
		} catch (IOException e) {
			FieldValidator.getInstance().throwValidationException("path", path);
		}
	}

	@Override
	public int hashCode() {
		// path must be set before the object goes into a hash-based collection, because a null
		// path throws here and in equals.
		return path.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		boolean isObjectFileRequest = obj instanceof FileRequest;
		if (!isObjectFileRequest) {
			return false;
		}
		FileRequest fileRequest = (FileRequest) obj;
		return this.path.equals(fileRequest.path);
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		sb.append("path=").append(path);
		sb.append(", size=").append(size);
		sb.append(", hash=").append(hash);
		sb.append(", type=").append(type);
		sb.append("]");
		return sb.toString();
	}
}
