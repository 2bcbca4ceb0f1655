/*
 * Lists virtual machine sizes. Each pairs a short option name, a display name and a description of
 * its resources, and the accessors return these values unchanged.
 */
package com.sap.core.deploy.client.standalone.commons.rest.entity.enumerations;

public enum VmSize {
    LITE("lite", "Lite", "1 CPU, 2 GB memory"),
    PRO("pro", "Professional", "2 CPUs, 4 GB memory"),
    PREMIUM("prem", "Premium", "4 CPUs, 8 GB memory"),
    PREMIUM_PLUS("prem-plus", "Premium Plus", "8 CPUs, 16 GB memory");

    /**
     * Shared key string declared on the enum and not tied to any single size.
     */
    public static final String VM_SIZE_KEY = "vmSize";

    private String optionName;
    private String displayName;
    private String description;

    private VmSize(String optionName, String displayName, String description) {
        this.optionName = optionName;
        this.displayName = displayName;
        this.description = description;
    }

    /**
     * Returns the short token, for example "prem-plus" for PREMIUM_PLUS. It differs from the
     * constant name, so valueOf cannot find a size by it.
     */
    public String optionName() {
        return optionName;
    }

    public String displayName() {
        return displayName;
    }

    public String description() {
        return description;
    }
}
