package com.sap.core.jpaasrepository.api;

/**
 * A set of attributes that associate between a VM cluster and the minimum and maximum number of virtual
 * machines it is comprised of.
 *
 */
public class ElasticityData {

    /*
     * minimum and maximum VM number of a cluster.
     */
    private int minVmCount;

    private int maxVmCount;

    /*
     * The key of the elasticity data.
     */
    public static final String ELASTICITY_DATA_KEY = "elasticity.data";

    /**
     * Constructs a new {@code ElasticityData} for a single VM.
     */
    public ElasticityData() {
        this.minVmCount = 1;
        this.maxVmCount = 1;
    }

    /**
     * Construct a new {@code ElasticityData} for multiple VMs.
     *
     * @param min
     *            the minimum number of VMS. {@code min} must be a positive integer.
     * @param max
     *            the maximum amount of VMs. {@code max} must be at least {@code min}.
     * @throws IllegalArgumentException
     *             if either {@code min} &le; {@code 0} or {@code max} &lt; {@code min}.
     * @see #ElasticityData()
     */
    public ElasticityData(final Integer min, final Integer max) {

        // Both arguments are unboxed, so a null min or max throws NullPointerException instead of
        // IllegalArgumentException. Once both checks pass, max is also positive. For example,
        // (2,2) is accepted, while (0,5) and (3,2) are rejected.
        if (min <= 0) {
            throw new IllegalArgumentException("Provided input for minimum [" + min
                + "] is invalid. Minimum value should be positive");
        }

        if (min > max) {
            throw new IllegalArgumentException("Provided input for minimum [" + min + "] and maximum [" + max
                + "] is invalid. Maximum value must not be less than the minimum value");
        }

        this.minVmCount = min;
        this.maxVmCount = max;
    }

    /**
     * @return the minimum number of VMs in a cluster.
     */
    public int getMinVmCount() {
        return this.minVmCount;
    }

    /**
     * @param minVms
     *            the minimum number of VMs in a cluster.
     */
    public void setMinVmCount(final Integer minVms) {
        // The setters do not apply the constructor's checks, so zero or min greater than max can
        // be stored. A null argument throws NullPointerException on unboxing.
        this.minVmCount = minVms;
    }

    /**
     * @return the maximum number of VMs in a cluster.
     */
    public int getMaxVmCount() {
        return this.maxVmCount;
    }

    /**
     * @param maxVms
     *            the maximum number of VMs in a cluster.
     */
    public void setMaxVmCount(final Integer maxVms) {
        // Setting max below min leaves the object in a state the constructor would reject.
        this.maxVmCount = maxVms;
    }

    @Override
    public String toString() {
        // Example: min 1 and max 3 print as "[1,3]".
        return new StringBuilder("[").append(this.minVmCount).append(",").append(this.maxVmCount).append(
            "]").toString();
    }

}
