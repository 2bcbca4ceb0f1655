package com.sap.core.deploy.commons.rest.entity;

/**
 * One runtime argument of an application, a key and its value.
 */
public class RuntimeArgument {

	/**
	 * The keys the lifecycle API knows, in the order they are sent.
	 */
	public static final String[] KEYS = { "jvmVersion", "vmArguments", "uriEncoding", "maxThreads",
			"connectionTimeout", "compression", "compressibleMimeTypes", "compressionMinSize" };

	private String key;
	private String value;

	public RuntimeArgument(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
