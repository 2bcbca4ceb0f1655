/*
 * Stand-in for the JVM monitoring API of the maker's JVM (com.sap.jvm.monitor.vm, not published):
 * only the members the runtime parts call, answered from java.lang.management of the running JVM.
 */
package com.sap.jvm.monitor.vm;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;

public class VmMemoryInfo {

	private long gcCount;
	private long gcMillis;

	VmMemoryInfo() {
		for (GarbageCollectorMXBean gc : ManagementFactory.getGarbageCollectorMXBeans()) {
			gcCount += Math.max(0, gc.getCollectionCount());
			gcMillis += Math.max(0, gc.getCollectionTime());
		}
	}

	/** Collections so far, of all collectors. */
	public long getFullGcNr() {
		return gcCount;
	}

	/** Time spent collecting so far, in microseconds. */
	public long getGcDuration() {
		return gcMillis * 1000;
	}

	/** Page faults are not counted by this JVM. */
	public long getGcPageFaults() {
		return 0;
	}
}
