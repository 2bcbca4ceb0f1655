/*
 * Receives a fetched log file's location for display.
 */
package com.sap.core.tools.eclipse.logging.jobs;

public interface IVisualizeDelegate {
	
	void visualize(String str);

}
