/*
 * Accepts only regular files whose whole name is the base name, an optional dot-and-digits index,
 * then a dot and the extension.
 */
package com.sap.core.js.monitoring.threading;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Filter for thread dump files, given a thread dump base name and its extension
 * 
 */
final class ThreadDumpFileFilter implements FileFilter {

    private final Pattern threadDumpPattern;

    public ThreadDumpFileFilter(String threadDumpName, String threadDumpExtension) {
        // With base "threadDump" and extension "log", this matches threadDump.log and
        // threadDump.12.log.
        threadDumpPattern = Pattern.compile(threadDumpName + "(\\.\\d+)?\\." + threadDumpExtension);
    }

    @Override
    public boolean accept(File pathname) {
        boolean isThreadDump = false;
        // Directories are rejected even when their name fits.
        if(pathname.isFile()) {
            String fName = pathname.getName();
            // matches() needs the whole name to fit, so threadDump.log.bak is rejected.
            isThreadDump = threadDumpPattern.matcher(fName).matches();
        }
        return isThreadDump;
    }
}
