/*
 * Stand-in for the JVM monitoring API of the maker's JVM (com.sap.jvm.monitor.vm, not published):
 * only the members the runtime parts call, answered from java.lang.management of the running JVM.
 */
package com.sap.jvm.monitor.vm;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;

public class VmTimeInfo {

	private final long cpuTime;

	VmTimeInfo() {
		OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
		cpuTime = os instanceof com.sun.management.OperatingSystemMXBean
				? ((com.sun.management.OperatingSystemMXBean) os).getProcessCpuTime() / 1000 : 0;
	}

	/** CPU time of the process, in microseconds. */
	public long getCpuTime() {
		return cpuTime;
	}
}
