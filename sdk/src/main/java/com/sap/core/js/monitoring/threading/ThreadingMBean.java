/*
 * Management operations that dump stack traces and report a thread's context class loader.
 */
package com.sap.core.js.monitoring.threading;

import java.io.IOException;

public interface ThreadingMBean {
    String dumpStacktrace() throws IOException;

    String printThreadContextClassLoader(long id);
}
