package com.sap.core.js.monitoring.heap;

import com.sap.core.js.monitoring.sapjvm.IVmInfoFactory;
import com.sap.core.js.monitoring.sapjvm.VmInfoFactory;
import com.sap.jvm.monitor.vm.Vm;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Offers a heap dump operation.
 */
public final class HeapOperations implements HeapOperationsMBean {

	/**
	 * Reflective name of the method to dump the heap.
	 */
	private static final String METHOD_NAME_DUMP_HEAP = "dumpHeap";

	/**
	 * Takes no arguments, so it can be created reflectively as an MBean implementation.
	 */
	public HeapOperations() {
		super();
	}
	
	/**
	 * Dumps the heap. 
	 * @throws IOException when dump is not successful.
	 */
	public void dumpHeap() throws IOException {
		// Any failure, including lookup of the VM, reaches callers as an IOException with this
		// message and the original cause.
		try {
			Vm vm = getVmReference();
			invokeDumpHeapOperation(vm);
		} catch (Exception e) {
			throw new IOException("Failed to perform a heap dump:", e);
		}
	}
	
	public void invokeDumpHeapOperation(Vm vm) throws IOException {
		try {
			// Looked up by name at run time, so only a public no-argument "dumpHeap" on Vm is
			// accepted.
			Method heapDumpMethod  = Vm.class.getMethod( METHOD_NAME_DUMP_HEAP );
			heapDumpMethod.invoke(vm);
		} catch( InvocationTargetException e ) {
			Throwable cause = e.getCause(); 
			throw new IOException( cause );
		} catch (Exception e) {
			throw new IOException( e );
		}
	}
	
	/**
	 * We make use of a factory method to encapsulate the construction of the class:
	 * @return the VM reference.
	 */
	public Vm getVmReference() {
		// Builds a new factory on every call, so each dump asks for the VM again.
		IVmInfoFactory factory = new VmInfoFactory();
		return factory.getVm();
	}
}
