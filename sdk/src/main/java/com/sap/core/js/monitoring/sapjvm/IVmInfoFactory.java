package com.sap.core.js.monitoring.sapjvm;

import com.sap.jvm.monitor.vm.MonitorInfo;
import com.sap.jvm.monitor.vm.Vm;
import com.sap.jvm.monitor.vm.VmDebugInfo;
import com.sap.jvm.monitor.vm.VmMemoryInfo;
import com.sap.jvm.monitor.vm.VmStartInfo;
import com.sap.jvm.monitor.vm.VmStateInfo;
import com.sap.jvm.monitor.vm.VmTimeInfo;

/**
 * Interface to obtain VM informations by using the SAP JVM API.
 */
public interface IVmInfoFactory {

	/**
	 * @return the VmMemoryInfo to request memory data.
	 */
	VmMemoryInfo getVmMemoryInfo();

	/**
	 * @return the VmDebugInfo to request debug data.
	 */
	VmDebugInfo getVmDebugInfo();

	/**
	 * @return the VmStartInfo to request start data.
	 */
	VmStartInfo getVmStartInfo();

	/**
	 * @return the VM build version information as a single line String.
	 */
	String getVmVersionInfo();

	/**
	 * @return the VmTimeInfo to request the time spent in the Java VM.
	 */
	VmTimeInfo getVmTimeInfo();

	/** 
	 * @return information about all locks in the system.
	 */
	MonitorInfo[] getVmMonitorInfo();

	/** 
	 * @return the VmStateInfo to request information about the state of
	 * the JVM.
	 */
	VmStateInfo getVmStateInfo();

	/**
	 * @return number of available processors used by IVmInfoFactory
	 * implementation.
	 */
	double getAvailableProcessors();

	/**
	 * @return com.sap.jvm.monitor.vm.Vm instance used by IVmInfoFactory
	 * implementation.
	 */
	Vm getVm();
}
