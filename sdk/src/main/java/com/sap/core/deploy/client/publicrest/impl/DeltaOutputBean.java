/*
 * Holds a file path with counts of added, updated and deleted items, and reports their sum as the
 * modified count.
 */
package com.sap.core.deploy.client.publicrest.impl;

public class DeltaOutputBean {
	
	private String filePath;
	private int addedNumber;
	private int updatedNumber;
	private int deletedNumber;
	
	
	/**
	 * With this constructor all three counts start at zero until set.
	 */
	public DeltaOutputBean(String filePath) {
		this.filePath = filePath;
		
	}
	
	public DeltaOutputBean(String filePath, int addedNumber, int updatedNumber, int deletedNumber) {
		this(filePath);
		this.addedNumber = addedNumber;
		this.updatedNumber = updatedNumber;
		this.deletedNumber = deletedNumber;
	}

	public String getFilePath() {
		return filePath;
	}
	
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	public int getAddedNumber() {
		return addedNumber;
	}
	
	public void setAddedNumber(int addedNumber) {
		this.addedNumber = addedNumber;
	}
	
	public int getUpdatedNumber() {
		return updatedNumber;
	}
	
	public void setUpdatedNumber(int updatedNumber) {
		this.updatedNumber = updatedNumber;
	}
	
	public int getDeletedNumber() {
		return deletedNumber;
	}
	
	public void setDeletedNumber(int deletedNUmber) {
		this.deletedNumber = deletedNUmber;
	}
	
	/**
	 * Sum of the three counts, e.g. 2 added, 1 updated and 3 deleted give 6.
	 */
	public int getModifiedNumber() {
		return addedNumber + updatedNumber + getDeletedNumber();
	}
}
