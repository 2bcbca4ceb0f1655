/*
 * Holds the files of a deployment upload, an optional total size and a hot update strategy. It
 * validates by checking totalSize and then calling each FileRequest's own validate.
 */
package com.sap.core.deploy.commons.rest.entity.request;

import com.sap.core.deploy.commons.rest.util.FieldValidator;

import java.util.List;

public class BinariesRequest extends RequestEntity {
	
	protected Long totalSize;
	protected List<FileRequest> files;
	protected String hotUpdateStrategy;

	public BinariesRequest() {
	    // default empty constructor
	}
	
	public BinariesRequest(List<FileRequest> files) {
		this.files = files;
	}

	public long getTotalSize() {
		// A missing total size reads as 0, so callers never unbox a null.
		return totalSize == null ? 0L : totalSize;
	}

	public List<FileRequest> getFiles() {
		return files;
	}
	
	public boolean isEmpty() {
		// A null list and an empty list both count as empty; hasFiles returns the exact opposite.
		return (files == null || files.size() == 0);
	}
	
	public boolean hasFiles() {
		return !isEmpty();
	}
	
	public void setHotUpdateStrategy(String hotUpdateStrategy) {
		this.hotUpdateStrategy = hotUpdateStrategy;
	}
	
	public String getHotUpdateStrategy() {
		return hotUpdateStrategy;
	}

	@Override
	public void validate() {
		FieldValidator.getInstance().validatePositive(
				"totalSize", totalSize);
		validateFiles();
	}
	
	private void validateFiles() {
		// A null file list passes, and then only totalSize has been checked.
		if (files == null) {
			return;
		}
		for (FileRequest fileRequest : files) {
			fileRequest.validate();
		}
	}

}
