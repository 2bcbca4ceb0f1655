/*
 * Reports a file by its path and its Base64 path GUID, both taken from a File when built from one.
 */
package com.sap.core.deploy.commons.rest.entity;

public class MissingFile {

	private String path;
	private String pathGuid;

	public MissingFile() {
	}
	
	public MissingFile(File file) {
		path = file.getPath();
		pathGuid = file.getPathGuid();
	}

	public String getPath() {
		return path;
	}

	public String getPathGuid() {
		return pathGuid;
	}

}
