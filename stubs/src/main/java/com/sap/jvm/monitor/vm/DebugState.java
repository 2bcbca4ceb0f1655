/*
 * Stand-in for the JVM monitoring API of the maker's JVM (com.sap.jvm.monitor.vm, not published):
 * only the members the runtime parts call, answered from java.lang.management of the running JVM.
 */
package com.sap.jvm.monitor.vm;

public enum DebugState {
	OFF("Debugging is off"), LISTENING("Waiting for a debugger to attach");

	private final String description;

	DebugState(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
