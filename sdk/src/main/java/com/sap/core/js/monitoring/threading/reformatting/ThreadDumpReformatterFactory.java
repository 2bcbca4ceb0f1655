/*
 * Picks a reformatter by inspecting the dump. It returns the allocation rewriter when the dump
 * contains a newer-style allocated field, and a pass-through otherwise.
 */
package com.sap.core.js.monitoring.threading.reformatting;

public class ThreadDumpReformatterFactory {

    public ThreadDumpReformatter create(final String threadDump) {
        // A null dump gets the pass-through, which returns null.
        if (threadDump == null || !isJava11PlusThreadDumpFormat(threadDump)) {
            return new NoOpThreadDumpReformatter();
        }

        return new Java11PlusThreadDumpReformatter();
    }

    private static boolean isJava11PlusThreadDumpFormat(final String threadDump) {
        return Java11PlusThreadDumpReformatter.JAVA11PLUS_MEMORY_ALLOCATED_FIELD_PATTERN.matcher(threadDump).find();
    }
}
