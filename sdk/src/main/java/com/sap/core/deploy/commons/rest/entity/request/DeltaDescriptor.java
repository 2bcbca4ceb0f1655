/*
 * Lists the files to update and the files to delete in one delta, and can be stored both through
 * Java serialization and as JSON through Gson.
 */
package com.sap.core.deploy.commons.rest.entity.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DeltaDescriptor implements Serializable {
	private static final long serialVersionUID = 616541100743771426L;
	
	/**
	 * Gson reads and writes these lists under the JSON names "files" and "for_deletion" rather
	 * than the Java field names.
	 */
	@SerializedName("files")
	private List<FileEntry> filesForUpdate;
	@SerializedName("for_deletion")
	private List<FileEntry> filesForDeletion;
	
    public DeltaDescriptor() {
	    // default empty constructor
	}

	public DeltaDescriptor(List<FileEntry> filesForUpdate, List<FileEntry> filesForDeletion) {
		this.filesForUpdate = filesForUpdate;
		this.filesForDeletion = filesForDeletion;
	}

	public List<FileEntry> getFilesForUpdate() {
		return filesForUpdate;
	}

	public List<FileEntry> getFilesForDeletion() {
		return filesForDeletion;
	}
}
