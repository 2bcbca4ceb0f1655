/*
 * Stand-in for the JVM monitoring API of the maker's JVM (com.sap.jvm.monitor.vm, not published):
 * only the members the runtime parts call, answered from java.lang.management of the running JVM.
 */
package com.sap.jvm.monitor.vm;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/**
 * The running JVM. Debugging is kept as a state only: startDebug reserves a free loopback port
 * for the listener and stopDebug releases it; no debug agent is loaded.
 */
public class Vm {

	private ServerSocket debugListener;

	Vm() {
	}

	public synchronized void startDebug(SuspendPolicy policy) throws IOException {
		if (debugListener == null) {
			debugListener = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
		}
	}

	public synchronized void stopDebug() throws IOException {
		if (debugListener != null) {
			debugListener.close();
			debugListener = null;
		}
	}

	synchronized VmDebugInfo debugInfo() {
		return debugListener == null ? new VmDebugInfo(DebugState.OFF, -1)
				: new VmDebugInfo(DebugState.LISTENING, debugListener.getLocalPort());
	}

	/** Writes a heap dump to heap_<pid>.hprof in the working directory. */
	public void dumpHeap() throws IOException {
		ManagementFactory.getPlatformMXBean(com.sun.management.HotSpotDiagnosticMXBean.class)
				.dumpHeap("heap_" + ProcessHandle.current().pid() + ".hprof", true);
	}

	/** One entry per live thread: its name, state and stack. */
	public List<String> getStackDump() {
		List<String> result = new ArrayList<String>();
		for (ThreadInfo info : ManagementFactory.getThreadMXBean().dumpAllThreads(true, true)) {
			result.add(info.toString());
		}
		return result;
	}
}
