/*
 * Holds a minimum and maximum VM count pair that defaults to 1 and 1. Only the two-argument
 * constructor checks the pair; the setters assign without checks.
 */
package com.sap.core.deploy.client.standalone;

/**
 * POJO holding elasticity data
 */
public class ElasticityData {

	private int minVmCount;
	private int maxVmCount;

	/**
	 * ComponentAttributesResult uses this key to find the elasticity JSON among the application
	 * attributes.
	 */
	public static final String ELASTICITY_DATA_KEY = "elasticity.data";

	public ElasticityData() {
		minVmCount = 1;
		maxVmCount = 1;
	}

	/**
	 * Accepts (2,5) but rejects (0,3) and (4,2). A null argument throws NullPointerException on
	 * unboxing.
	 */
	public ElasticityData(Integer min, Integer max) {

		// Validate input
		if (min <= 0) {
			throw new IllegalArgumentException(
					"Provided input for minimum [" + min + "] is invalid. Minimum value should be positive");
		}
		if (min > max) {
			throw new IllegalArgumentException("Provided input for minimum [" + min + "] and maximum [" + max
					+ "] is invalid. Maximum value must not be less than the minimum value");
		}

		minVmCount = min;
		maxVmCount = max;
	}

	public int getMinVmCount() {
		return minVmCount;
	}

	/**
	 * A null argument throws on unboxing.
	 */
	public void setMinVmCount(Integer minVms) {
		minVmCount = minVms;
	}

	public int getMaxVmCount() {
		return maxVmCount;
	}

	public void setMaxVmCount(Integer maxVms) {
		maxVmCount = maxVms;
	}

	@Override
	public String toString() {
		// For example, the pair 1 and 3 prints as "[1,3]".
		return "[" + minVmCount + "," + maxVmCount + "]";
	}

}
