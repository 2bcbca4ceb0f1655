/*
 * Returns the dump unchanged, for dumps that need no reformatting.
 */
package com.sap.core.js.monitoring.threading.reformatting;

public class NoOpThreadDumpReformatter implements ThreadDumpReformatter {

    @Override
    public String reformat(final String threadDump) {
        return threadDump;
    }
}
