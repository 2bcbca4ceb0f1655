/*
 * Wraps another ThreadDumpWriter. Each dump goes to a reformatter that the factory picks from that
 * dump's content, and the result is passed on to the wrapped writer.
 */
package com.sap.core.js.monitoring.threading;

import com.sap.core.js.monitoring.threading.reformatting.ThreadDumpReformatter;
import com.sap.core.js.monitoring.threading.reformatting.ThreadDumpReformatterFactory;

import java.io.IOException;

public class ReformatingThreadDumpWriter implements ThreadDumpWriter {

    private final ThreadDumpWriter threadDumpWriter;
    private final ThreadDumpReformatterFactory threadDumpReformatterFactory;

    public ReformatingThreadDumpWriter(
            final ThreadDumpWriter threadDumpWriter,
            final ThreadDumpReformatterFactory threadDumpReformatterFactory) {
        this.threadDumpWriter = threadDumpWriter;
        this.threadDumpReformatterFactory = threadDumpReformatterFactory;
    }

    @Override
    public void write(final String threadDump) throws IOException {
        // The reformatter is chosen on every call from the dump text itself, so successive writes
        // can use different strategies.
        final ThreadDumpReformatter threadDumpReformatter = this.threadDumpReformatterFactory.create(threadDump);
        final String reformattedThreadDump = threadDumpReformatter.reformat(threadDump);
        this.threadDumpWriter.write(reformattedThreadDump);
    }
}
