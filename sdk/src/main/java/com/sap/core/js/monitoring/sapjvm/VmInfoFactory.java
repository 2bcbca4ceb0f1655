/*
 * Answers each IVmInfoFactory query by delegating straight to the static VmInfo or VmFactory
 * accessors, or to Runtime for the processor count; the class holds no state of its own, so every
 * call fetches afresh.
 */
package com.sap.core.js.monitoring.sapjvm;

import com.sap.jvm.monitor.vm.MonitorInfo;
import com.sap.jvm.monitor.vm.Vm;
import com.sap.jvm.monitor.vm.VmDebugInfo;
import com.sap.jvm.monitor.vm.VmFactory;
import com.sap.jvm.monitor.vm.VmInfo;
import com.sap.jvm.monitor.vm.VmMemoryInfo;
import com.sap.jvm.monitor.vm.VmStartInfo;
import com.sap.jvm.monitor.vm.VmStateInfo;
import com.sap.jvm.monitor.vm.VmTimeInfo;

/**
 * Wraps access to the monitoring interfaces.
 */
public class VmInfoFactory implements IVmInfoFactory {

    @Override
    public final VmMemoryInfo getVmMemoryInfo() {
        return VmInfo.getMemoryInfo();

    }

    @Override
    public final VmDebugInfo getVmDebugInfo() {
        return VmInfo.getDebugInfo();

    }

    @Override
    public final VmStartInfo getVmStartInfo() {
        return VmInfo.getStartInfo();
    }

    @Override
    public final String getVmVersionInfo() {
        // Fetches a new start info on each call and reads its version, the same as
        // getVmStartInfo().getVmVersion().
        return VmInfo.getStartInfo().getVmVersion();
    }

    @Override
    public final VmTimeInfo getVmTimeInfo() {
        return VmInfo.getTimeInfo();
    }

    @Override
    public final MonitorInfo[] getVmMonitorInfo() {
        return VmInfo.getMonitorInfo();
    }

    @Override
    public final VmStateInfo getVmStateInfo() {
        return VmInfo.getStateInfo();
    }

    @Override
    public final double getAvailableProcessors() {
      // The int count is widened to double, so 8 processors becomes 8.0.
      return Runtime.getRuntime().availableProcessors();
    }

    /**
     * Unlike the other methods this one is not final, so a subclass may override it.
     */
    @Override
    public Vm getVm() {
        return VmFactory.getCurrentVm();
    }
}
