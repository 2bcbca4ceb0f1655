/*
 * Lists the VM sizes from smallest to largest, each with a short option name, a display name and a
 * text description of its CPUs and memory, read through accessors named like the fields.
 */
package com.sap.core.deploy.commons.rest.entity.enumerations;

public enum VmSize {
	LITE("lite", "Lite", "1 CPU, 2 GB memory"), 
	PRO("pro", "Professional", "2 CPUs, 4 GB memory"), 
	PREMIUM("prem", "Premium", "4 CPUs, 8 GB memory"), 
	PREMIUM_PLUS("prem-plus", "Premium Plus", "8 CPUs, 16 GB memory");

	private String optionName;
	private String description;
	private String displayName;
	public static final String VM_SIZE_KEY = "vmSize";

	/**
	 * Arguments arrive as option name, display name, then description, so PREMIUM gets option
	 * "prem", display "Premium" and description "4 CPUs, 8 GB memory".
	 */
	private VmSize(String optionName, String displayName, String description) {
		this.optionName = optionName;
		this.displayName = displayName;
		this.description = description;
	}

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
