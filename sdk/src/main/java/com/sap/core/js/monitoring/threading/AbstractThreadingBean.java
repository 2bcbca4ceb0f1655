package com.sap.core.js.monitoring.threading;

import java.util.Iterator;
import java.util.Set;

/**
 * MBean which dumps stacktrace of threads in runtime.
 */
abstract class AbstractThreadingBean implements ThreadingMBean {

	/**
	 * Returns the context classloader of a thread.
	 *
	 * @param id
	 *            Identifier of a thread.
	 * @return Returns a context classloader of a thread. If the provided identifier is invalid method returns failure title.
	 */
	@Override
	public String printThreadContextClassLoader(long id) {
		return threadContextClassLoader(id);
	}

	static String threadContextClassLoader(long id) {
		// Only threads alive at this moment are listed, so the id of a finished thread gives
		// "Thread not found".
		Set<Thread> threads = Thread.getAllStackTraces().keySet();
		for (Thread t : threads) { 
			if ( t.getId() == id ) {
				ClassLoader cl = t.getContextClassLoader();
				if ( cl == null ) {
					return "Thread context class loader is null";
				}
				return cl.toString();
			}
		}
		return "Thread not found";
	}
}
