package com.sap.core.js.logging.filter;

import org.apache.log4j.spi.Filter;
import org.apache.log4j.spi.LoggingEvent;

/**
 * 
 * Filters out events of blacklisted components
 * 
 */
public class LJSLoggerFilter extends Filter {

	/**
	 * Method returns "-1" when loggername equals one of the blacklisted
	 * loggernames and 1 when the loggername is different and thus can be
	 * enabled
	 */
	public int decide(LoggingEvent e) {

		// Only exact, case-sensitive names are denied; their child loggers pass. ACCEPT ends the
		// filter chain, so later filters are skipped.
		if (e.getLoggerName().equals("com.sap.eso.Runtime_logger")) {
			return Filter.DENY;
		} else if (e.getLoggerName().equals("com.sap.eso.StartUp_logger")) {
			return Filter.DENY;
		} else
			return Filter.ACCEPT;

	}
}
