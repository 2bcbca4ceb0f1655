/*
 * Collects per-thread records of outgoing HTTP calls so they can be reported as statistics
 * external records. Each thread gets its own instance from a ThreadLocal. Records are added only
 * between startCollectingData and stopCollectingData. Stopping also unbinds the thread's instance,
 * so the next getInstance call in that thread starts with an empty set and collection switched
 * off. Every record carries a system ID that is built once from environment variables when the
 * class loads.
 */
package com.sap.core.connectivity.httpdestination.impl.jdsr;

import com.sap.core.connectivity.httpdestination.common.HttpConnectionInfo;
import com.sap.core.connectivity.httpdestination.common.HttpDestinationInfo;
import com.sap.core.connectivity.httpdestination.impl.utils.HttpDestinationInfoUtils;
import com.sap.js.statistics.api.writer.DSRExternalRecord;

import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Contains information about the external http call, in order to create a JDSR
 * external record.
 */
public class JdsrStatistics {

	private static final Logger log = Logger.getLogger(JdsrStatistics.class.getName());
	
	private static final String HC_PROCESS_ID = "HC_PROCESS_ID";
	private static final String HC_APPLICATION = "HC_APPLICATION";
	private static final String HC_ACCOUNT = "HC_ACCOUNT";

	/**
	 * Built once in the static block as account:application:process ID. An unset variable is
	 * appended as the text null, so an unset HC_APPLICATION gives acct:null:proc.
	 */
	private static final String thisSystemId;

	static {
		// the system ID is composed of account:application:process ID
		StringBuffer sb = new StringBuffer();
		sb.append(System.getenv(HC_ACCOUNT)).append(":");
		sb.append(System.getenv(HC_APPLICATION)).append(":");
		sb.append(System.getenv(HC_PROCESS_ID));
		thisSystemId = sb.toString();
	}

	/**
	 * initialValue runs on the first get in a thread and again after each remove, so every
	 * collection cycle starts with a fresh object and an empty record set.
	 */
	private static final ThreadLocal<JdsrStatistics> threadLocalStatistics = new ThreadLocal<JdsrStatistics>(){
		
		@Override
		protected JdsrStatistics initialValue() {
			if(log.isLoggable(Level.FINE)){
				log.log(Level.FINE, 
						new StringBuilder()
							.append("Creating a new thread local instance of ")
							.append(JdsrStatistics.class)
							.append(" in thread ")
							.append(Thread.currentThread().getName()).toString());
			}
			return new JdsrStatistics();
		}
	};

	public static JdsrStatistics getInstance() {
		return threadLocalStatistics.get();
	}

	private boolean shouldCollectData = false;

	private Set<DSRExternalRecord> externalRecords =  new HashSet<DSRExternalRecord>();

	public void startCollectingData() {
		shouldCollectData = true;
	}

	public boolean shouldCollectData() {
		return shouldCollectData;
	}

	/**
	 * Removing the thread-local binding does not clear this object. A caller still holding it can
	 * read its records, while later getInstance calls in the same thread get a new instance.
	 */
	public void stopCollectingData() {
		shouldCollectData = false;
		threadLocalStatistics.remove();
	}
	
	public Set<DSRExternalRecord> getDsrExternalRecords(){
		return this.externalRecords;
	}

	/**
	 * Returns without recording unless collection was started on this instance. The record stores
	 * the duration, destination URL, details text, system ID, and the connection's counter and ID.
	 */
	public void addExternalRecord(long durationInMillis, HttpConnectionInfo httpConnectionInfo, HttpDestinationInfo httpDestinationInfo) {
		if(!this.shouldCollectData){
			return;
		}
		
		String destinationUrl = httpDestinationInfo.getDestinationUrl();
		String type = "HTTP";
		String addInfo = getAdditionalInfo(httpDestinationInfo);
		
		// Byte counts are not measured here and are passed as -1 for both directions.
		int sentBytes = -1;
		int receivedBytes = -1;
		byte[] connectionId = httpConnectionInfo.getId();
		int connectionCounter = httpConnectionInfo.getCounter();
		
		//New DSRExternalRecord call signature  - Duration, Received bytes, Sent bytes, Destination, Additional info, 
		//									System ID, Connections counter, Connection ID, Type
		DSRExternalRecord dsrExternalRecord = new DSRExternalRecord(durationInMillis, receivedBytes, sentBytes, 
																	destinationUrl, addInfo, thisSystemId, 
																	connectionCounter, connectionId, type);
		
		// The set keeps only one of any records that DSRExternalRecord's equals treats as equal.
		externalRecords.add(dsrExternalRecord);
		
		if (log.isLoggable(Level.FINE)) {
			log.log(Level.FINE, String.format("New DSR external record created: Duration %d; "
											+ "Received bytes: %d; Sent bytes: %d; Destination: %s; "
											+ "Additional info: %s; System ID: %s; Connections counter: %d; "
											+ "Connection ID: %s; Type: %s ", durationInMillis, receivedBytes, 
											sentBytes, destinationUrl, addInfo, thisSystemId, 
											connectionCounter, new String(connectionId, Charset.forName("UTF-8")), type));
		}
	}
	
	/**
	 * Produces text such as HttpDestination details: Name: d1;Authentication: a;ProxyType: p, with
	 * no space after each semicolon; a null value appears as the text null.
	 */
	private String getAdditionalInfo(HttpDestinationInfo httpDestinationInfo){
		String delimiter = ";";
		String keyValueDelimiter = ": ";
		StringBuffer sb = new StringBuffer();
		sb.append("HttpDestination details: ");
		sb.append("Name").append(keyValueDelimiter).append(httpDestinationInfo.getName()).append(delimiter);
		sb.append("Authentication").append(keyValueDelimiter).append(httpDestinationInfo.getProperty("Authentication")).append(delimiter);
		sb.append("ProxyType").append(keyValueDelimiter).append(HttpDestinationInfoUtils.getProxyTypeValue(httpDestinationInfo));
		
		return sb.toString();
	}

}
