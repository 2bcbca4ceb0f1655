/*
 * Connects the statistics framework's request lifecycle to the per-thread JdsrStatistics.
 * requestStarted switches collection on for the current thread, and requestFinished switches it
 * off and returns the records gathered in between.
 */
package com.sap.core.connectivity.httpdestination.impl.jdsr;

import com.sap.js.statistics.api.providers.StatisticsProviderExternalRecords;
import com.sap.js.statistics.api.writer.DSRExternalRecord;

import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class JdsrStatisticsProvider implements StatisticsProviderExternalRecords{
	
	private Logger log = Logger.getLogger(JdsrStatisticsProvider.class.getName());

	public JdsrStatisticsProvider(){}
	
	@Override
	public void requestStarted() {
		JdsrStatistics.getInstance().startCollectingData();
	}

	@Override
	public Set<DSRExternalRecord> requestFinished() {
		JdsrStatistics statistics = JdsrStatistics.getInstance();
		// Stopping unbinds the thread's instance, but the local reference still holds it, so its
		// records can still be read on the next line.
		statistics.stopCollectingData();
		Set<DSRExternalRecord> records = statistics.getDsrExternalRecords();
		
		if(log.isLoggable(Level.FINE)){
			log.log(Level.FINE, "Request finished, collecting of JDSR statistics are stopped for: " + statistics.toString());
		}
		
		return records;
	}
	
	

}
