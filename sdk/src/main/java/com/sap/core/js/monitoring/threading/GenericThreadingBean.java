package com.sap.core.js.monitoring.threading;

import java.io.IOException;
import java.lang.management.ManagementFactory;

import javax.management.JMException;
import javax.management.ObjectName;

/**
 * Threading MBean for any JVM: the thread dump comes from the JVM's diagnostic command
 * Thread.print, the same text jstack prints.
 */
public class GenericThreadingBean extends AbstractThreadingBean {

	private static final String DIAGNOSTIC_COMMAND_MBEAN_NAME = "com.sun.management:type=DiagnosticCommand";
	private static final String THREAD_PRINT_OPERATION = "threadPrint";

	private final ThreadDumpWriter threadDumpWriter;

	public GenericThreadingBean(ThreadDumpWriter threadDumpWriter) {
		this.threadDumpWriter = threadDumpWriter;
	}

	/**
	 * Writes the thread dump and returns the path of the dump file.
	 */
	@Override
	public String dumpStacktrace() throws IOException {
		String threadDump;
		try {
			threadDump = (String) ManagementFactory.getPlatformMBeanServer().invoke(
					new ObjectName(DIAGNOSTIC_COMMAND_MBEAN_NAME), THREAD_PRINT_OPERATION,
					new Object[] { new String[0] }, new String[] { String[].class.getName() });
		} catch (JMException e) {
			throw new IOException("Failed to take a thread dump", e);
		}
		threadDumpWriter.write(threadDump);
		return ThreadDumpFileWriter.getDefaultThreadDumpFile().getAbsolutePath();
	}
}
