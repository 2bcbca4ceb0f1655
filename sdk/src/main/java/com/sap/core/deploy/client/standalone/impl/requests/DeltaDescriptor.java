/*
 * Gson-annotated payload listing the files to update and the files to delete in a delta
 * deployment, storing the given lists as references.
 */
package com.sap.core.deploy.client.standalone.impl.requests;

import com.google.gson.annotations.SerializedName;
import com.sap.core.deploy.client.standalone.commons.rest.entity.request.FileEntry;

import java.io.Serializable;
import java.util.List;

public class DeltaDescriptor implements Serializable {

	private static final long serialVersionUID = 616541100743771426L;
	
	/**
	 * The JSON keys are "files" and "for_deletion", not the Java field names.
	 */
	@SerializedName(value = "files")
	private List<FileEntry> filesForUpdate;
	
	@SerializedName(value = "for_deletion")
	private List<FileEntry> filesForDeletion;
	
	public DeltaDescriptor(final List<FileEntry> filesForUpdate, final List<FileEntry> filesForDeletion) {
		this.filesForUpdate = filesForUpdate;
		this.filesForDeletion = filesForDeletion;
	}
}
