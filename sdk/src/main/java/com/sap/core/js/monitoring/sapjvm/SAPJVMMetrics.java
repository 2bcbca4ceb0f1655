package com.sap.core.js.monitoring.sapjvm;

import com.sap.core.js.monitoring.MBeanTimerFinalizer;

import javax.management.AttributeNotFoundException;
import javax.management.MBeanAttributeInfo;
import javax.management.StandardMBean;

import org.apache.log4j.Logger;

/**
 * This class implements a Standard MBean for obtaining SAP JVM specific data.
 * 
 *  IMPORTANT NOTE: This class must not depend on SAP JVM interfaces. It
 *  should be able to run with any JVM because it needs to handle gracefully
 *  other JVMs than SAP JVM and not blow up or something similar.
 * 
 */
public class SAPJVMMetrics extends StandardMBean
		implements SAPJVMMetricsMBean, MBeanTimerFinalizer {

	/** Interval length: 1 minute. */
	public static final long INTERVAL_1_MIN = 1 * 60 * 1000;

	/** Interval length: 5 Minutes. */
	public static final long INTERVAL_5_MIN = 5 * 60 * 1000;

	/** Interval length: 15 Minutes. */
	public static final long INTERVAL_15_MIN = 15 * 60 * 1000;

	/** String value of JVM vendor . */
	private static final String JVM_VENDOR = "SAP AG";

	/** System property, which contains Java vendor name. */
	private static final String JAVA_VENDOR = "java.vendor";

	/** MBean name: Number of full GCs since the JVM started. */
	private static final String COUNT_FULL_GC = "CountFullGC";

	/** MBean description: Number of full GCs since the JVM started. */
	private static final String COUNT_FULL_GC_DESCRIPTION =
			"Number of full GCs since the JVM started.";

	/** MBean name: Disk swapping during GC in the last 5 minutes. */
	private static final String COUNT_GC_PAGE_FAULTS_5_MIN =
			"CountGCPageFaults5Min";

	/** MBean description: Disk swapping during GC in the last 5 minutes. */
	private static final String COUNT_GC_PAGE_FAULTS_5_MIN_DESCRIPTION =
			"Disk swapping during GC in the last 5 minutes.";

	/** MBean name: Disk swapping during GC in the last 15 minutes. */
	private static final String COUNT_GC_PAGE_FAULTS_15_MIN =
			"CountGCPageFaults15Min";

	/** MBean description: Disk swapping during GC in the last 15 minutes. */
	private static final String COUNT_GC_PAGE_FAULTS_15_MIN_DESCRIPTION =
			"Disk swapping during GC in the last 15 minutes.";

	/** MBean name: Total number of threads waiting to obtain a shared
	 * resource. */
	private static final String COUNT_WAITING_THREADS = "CountWaitingThreads";

	/** MBean description:  Total number of threads waiting to obtain a shared
	 * resource. */
	private static final String COUNT_WAITING_THREADS_DESCRIPTION =
			"Total number of threads waiting to obtain a shared resource.";

	/** MBean name: Average CPU usage % in the last minute. */
	private static final String RATIO_CPU_USAGE_MIN = "RatioCPUUsageMin";

	/** MBean description: Average CPU usage % in the last minute. */
	private static final String RATIO_CPU_USAGE_MIN_DESCRIPTION =
			"Average CPU usage % in the last minute.";

	/** MBean name: Ratio of the Application Execution time vs. GC execution time
	 * in the last 5 minutes. */
	private static final String RATIO_GC_TIME = "RatioGCTime";

	/** MBean description: Ratio of the Application Execution time vs. GC
	 * execution time in the last 5 minutes. */
	private static final String RATIO_GC_TIME_DESCRIPTION =
			"Ratio of the Application Execution time vs. GC execution time"
			+ " in the last 5 minutes.";

	/** MBean name: Number of GCs per minute. */
	private static final String FREQUENCY_GC = "FrequencyGC";

	/** MBean description: Number of GCs per minute. */
	private static final String FREQUENCY_GC_DESCRIPTION =
			"Number of GCs per minute.";

	/** MBean name: Extensive debug state information. */
	private static final String JVM_DEBUG_INFO = "JVMDebugInfo";

	/** MBean description: Extensive debug state information. */
	private static final String JVM_DEBUG_INFO_DESCRIPTION =
			"Extensive debug state information. Includes state, port and"
			+ " attached client (if available).";

	/** MBean name: Set of trace flags. */
	private static final String JVM_TRACE_FLAGS = "JVMTraceFlags";

	/** MBean description: Set of trace flags. */
	private static final String JVM_TRACE_FLAGS_DESCRIPTION =
			"Set of trace flags currently turned on for the SAP JVM.";

	/** Message of the exception thrown if the JVM is not SAP JVM. */
	private static final String ATTRIBUTE_NOT_FOUND_EXCEPTION_MESSAGE =
			"The specified attribute cannot be retrieved. The JVM is not SAP JVM.";

	/** Helper class to obtain MBean attribute data from the SAP JVM API. */
	private SAPJVMMetricsHelper sapJVMMetricsHelper;

	/**
	 * Indicates the SAP JVM implementation. If it is true, IVmInfoFactory
	 * uses the SAP JVM API to obtain data.
	 */
	private boolean isSAPJVM = false;

	/** Standard logger. */
	static final Logger logger = Logger.getLogger(SAPJVMMetrics.class);

	/**
	 * Constructor. Checks if JVM is SAP JVM, if yes it initializes helper
	 * method {@link SAPJVMMetricsHelper}.
	 */
	public SAPJVMMetrics() {
		// false registers this as a standard MBean rather than an MXBean. The attributes come from
		// the getters of SAPJVMMetricsMBean.
		super(SAPJVMMetricsMBean.class, false);
		String javaVendor = System.getProperty(JAVA_VENDOR);
		if (logger.isInfoEnabled()) {
			logger.info(new StringBuilder("JVM Vendor is: ").append(javaVendor)
							.toString());
		}
		// Exact vendor match only. The constant is the receiver, so a missing property does not
		// throw. On any other vendor the helper stays null and every getter throws
		// AttributeNotFoundException.
		if (JVM_VENDOR.equals(javaVendor)) {
			// VmInfoFactory is created only on this path, and isSAPJVM is set only after the
			// helper exists.
			sapJVMMetricsHelper = new SAPJVMMetricsHelper(new VmInfoFactory());
			isSAPJVM = true;
		}
	}

	/**
	 * @return string representing the extensive debug state information.
	 * @throws AttributeNotFoundException
	 *             if JVM implementation is not SAP JVM.
	 */
	@Override
	public final String getJVMDebugInfo() throws AttributeNotFoundException {
		if (logger.isDebugEnabled()) {
			logger.debug("getJVMDebugInfo operation is invoked.");
		}

		// isSAPJVM is true only when the helper was created, so the helper is not null inside this
		// branch.
		if (this.isSAPJVM) {
			return this.sapJVMMetricsHelper.debugInfo();
		}
		throw new AttributeNotFoundException(
				ATTRIBUTE_NOT_FOUND_EXCEPTION_MESSAGE);
	}

	/**
	 * @return long value with the number of full GCs since the JVM started.
	 * @throws AttributeNotFoundException
	 *             if JVM implementation is not SAP JVM.
	 */
	@Override
	public final long getCountFullGC() throws AttributeNotFoundException {
		if (logger.isDebugEnabled()) {
			logger.debug("getCountFullGC operation is invoked.");
		}

		if (this.isSAPJVM) {
			return this.sapJVMMetricsHelper.memoryInfo().getFullGcNr();
		}

		throw new AttributeNotFoundException(
				ATTRIBUTE_NOT_FOUND_EXCEPTION_MESSAGE);
	}

	/**
	 * @return long value with the number of GC executions per minute.
	 * @throws AttributeNotFoundException
	 *             if JVM implementation is not SAP JVM.
	 */
	@Override
	public final long getFrequencyGC() throws AttributeNotFoundException {
		if (logger.isDebugEnabled()) {
			logger.debug("getFrequencyGC operation is invoked.");
		}

		if (this.isSAPJVM) {
			// This is the difference in full GC count over the last 60000 ms. The GC number
			// calculator must store at least that duration, or IllegalArgumentException is thrown.
			return this.sapJVMMetricsHelper.getGcNumberCalculator()
					.getGCFrequency(INTERVAL_1_MIN);
		}

		throw new AttributeNotFoundException(
				ATTRIBUTE_NOT_FOUND_EXCEPTION_MESSAGE);
	}

	/**
	 * @return long value with the disk swapping during GC in the last 5 minutes.
	 * @throws AttributeNotFoundException
	 *             if JVM implementation is not SAP JVM.
	 */
	@Override
	public final long getCountGCPageFaults5Min()
			throws AttributeNotFoundException {
		if (logger.isDebugEnabled()) {
			logger.debug("getCountGCPageFaults5Min operation is invoked.");
		}

		if (this.isSAPJVM) {
			// Needs a page fault calculator that stores at least 300000 ms.
			return this.sapJVMMetricsHelper.getPageFaultCalculator()
					.getPageFaults(INTERVAL_5_MIN);
		}

		throw new AttributeNotFoundException(
				ATTRIBUTE_NOT_FOUND_EXCEPTION_MESSAGE);
	}

	/**
	 * @return long value with the disk swapping during GC in the last 15 minutes.
	 * @throws AttributeNotFoundException
	 *             if JVM implementation is not SAP JVM.
	 */
	@Override
	public final long getCountGCPageFaults15Min()
			throws AttributeNotFoundException {
		if (logger.isDebugEnabled()) {
			logger.debug("getCountGCPageFaults15Min operation is invoked.");
		}

		if (this.isSAPJVM) {
			// Needs a page fault calculator that stores at least 900000 ms, or
			// IllegalArgumentException is thrown.
			return this.sapJVMMetricsHelper.getPageFaultCalculator()
					.getPageFaults(INTERVAL_15_MIN);
		}
		throw new AttributeNotFoundException(
				ATTRIBUTE_NOT_FOUND_EXCEPTION_MESSAGE);
	}

	/**
	 * @return string representing Current trace state.
	 * @throws AttributeNotFoundException
	 *             if JVM implementation is not SAP JVM.
	 */
	@Override
	public final String getJVMTraceFlags() throws AttributeNotFoundException {
		if (logger.isDebugEnabled()) {
			logger.debug("getJVMTraceFlags operation is invoked.");
		}

		if (this.isSAPJVM) {
			// The trace flags are returned as their toString form.
			return this.sapJVMMetricsHelper.stateInfo().getTraceFlags()
					.toString();
		}

		throw new AttributeNotFoundException(
				ATTRIBUTE_NOT_FOUND_EXCEPTION_MESSAGE);
	}

	/**
	 * @return integer value with the total number of threads waiting to obtain a
	 *         monitor.
	 * @throws AttributeNotFoundException
	 *             if JVM implementation is not SAP JVM.
	 */
	@Override
	public final int getCountWaitingThreads()
			throws AttributeNotFoundException {
		if (logger.isDebugEnabled()) {
			logger.debug("getCountWaitingThreads operation is invoked.");
		}

		if (this.isSAPJVM) {
			// Counts monitors that have an owner. A null or empty monitor list gives 0.
			return this.sapJVMMetricsHelper.getMonitorMetricsProvider()
					.getLockContention();
		}
		throw new AttributeNotFoundException(
				ATTRIBUTE_NOT_FOUND_EXCEPTION_MESSAGE);
	}

	/**
	 * @return double value with the average CPU usage % in the last minute.
	 * @throws AttributeNotFoundException
	 *             if JVM implementation is not SAP JVM.
	 */
	@Override
	public final double getRatioCPUUsageMin()
			throws AttributeNotFoundException {
		if (logger.isDebugEnabled()) {
			logger.debug("getRatioCPUUsageMin operation is invoked.");
		}

		if (this.isSAPJVM) {
			// The Double from the calculator is unboxed into the double return value. The CPU
			// calculator must store at least 60000 ms.
			return this.sapJVMMetricsHelper.getCpuUtilization().getCpuPercentage(
					INTERVAL_1_MIN);
		} else {
			throw new AttributeNotFoundException(
					ATTRIBUTE_NOT_FOUND_EXCEPTION_MESSAGE);
		}

	}

	/**
	 * @return double value with the ratio of the Application Execution time vs.
	 *         GC execution time in the last 5 minutes.
	 * @throws AttributeNotFoundException
	 *             if JVM implementation is not SAP JVM.
	 */
	@Override
	public final double getRatioGCTime() throws AttributeNotFoundException {
		if (logger.isDebugEnabled()) {
			logger.debug("getRatioGCTime operation is invoked.");
		}
		if (this.isSAPJVM) {
			// A VM without the GC method reports 0.0 here instead of throwing.
			if (this.sapJVMMetricsHelper.isVmHasGCMethod()) {
				// The GC percentage calculator must store at least 300000 ms.
				return this.sapJVMMetricsHelper.getGcPercentage().getGCRatio(
						INTERVAL_5_MIN);
			} else {
				return 0.0;
			}
		}

		throw new AttributeNotFoundException(
				ATTRIBUTE_NOT_FOUND_EXCEPTION_MESSAGE);
	}

	/*
	 * Provides the descriptions of the MBean attributes.
	 * 
	 * @see
	 * javax.management.StandardMBean#getDescription
	 * (javax.management.MBeanAttributeInfo)
	 */
	@Override
	protected final String getDescription(final MBeanAttributeInfo info) {
		// Names must match the attribute names derived from the getters in SAPJVMMetricsMBean. Any
		// unmatched name falls back to the default description.
		String name = info.getName();
		if (COUNT_FULL_GC.equals(name)) {
			return COUNT_FULL_GC_DESCRIPTION;
		}
		if (COUNT_GC_PAGE_FAULTS_5_MIN.equals(name)) {
			return COUNT_GC_PAGE_FAULTS_5_MIN_DESCRIPTION;
		}
		if (COUNT_GC_PAGE_FAULTS_15_MIN.equals(name)) {
			return COUNT_GC_PAGE_FAULTS_15_MIN_DESCRIPTION;
		}
		if (COUNT_WAITING_THREADS.equals(name)) {
			return COUNT_WAITING_THREADS_DESCRIPTION;
		}
		if (RATIO_CPU_USAGE_MIN.equals(name)) {
			return RATIO_CPU_USAGE_MIN_DESCRIPTION;
		}
		if (RATIO_GC_TIME.equals(name)) {
			return RATIO_GC_TIME_DESCRIPTION;
		}
		if (FREQUENCY_GC.equals(name)) {
			return FREQUENCY_GC_DESCRIPTION;
		}
		if (JVM_DEBUG_INFO.equals(name)) {
			return JVM_DEBUG_INFO_DESCRIPTION;
		}
		if (JVM_TRACE_FLAGS.equals(name)) {
			return JVM_TRACE_FLAGS_DESCRIPTION;
		}
		return super.getDescription(info);
	}

	/**
	 * To terminate PeriodicTimers, that should collect debug data.
	 */
	@Override
	public void terminateTimers() {
		// sapJVMMetricsHelper is assigned only on the SAP JVM path. On other JVMs it is null here.
		sapJVMMetricsHelper.terminateTimer();
	}
}
