/*
 * Collects runtime settings for a request as unparsed strings: compression options, JVM version,
 * VM arguments, URI encoding, thread limit and connection timeout. It is a RequestEntity whose
 * validate hands each field declared on the runtime class to the inherited validateField, one at a
 * time.
 */
package com.sap.core.deploy.commons.rest.entity;

import com.sap.core.deploy.commons.rest.entity.request.RequestEntity;

import java.lang.reflect.Field;

public class RuntimeArguments extends RequestEntity {

	private String compression;
	private String jvmVersion;
	private String vmArguments;
	private String uriEncoding;
	private String compressibleMimeTypes;
	private String compressionMinSize;
	private String maxThreads;
	private String connectionTimeout;

	public String getCompression() {
		return compression;
	}

	public String getJvmVersion() {
		return jvmVersion;
	}

	public String getVmArguments() {
		return vmArguments;
	}

	public String getUriEncoding() {
		return uriEncoding;
	}

	public String getCompressibleMimeTypes() {
		return compressibleMimeTypes;
	}

	public String getCompressionMinSize() {
		return compressionMinSize;
	}

	public void setCompression(String compression) {
		this.compression = compression;
	}

	public void setJvmVersion(String jvmVersion) {
		this.jvmVersion = jvmVersion;
	}

	public void setVmArguments(String vmArguments) {
		this.vmArguments = vmArguments;
	}

	public void setUriEncoding(String uriEncoding) {
		this.uriEncoding = uriEncoding;
	}

	public void setCompressibleMimeTypes(String compressibleMimeTypes) {
		this.compressibleMimeTypes = compressibleMimeTypes;
	}

	public void setCompressionMinSize(String compressionMinSize) {
		this.compressionMinSize = compressionMinSize;
	}

	public String getMaxThreads() {
		return maxThreads;
	}

	public void setMaxThreads(String maxThreads) {
		this.maxThreads = maxThreads;
	}

	public String getConnectionTimeout() {
		return connectionTimeout;
	}

	public void setConnectionTimeout(String connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	/**
	 * getClass() is the runtime class, so on a subclass only that subclass's own declared fields
	 * are checked. getDeclaredFields includes private fields but not inherited ones, and it
	 * returns them in no set order.
	 */
	@Override
	public void validate() {
		for (Field field : getClass().getDeclaredFields()) {
			validateField(field);
		}
	}
}
