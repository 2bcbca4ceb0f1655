/*
 * Reports network byte counts for the current thread by calling a static method of the SAP JVM's
 * VmInfo through reflection on every read. Once any call fails, it switches itself off and both
 * counts stay zero.
 */
package com.sap.core.persistence.sql.trace.impl;

import com.sap.jvm.monitor.vm.VmInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SAPJVMNetworkIO extends NetworkIO {

	private final Method threadNetworkTraffic;
	private boolean enabled = true;
	private final long[] nullResult = new long[] {
		0, 0
	};

	public SAPJVMNetworkIO() throws NoSuchMethodException {
		// The method is looked up once here, and a missing method throws from the constructor.
		// NetworkIO's factory catches that and uses its zero-returning fallback instead.
		this.threadNetworkTraffic = VmInfo.class.getDeclaredMethod("getCurrentThreadNetworkTraffic");
	}

	@Override
	public long getBytesRead() {
		return getData()[0];
	}

	@Override
	public long getBytesWritten() {
		return getData()[1];
	}

	private long[] getData() {
		if (enabled) {
			try {
				// The null target works because the method is static. Element 0 is used as bytes
				// read and element 1 as bytes written.
				return (long[]) threadNetworkTraffic.invoke(null);
			} catch (IllegalAccessException e) {
				logger.error("Failed to read network traffic from SAP JVM, network traffic monitoring will be disabled", e);
				enabled = false;
			} catch (InvocationTargetException e) {
				logger.error("Failed to read network traffic from SAP JVM, network traffic monitoring will be disabled", e);
				enabled = false;
			}
		}
		return nullResult;
	}

}
