/*
 * Models a file delta with two lists of FileEntry: files to add or update, and files to delete.
 * Gson writes and reads them under the JSON names "files" and "for_deletion". Java serialization
 * is supported with a fixed serialVersionUID.
 */
package com.sap.core.deploy.client.standalone.commons.rest.entity.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * This is the model of the delta descriptor used for communication with the REST service endpoint.
 */
public class DeltaDescriptor implements Serializable {

	private static final long serialVersionUID = 616541100743771426L;

	/**
	 * There are no setters, so these lists are set only by the two-list constructor or by Gson
	 * filling the fields reflectively.
	 */
	@SerializedName("files")
	private List<FileEntry> filesForUpdate;

	@SerializedName("for_deletion")
	private List<FileEntry> filesForDeletion;

	public DeltaDescriptor() {
	}

	/**
	 * Both lists are stored as given and may be null.
	 */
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
