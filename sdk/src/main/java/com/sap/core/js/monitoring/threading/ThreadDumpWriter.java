/*
 * Destination for thread dump text; writing may throw IOException.
 */
package com.sap.core.js.monitoring.threading;

import java.io.IOException;

public interface ThreadDumpWriter {

    void write(String threadDump) throws IOException;
}
