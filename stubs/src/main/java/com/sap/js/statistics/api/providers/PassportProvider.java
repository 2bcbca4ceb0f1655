/*
 * Stand-in for the server's request-statistics API (com.sap.js.statistics.api, not published):
 * only the members the kit calls.
 */
package com.sap.js.statistics.api.providers;

import com.sap.jdsr.writer.DsrIPassport;

/**
 * Gives the passport of the request the current thread serves.
 */
public interface PassportProvider {

	/**
	 * @return the current passport, or null when the request carries none
	 */
	DsrIPassport getPassport();
}
