package com.sap.core.js.monitoring.sapjvm;

import com.sap.jvm.monitor.vm.VmDebugInfo;
import com.sap.jvm.monitor.vm.VmMemoryInfo;
import com.sap.jvm.monitor.vm.VmStateInfo;

import java.util.Timer;

import org.apache.log4j.Logger;

/**
 * Implements a central access point for this monitoring package.
 * It is mostly a proxy object for the classes which calculate the monitoring
 * values. It also acts as a container for the VM info methods and remembers the last
 * time when the methods were called.
 */
public class SAPJVMMetricsHelper {
    
    /**
     * Cached VM info objects are reused for up to 5000 ms before the factory is queried again.
     */
    private static final long GRACE_PERIOD = 5000;

    /**
     * Interval to update all the metrics of the SAP JVM.
     */
    private static final long UPDATE_INTERVAL = 20000L;

    private static final Logger logger = Logger.getLogger(SAPJVMMetricsHelper.class);
    
    private long tsMemoryInfo;
    private VmMemoryInfo memoryInfo;

    private long tsStateInfo;
    private VmStateInfo stateInfo;

    private long tsDebugInfo;
    private VmDebugInfo debugInfo;
    private GCPercentageCalculator gcPercentage;
    private MonitorMetrics monitorMetricsProvider;
    private CpuUtilizationCalculator cpuUtilization;
    private PageFaultCalculator pageFaultCalculator;
    private GCNumberCalculator gcNumberCalculator;
    
    private boolean vmHasGCMethod = false;
    
    private IVmInfoFactory vmInfoFactory;
    
    /**
     * Timer to schedule calculation of all the metrics in regular intervals.
     * The timer is shared between all calculation objects. It will create only
     * one thread for the moment.
     * 
     * TODO Performance: Check if it's better to have separate timer threads for the calculations.
     */
    final Timer metricsTimer = new Timer();
    
    public SAPJVMMetricsHelper(IVmInfoFactory vmInfoFactory) {
        this.vmInfoFactory = vmInfoFactory;
        // This must run before the GC percentage calculator is built. If the VM lacks
        // getGcDuration, gcPercentage stays null and getGcPercentage() returns null.
        checkVMGcMethod();
        if (vmHasGCMethod == true) {
            // The third argument differs per calculator: 300000 ms (5 min) here, 60000 ms for CPU
            // and GC count, and 900000 ms (15 min) for page faults.
            this.gcPercentage = new GCPercentageCalculator(metricsTimer, UPDATE_INTERVAL, SAPJVMMetrics.INTERVAL_5_MIN, vmInfoFactory);
        }
        this.monitorMetricsProvider = new MonitorMetrics(vmInfoFactory);
        // This fills the memory info cache, so calls in the first 5 s after construction reuse
        // this snapshot.
        memoryInfo();
        
        
        this.cpuUtilization = new CpuUtilizationCalculator(metricsTimer, UPDATE_INTERVAL, SAPJVMMetrics.INTERVAL_1_MIN, vmInfoFactory);
        /**
         * Metric Staleness time is equal to the time interval for which PageFaults/sec metric is
         * taken into consideration. EndTime is the metric update interval.
         */
        this.pageFaultCalculator = new PageFaultCalculator(metricsTimer, UPDATE_INTERVAL, SAPJVMMetrics.INTERVAL_15_MIN, vmInfoFactory);
        this.gcNumberCalculator = new GCNumberCalculator(metricsTimer, UPDATE_INTERVAL, SAPJVMMetrics.INTERVAL_1_MIN, vmInfoFactory);
    }

    private void checkVMGcMethod() {
        VmMemoryInfo vm = vmInfoFactory.getVmMemoryInfo();
        try {
            // The check is made by reflection on the runtime class, so it follows the
            // implementation the factory returns rather than the compile-time type.
            vm.getClass().getMethod("getGcDuration");
            vmHasGCMethod = true;
        } catch (NoSuchMethodException nm) {
            if (logger.isInfoEnabled()) {
                logger.info("getGcDuration is not available in this SAP JVM implementation.", nm);
            }
        }
    }
    
    /**
     * Maintains the last status of Memory info values of the SAP JVM for
     * a time interval of GRACE_PERIOD.
     * 
     * @return VMMemory information of the SAP JVM.
     */
    public final VmMemoryInfo memoryInfo() {
        long now = System.currentTimeMillis();
        // The cache refreshes when empty or strictly older than GRACE_PERIOD. A snapshot taken at
        // t=0 is still returned at t=5000 and replaced at t=5001.
        if (memoryInfo == null || now > tsMemoryInfo + GRACE_PERIOD) {
            memoryInfo = vmInfoFactory.getVmMemoryInfo();
            tsMemoryInfo = now;
        }
        return memoryInfo;
    }

    /**
     * Maintains the last status of State info values of the SAP JVM for
     * a time interval of GRACE_PERIOD.
     * 
     * @return VmStateInfo of the SAP JVM.
     */
    public final VmStateInfo stateInfo() {
        long now = System.currentTimeMillis();
        if (stateInfo == null || now > tsStateInfo + GRACE_PERIOD) {
            stateInfo = vmInfoFactory.getVmStateInfo();
            tsStateInfo = now;
        }
        return stateInfo;
    }

    /**
     * Maintains the last status of Debug info values of the SAP JVM for
     * a time interval of GRACE_PERIOD.
     * 
     * @return Debug port and the debug client information of the SAP JVM.
     */
    public final String debugInfo() {
        long now = System.currentTimeMillis();
        if (debugInfo == null || now > tsDebugInfo + GRACE_PERIOD) {
            debugInfo = vmInfoFactory.getVmDebugInfo();
            tsDebugInfo = now;
        }
        StringBuffer sb = new StringBuffer();
        // A port of -1 means no port. The client is appended only when a port is present and the
        // client is non-empty.
        int port = debugInfo.getDebugPort();
        String client = debugInfo.getDebugClient();
        sb.append(debugInfo.getDebugState());
        if (port != -1) {
            sb.append(", port = ").append(port);
            if (client != null && client.length() > 0) {
                sb.append(", client = ").append(client);
            }
        }
        return sb.toString();
    }

    /**
     * @return the vmInfoFactory
     */
    public final IVmInfoFactory getVmInfoFactory() {
        return vmInfoFactory;
    }

    /**
     * @return the pageFaultCalculator
     */
    public final PageFaultCalculator getPageFaultCalculator() {
        return pageFaultCalculator;
    }

    /**
     * @return the monitorMetricsProvider
     */
    public final MonitorMetrics getMonitorMetricsProvider() {
        return monitorMetricsProvider;
    }

    /**
     * @return the cpuUtilization
     */
    public final CpuUtilizationCalculator getCpuUtilization() {
        return cpuUtilization;
    }

    /**
     * @return the gcPercentage
     */
    public final GCPercentageCalculator getGcPercentage() {
        return gcPercentage;
    }

    /**
     * @return the gcNumberCalculator
     */
    public final GCNumberCalculator getGcNumberCalculator() {
        return gcNumberCalculator;
    }

    /**
     * @return True if SAP JVM supports getGcDuration method.
     */
    public final boolean isVmHasGCMethod() {
        return vmHasGCMethod;
    }

    public void terminateTimer() {
        // This stops every calculator sharing metricsTimer. A cancelled Timer cannot accept new
        // tasks, so the calculators cannot be restarted on this helper.
        metricsTimer.cancel();
    }
}
