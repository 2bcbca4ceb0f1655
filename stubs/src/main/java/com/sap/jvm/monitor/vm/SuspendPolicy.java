/*
 * Stand-in for the JVM monitoring API of the maker's JVM (com.sap.jvm.monitor.vm, not published):
 * only the members the runtime parts call, answered from java.lang.management of the running JVM.
 */
package com.sap.jvm.monitor.vm;

public enum SuspendPolicy {
	SUSPEND_NONE, SUSPEND_ALL
}
