/*
 * Turns thread dump text into another textual form.
 */
package com.sap.core.js.monitoring.threading.reformatting;

public interface ThreadDumpReformatter {

    String reformat(String threadDump);
}
