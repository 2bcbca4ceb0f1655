/*
 * Stand-in for the JVM monitoring API of the maker's JVM (com.sap.jvm.monitor.vm, not published):
 * only the members the runtime parts call, answered from java.lang.management of the running JVM.
 */
package com.sap.jvm.monitor.vm;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.util.ArrayList;
import java.util.List;

public final class VmInfo {

	private VmInfo() {
	}

	public static VmMemoryInfo getMemoryInfo() {
		return new VmMemoryInfo();
	}

	public static VmDebugInfo getDebugInfo() {
		return VmFactory.getCurrentVm().debugInfo();
	}

	public static VmStartInfo getStartInfo() {
		return new VmStartInfo(ManagementFactory.getRuntimeMXBean().getVmVersion());
	}

	public static VmTimeInfo getTimeInfo() {
		return new VmTimeInfo();
	}

	public static VmStateInfo getStateInfo() {
		return new VmStateInfo(ManagementFactory.getRuntimeMXBean().getInputArguments());
	}

	/**
	 * One entry per monitor that a live thread waits for, with the id of the thread that holds it.
	 */
	public static MonitorInfo[] getMonitorInfo() {
		List<MonitorInfo> result = new ArrayList<MonitorInfo>();
		for (ThreadInfo info : ManagementFactory.getThreadMXBean().dumpAllThreads(true, false)) {
			if (info.getLockName() != null) {
				result.add(new MonitorInfo(info.getLockName(), info.getLockOwnerId()));
			}
		}
		return result.toArray(new MonitorInfo[result.size()]);
	}
}
