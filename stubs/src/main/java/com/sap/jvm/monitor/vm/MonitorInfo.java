/*
 * Stand-in for the JVM monitoring API of the maker's JVM (com.sap.jvm.monitor.vm, not published):
 * only the members the runtime parts call, answered from java.lang.management of the running JVM.
 */
package com.sap.jvm.monitor.vm;

public class MonitorInfo {

	private final String name;
	private final long owner;

	MonitorInfo(String name, long owner) {
		this.name = name;
		this.owner = owner;
	}

	public String getName() {
		return name;
	}

	/** The id of the owning thread, -1 when no thread holds the monitor. */
	public long getOwner() {
		return owner;
	}
}
