/*
 * Stand-in for the JVM monitoring API of the maker's JVM (com.sap.jvm.monitor.vm, not published):
 * only the members the runtime parts call, answered from java.lang.management of the running JVM.
 */
package com.sap.jvm.monitor.vm;

import java.util.ArrayList;
import java.util.List;

public class VmStateInfo {

	private final List<String> traceFlags = new ArrayList<String>();

	/** The trace flags are the -Xlog / -verbose options the JVM was started with. */
	VmStateInfo(List<String> arguments) {
		for (String argument : arguments) {
			if (argument.startsWith("-Xlog") || argument.startsWith("-verbose")) {
				traceFlags.add(argument);
			}
		}
	}

	public List<String> getTraceFlags() {
		return traceFlags;
	}
}
