/*
 * Stand-in for the JVM monitoring API of the maker's JVM (com.sap.jvm.monitor.vm, not published):
 * only the members the runtime parts call, answered from java.lang.management of the running JVM.
 */
package com.sap.jvm.monitor.vm;

public class VmDebugInfo {

	private final DebugState debugState;
	private final int debugPort;

	VmDebugInfo(DebugState debugState, int debugPort) {
		this.debugState = debugState;
		this.debugPort = debugPort;
	}

	public DebugState getDebugState() {
		return debugState;
	}

	/** The port the debug listener waits on, -1 when debugging is off. */
	public int getDebugPort() {
		return debugPort;
	}

	/** No debugger is ever reported as attached. */
	public String getDebugClient() {
		return null;
	}
}
