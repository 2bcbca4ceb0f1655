/*
 * Property map for an operation with measurable progress, storing a percentage next to the
 * execution time.
 */
package com.sap.core.deploy.client.standalone.progress;

public class MeasurableOperationProperties extends OperationProperties {

	private static final long serialVersionUID = 9053018340229201134L;

	/**
	 * PERCENTAGE
	 */
	public static final String PERCENTAGE = "PERCENTAGE";

	public MeasurableOperationProperties(int percentage, long executionTime) {
		super(executionTime);

		put(PERCENTAGE, percentage);

	}

	public int getPercentage() {
		Integer percentage = getProperty(PERCENTAGE, Integer.class);

		// The constructor always stores a percentage, so 0 is returned only if the entry was later
		// removed from the map.
		if (percentage != null)
			return percentage.intValue();

		return 0;
	}

}
