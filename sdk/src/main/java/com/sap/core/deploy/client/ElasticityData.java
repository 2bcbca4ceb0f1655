package com.sap.core.deploy.client;

public class ElasticityData {
	
	private int minVmCount;
	private int maxVmCount;

      /**
       * ComponentAttributesResult reads elasticity data from an attribute with this same key.
       */
      public static final String ELASTICITY_DATA_KEY = "elasticity.data";

	/**
	 * The default is exactly one VM, with minimum and maximum both 1.
	 */
	public ElasticityData(){
		this.minVmCount = 1;
		this.maxVmCount = 1;
	}

	/**
	 * Constructs an object which allows scaling the collection out by specifying the number of virtual machines that should
	 * run the same collection.
	 * @param minVmCount Minimum number of virtual machines running the collection.
	 * @param maxVmCount Maximum number of virtual machines running the collection.
	 * @throws IllegalArgumentException if minVmCount is less than or equal to zero or if maxVmCount is less than minVmCount.
	 */
	public ElasticityData(Integer minVmCount, Integer maxVmCount){
                // Both arguments are unboxed for these checks, so a null throws
                // NullPointerException. Valid input needs 0 < min <= max, e.g. (1, 3).
                if (minVmCount <= 0) {
                        throw new IllegalArgumentException("Provided input for minimum [" + minVmCount
                                + "] is invalid. Minimum value should be positive");
                }

                if (minVmCount > maxVmCount) {
                        throw new IllegalArgumentException("Provided input for minimum [" + minVmCount + "] and maximum [" + maxVmCount
                                + "] is invalid. Maximum value must not be less than the minimum value");
                }

		this.minVmCount = minVmCount;
		this.maxVmCount = maxVmCount;
	}

	public int getMinVmCount() {
		return minVmCount;
	}


	/**
	 * The setters skip the constructor's validation, so min greater than max can be stored. A null
	 * argument throws on unboxing.
	 */
	public void setMinVmCount(Integer minVmCount) {
		this.minVmCount = minVmCount;
	}

	public int getMaxVmCount() {
		return maxVmCount;
	}

	public void setMaxVmCount(Integer maxVmCount) {
		this.maxVmCount = maxVmCount;
	}
	
	@Override
	public String toString(){
	    // Formats as "[min,max]", e.g. "[1,3]".
	    return "[" + minVmCount + "," + maxVmCount + "]";
	}
}
