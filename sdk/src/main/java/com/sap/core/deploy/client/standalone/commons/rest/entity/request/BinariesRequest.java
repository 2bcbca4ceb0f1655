package com.sap.core.deploy.client.standalone.commons.rest.entity.request;

import com.sap.core.deploy.client.standalone.commons.rest.util.FieldValidator;

import java.util.List;

/**
 * Binaries for request entity.
 */
public class BinariesRequest extends RequestEntity {

	protected Long totalSize;
	protected List<FileRequest> files;
	protected String hotUpdateStrategy;

	public BinariesRequest() {
	}

	public BinariesRequest(List<FileRequest> files) {
		this.files = files;
	}

	public long getTotalSize() {
		return totalSize == null ? 0L : totalSize.longValue();
	}

	public List<FileRequest> getFiles() {
		return files;
	}

	/**
	 * Check if binaries is empty
	 * 
	 * @return true if there are no files
	 */
	public boolean isEmpty() {
		// A null list and an empty list both count as empty.
		return files == null || files.size() == 0;
	}

	/**
	 * Complement to isEmpty
	 * 
	 * @return true if there is at least one file
	 */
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
		// Total size is checked first; a null file list then passes, while each present file
		// validates its own path and size.
		FieldValidator.getInstance().validatePositive("totalSize", totalSize);
		validateFiles();
	}

	private void validateFiles() {
		if (files == null) {
			return;
		}
		for (FileRequest fileRequest : files) {
			fileRequest.validate();
		}
	}
}
