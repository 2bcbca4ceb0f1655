/*
 * Default facade that hands each name straight to the static getLogger lookups of
 * java.util.logging and log4j.
 */
package com.sap.core.js.logging.bridge;

import com.sap.core.js.logging.interf.LoggerFacade;

import java.util.logging.Logger;

public class LoggerFacadeImpl implements LoggerFacade {

	public Logger getJavaLogger(String name) {
		return Logger.getLogger(name);
	}

	public org.apache.log4j.Logger getLog4jLogger(String name) {
		return org.apache.log4j.Logger.getLogger(name);
	}
}
