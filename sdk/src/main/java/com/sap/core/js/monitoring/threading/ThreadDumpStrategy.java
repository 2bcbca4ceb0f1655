package com.sap.core.js.monitoring.threading;

import java.io.IOException;
import java.util.List;

/**
 * Strategy to obtain a thread dump.
 */
interface ThreadDumpStrategy {

	/**
	 * Returns one string per output line; the reflection strategy never returns null.
	 */
	List<String> performThreadDump() throws IOException;
	
}
