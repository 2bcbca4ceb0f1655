/*
 * Runs a stored Vm method reflectively on a stored Vm and returns its result as the thread dump
 * lines. A null result becomes an empty list. Access failures become IOException, and so do
 * invocation failures, which carry the exception the invoked method threw.
 */
package com.sap.core.js.monitoring.threading;

import com.sap.jvm.monitor.vm.Vm;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Obtains a thread dump using reflection.
 */
final class ReflectionBasedThreadDumpStrategy implements ThreadDumpStrategy {

	private final Method method;
	private final Vm vm;

	public ReflectionBasedThreadDumpStrategy(Method method, Vm vm) {
		this.method = method;
		this.vm = vm;
	}
	
	public List<String> performThreadDump() throws IOException {
		try {
			List<String> result = (List<String>) method.invoke(vm);
			if (result != null) {
				return result;
			}
			return new ArrayList<String>(1);
		} catch (IllegalAccessException e) {
			throw new IOException(e);
		} catch (InvocationTargetException e) {
			throw new IOException(e.getCause());
		}
	}

}
