/*
 * Holds the file entries to upload and the entries to delete in a delta deploy. Gson writes them
 * under the JSON keys "files" and "for_deletion", and the lists are stored exactly as the caller
 * passes them.
 */
package com.sap.core.deploy.client.impl.requests;

import com.google.gson.annotations.SerializedName;
import com.sap.core.deploy.commons.rest.entity.request.FileEntry;

import java.io.Serializable;
import java.util.List;

/**
 * Delta descriptor.contains reference to deploy and delete entries.
 * 
 */
public class DeltaDescriptor implements Serializable {

	private static final long serialVersionUID = 616541100743771426L;

	@SerializedName("files")
	private List<FileEntry> filesForUpdate;

	@SerializedName("for_deletion")
	private List<FileEntry> filesForDeletion;

	public DeltaDescriptor(List<FileEntry> filesForUpdate, List<FileEntry> filesForDeletion) {
		this.filesForUpdate = filesForUpdate;
		this.filesForDeletion = filesForDeletion;
	}

}
