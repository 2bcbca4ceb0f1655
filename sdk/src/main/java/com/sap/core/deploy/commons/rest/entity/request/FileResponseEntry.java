/*
 * Extends FileEntry with a file state for responses. The constructors delegate to FileEntry, and
 * the four-argument form also records the state.
 */
package com.sap.core.deploy.commons.rest.entity.request;

import com.sap.core.deploy.commons.rest.entity.enumerations.FileStateEnum;

public class FileResponseEntry extends FileEntry {

	private static final long serialVersionUID = 1L;
	private FileStateEnum fileState;
	
	public FileResponseEntry() {
		super();
	}
	
	public FileResponseEntry(String relativePath, Long fileSize, String stringContent) {
		super(relativePath, fileSize, stringContent);
	}
	
	public FileResponseEntry(String relativePath, Long fileSize, String stringContent, FileStateEnum aFileState) {		
		this(relativePath, fileSize, stringContent);
		fileState = aFileState;
	}
	
	/**
	 * These accessors are named for availability but read and write the fileState field, which
	 * stays null unless a state is set.
	 */
	public FileStateEnum getAvailabilityState() {
		return fileState;
	}
	
	public void setAvailabilityState(FileStateEnum aFileState) {
		fileState = aFileState;
	}
}
