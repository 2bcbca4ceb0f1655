package com.sap.core.js.monitoring;

import com.sap.core.js.monitoring.heap.HeapOperationsMBean;
import com.sap.core.js.monitoring.heap.HotSpotHeapOperations;
import com.sap.core.js.monitoring.request.RequestProcessorMetrics;
import com.sap.core.js.monitoring.sapjvm.SAPJVMMetrics;
import com.sap.core.js.monitoring.sapjvm.debug.DebugOperations;
import com.sap.core.js.monitoring.sapjvm.debug.HotSpotDebugOperations;
import com.sap.core.js.monitoring.threading.GenericThreadingBean;
import com.sap.core.js.monitoring.threading.ReformatingThreadDumpWriter;
import com.sap.core.js.monitoring.threading.ThreadDumpFileWriter;
import com.sap.core.js.monitoring.threading.ThreadDumpWriter;
import com.sap.core.js.monitoring.threading.ThreadingMBean;
import com.sap.core.js.monitoring.threading.reformatting.ThreadDumpReformatterFactory;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.util.HashMap;

import javax.management.NotCompliantMBeanException;
import javax.management.StandardMBean;

import org.apache.log4j.Logger;

/**
 * Initialize all mbeans and return them as hashmap which maps mbean name to mbean object
 * 
 *
 */
public class MBeansFactory implements IMBeansFactory {

	private static final Logger logger = Logger.getLogger(MBeansFactory.class);
	
	private static final String SAPJVM_MBEAN_NAME="com.sap.js:name=SAPJVMMetrics,type=SAPJVMMetrics";
	private static final String REQUEST_PROCESSOR_MBEAN_NAME="com.sap.js:name=RequestProcessorMetrics,type=RequestProcessorMetrics";
	private static final String THREAD_DUMP_MBEAN_NAME="com.sap.js:name=Threading,type=Threading";
	private static final String MBEAN_NAME_HEAP_OPERATIONS = "com.sap.js:name=HeapOperations,type=HeapOperations";
	private static final String DEBUG_MBEAN_NAME="com.sap.default:name=DebugOperations,type=Debug";
	private static final String JAVA_VENDOR="java.vendor";
	
	private static final String SAPJVM_IDENTIFIER="SAP";
	private static final String OPENJDK_IDENTIFIER="OpenJDK";

	
	private HashMap<String, Object> mbeans = new HashMap<String, Object>();
	
	/**
	 * Creates a new MBeans Factory. 
	 * And crates all the MBean objects.
	 * Depending on the JVM vendor will create specific MBean objects.
	 */
	public MBeansFactory() {
		mbeans.put(REQUEST_PROCESSOR_MBEAN_NAME, new RequestProcessorMetrics());
		mbeans.put(THREAD_DUMP_MBEAN_NAME, createThreadingMBean());
		mbeans.put(MBEAN_NAME_HEAP_OPERATIONS, createHeapOperationsMBean());
		
		/*
		 * MBeans which implementation is current JVM specific 
		 */
		if (isRunningOn(SAPJVM_IDENTIFIER)){
			mbeans.put(DEBUG_MBEAN_NAME, new DebugOperations());
			mbeans.put(SAPJVM_MBEAN_NAME, new SAPJVMMetrics());
		} else if (isRunningOn(OPENJDK_IDENTIFIER)) {
			mbeans.put(DEBUG_MBEAN_NAME, new HotSpotDebugOperations());
			if (logger.isInfoEnabled()) {
				logger.info("The mbean with name " + SAPJVMMetrics.class.getSimpleName() + " is not supported on the current java virtual machine and will not be registered." +
						" The current JVM vendor is: " + System.getProperty(JAVA_VENDOR));
			}
		} else {
			if (logger.isInfoEnabled()) {
				logger.info("The mbeans with names " + SAPJVMMetrics.class.getSimpleName() + " and "+ DebugOperations.class.getSimpleName()
						+" are not supported on the current java virtual machine and will not be registered." +
						" The current JVM vendor is: " + System.getProperty(JAVA_VENDOR));
			}
		}
	}

	@Override
	public HashMap<String, Object> getMBeans() {
		if(mbeans == null) {
			return null;
		}
		HashMap<String, Object> copy = new HashMap<String, Object>();
		mbeans.entrySet().stream().forEach(e -> copy.put(e.getKey(), e.getValue()));
		return copy;
	}
	
	/**
	 * This method uses the runtime MXBean in order to determine the vm name.
	 *
	 * @param jdkIdentifier
	 *            the string identifing the jvm e.g. OpenJDK, SAP...
	 * @return true if current JVM run on this jdkIdentifier.
	 */
	private boolean isRunningOn(String jdkIdentifier) {
		RuntimeMXBean runtimeMXBean = ManagementFactory.getRuntimeMXBean();
		String vmName = runtimeMXBean.getVmName();
		return vmName.contains(jdkIdentifier);
	}

	/**
	 * Creates an MBean that allows to provide thread dumps for the current VM.
	 * 
	 * @return the created {@link StandardMBean} for the
	 *         {@link com.sap.core.js.monitoring.threading.ThreadingMBean}
	 *         interface
	 */
	private static StandardMBean createThreadingMBean() {
		File threadDumpFile = ThreadDumpFileWriter.getDefaultThreadDumpFile();
		ThreadDumpFileWriter threadDumpFileWriter = new ThreadDumpFileWriter(threadDumpFile);
		ThreadDumpWriter threadDumpWriter = new ReformatingThreadDumpWriter(
				threadDumpFileWriter, new ThreadDumpReformatterFactory());
		GenericThreadingBean threadingBean = new GenericThreadingBean(threadDumpWriter);
		try {
			return new StandardMBean(threadingBean, ThreadingMBean.class);
		} catch (NotCompliantMBeanException e) {
			throw new IllegalStateException(e);
		}
	}
	
	
	private static StandardMBean createHeapOperationsMBean() {
		HotSpotHeapOperations hotSpotHeapOperations = new HotSpotHeapOperations();
		try {
			return new StandardMBean(hotSpotHeapOperations, HeapOperationsMBean.class);
		} catch (NotCompliantMBeanException e) {
			throw new IllegalStateException(e);
		}
	}
	
}
