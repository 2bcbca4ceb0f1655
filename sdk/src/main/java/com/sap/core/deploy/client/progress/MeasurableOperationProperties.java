/*
 * Adds a progress percentage to the execution time held by OperationProperties.
 */
package com.sap.core.deploy.client.progress;

public class MeasurableOperationProperties extends OperationProperties {

	private static final long serialVersionUID = 9053018340229201134L;
	
	public static final String PERCENTAGE = "PERCENTAGE";
	
	public MeasurableOperationProperties(int percentage, long executionTime) {
		super(executionTime);
		
		// The int is autoboxed to Integer, which is the class getPercentage asks for.
		put(PERCENTAGE, percentage);
	}
	
	public int getPercentage() {
		Integer percentage = getProperty(PERCENTAGE, Integer.class);
		
		// A missing entry reads as 0, for example after the key was removed from the table.
		return percentage != null ? percentage.intValue() : 0;
	}
}
