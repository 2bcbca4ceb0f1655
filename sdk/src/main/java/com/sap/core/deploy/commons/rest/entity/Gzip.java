/*
 * Holds gzip compression settings as plain strings: compression starts as "off" until set, while
 * the MIME type list and minimum size stay null unless assigned.
 */
package com.sap.core.deploy.commons.rest.entity;

public class Gzip {

	private String compression = "off";
	private String compressibleMimeTypes;
	private String compressionMinSize;

	public String getCompression() {
		return compression;
	}

	public void setCompression(final String compression) {
		this.compression = compression;
	}

	public String getCompressibleMimeTypes() {
		return compressibleMimeTypes;
	}

	public void setCompressibleMimeTypes(String compressibleMimeTypes) {
		this.compressibleMimeTypes = compressibleMimeTypes;
	}

	public String getCompressionMinSize() {
		return compressionMinSize;
	}

	public void setCompressionMinSize(String compressionMinSize) {
		this.compressionMinSize = compressionMinSize;
	}

}
