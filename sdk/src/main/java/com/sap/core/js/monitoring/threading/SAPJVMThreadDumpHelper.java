/*
 * Finds the Vm method named getStackDump by reflection and checks that it takes no arguments and
 * returns a List. It then wraps that method, with the Vm obtained from the injected factory, in a
 * ReflectionBasedThreadDumpStrategy that produces the dump lines. Any lookup or validation problem
 * surfaces as IllegalStateException, not IOException.
 */
package com.sap.core.js.monitoring.threading;

import com.sap.core.js.monitoring.sapjvm.IVmInfoFactory;
import com.sap.jvm.monitor.vm.Vm;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public class SAPJVMThreadDumpHelper {

	private static final Logger logger = Logger.getLogger(SAPJVMThreadDumpHelper.class);
	private static final String TAKE_THREAD_DUMP_METHOD_NAME = "getStackDump";
		
	IVmInfoFactory vmInfoFactory;

	/**
	 * @param vmInfoFactory factory providing the VM reference
	 */
	public SAPJVMThreadDumpHelper(IVmInfoFactory vmInfoFactory) {
		this.vmInfoFactory = vmInfoFactory;
	}
		
	/**
	 * A new strategy is built on every call, so the method lookup and the factory's getVm run
	 * again for each dump.
	 */
	final List<String> getStacktrace() throws IOException {
		ThreadDumpStrategy threadDumpStrategy = createThreadDumpStrategy();
		return threadDumpStrategy.performThreadDump();
	}
	
	private ThreadDumpStrategy createThreadDumpStrategy() {
		try {
			Method method = Vm.class.getMethod(TAKE_THREAD_DUMP_METHOD_NAME);
			Class<?> returnType = method.getReturnType();
			Class<?>[] parameterTypes = method.getParameterTypes();
			if (parameterTypes.length != 0) {
				throwUnsupportedDumpStacktraceMethodException(method);
			}
			Vm vm = vmInfoFactory.getVm();

			// A List subtype is also accepted; any other return type ends in the exception below.
			if (List.class.isAssignableFrom(returnType)) {
				return new ReflectionBasedThreadDumpStrategy(method, vm);
			}
			return throwUnsupportedDumpStacktraceMethodException(method);

		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Always throws. The return type only lets callers write it in a return statement, and the
	 * message lists the method's return, parameter and exception types.
	 */
	private ThreadDumpStrategy throwUnsupportedDumpStacktraceMethodException(Method method) {
		Class<?> returnType = method.getReturnType();
		Class<?>[] parameterTypes = method.getParameterTypes();
		Class<?>[] exceptionTypes = method.getExceptionTypes();
		throw new IllegalStateException("Unsupported interface for " + method.getName() + "(): " + returnType.getCanonicalName() + " " + method.getName() + "(" + Arrays.toString(parameterTypes) + ") throws " + Arrays.toString(exceptionTypes));
	}

}
