/*
 * Extends FileEntry with an availability state. The fileState field is read and written under the
 * name availabilityState, and it stays null unless the four-argument constructor or the setter
 * sets it.
 */
package com.sap.core.deploy.client.standalone.commons.rest.entity.request;

import com.sap.core.deploy.client.standalone.commons.rest.entity.enumerations.FileStateEnum;

/**
 * File entry with an availability state.
 */
public class FileResponseEntry extends FileEntry {
	private static final long serialVersionUID = 1L;

	private FileStateEnum fileState;

	public FileResponseEntry() {
	}

	public FileResponseEntry(String aPath, Long aSize, String aHash) {
		super(aPath, aSize, aHash);
	}

	public FileResponseEntry(String aPath, Long aSize, String aHash, FileStateEnum aFileState) {
		// Delegates to the three-argument constructor, then adds the state.
		this(aPath, aSize, aHash);
		this.fileState = aFileState;
	}

	public FileStateEnum getAvailabilityState() {
		return fileState;
	}

	public void setAvailabilityState(FileStateEnum aFileState) {
		this.fileState = aFileState;
	}

}
