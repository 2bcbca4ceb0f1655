package com.sap.core.js.monitoring.sapjvm;

import javax.management.AttributeNotFoundException;

/**
 * SAPJVMMetricsMBean is the basic interface specified to fetch the 
 * various monitoring attributes of a SAP JVM.
 */
public interface SAPJVMMetricsMBean {
    
    /**
     * @return the Number of full GCs since the last start of the server.
     * @throws AttributeNotFoundException if monitoring data is not available.
     */
    public long getCountFullGC() throws AttributeNotFoundException;
    
    /**
     * @return the average frequency of full GCs in seconds per GC.
     * @throws AttributeNotFoundException if monitoring data is not available.
     */
    public long getFrequencyGC() throws AttributeNotFoundException;

    /**
     * @return the Number of major page faults caused by the GC threads of the
     *         JVM in the last 5 minutes.
     * @throws AttributeNotFoundException if monitoring data is not available.
     */
    public long getCountGCPageFaults5Min() throws AttributeNotFoundException;

    /**
     * @return the Number of major page faults caused by the GC threads of the
     *         JVM in the last 15 minutes.
     * @throws AttributeNotFoundException if monitoring data is not available.
     */
    public long getCountGCPageFaults15Min() throws AttributeNotFoundException;

    /**
     * @return the SAP JVM VM trace flags
     * @throws AttributeNotFoundException if monitoring data is not available.
     */
    public String getJVMTraceFlags() throws AttributeNotFoundException;

    /**
     * @return NUmber of currently waiting threads.
     * @throws AttributeNotFoundException if monitoring data is not available.
     */
    public int getCountWaitingThreads() throws AttributeNotFoundException;

    /**
     * @return Average CPU utilization of the SAP JVM within the last minute (as seen by the operating system).
     * @throws AttributeNotFoundException if monitoring data is not available.
     */
    public double getRatioCPUUsageMin() throws AttributeNotFoundException;

    /**
     * @return Percentage of the GC time since the start of the server.
     * @throws AttributeNotFoundException if monitoring data is not available.
     */
    public double getRatioGCTime() throws AttributeNotFoundException;
    
    /**
     * @return Debug information of the SAP JVM. Returns debug port and the debug client if available.
     * @throws AttributeNotFoundException if monitoring data is not available.
     */
    public String getJVMDebugInfo() throws AttributeNotFoundException;
}
