package com.sap.core.deploy.commons.rest.entity.response;

import java.util.List;

/**
 * The binaries of an application: the state of the deploy operation, the files with their state,
 * their total size, and the warnings or the failure message of the operation.
 */
public class BinariesResponse {

	private String status;
	private List<FileResponse> files;
	private Long totalSize;
	private String warnings;
	private String failMessage;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<FileResponse> getFiles() {
		return files;
	}

	public void setFiles(List<FileResponse> files) {
		this.files = files;
	}

	public void setTotalSize(Long totalSize) {
		this.totalSize = totalSize;
	}

	public String getWarnings() {
		return warnings;
	}

	public String getFailMessage() {
		return failMessage;
	}

	@Override
	public String toString() {
		return "BinariesResponse [status=" + status + ", files=" + files + ", totalSize=" + totalSize + ", warnings="
				+ warnings + ", failMessage=" + failMessage + "]";
	}
}
