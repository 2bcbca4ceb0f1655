/*
 * Keeps, for each security session index, the set of session records created in this process, in
 * one static map. Every read and write of the map takes the same monitor, so callers on different
 * threads see a consistent view. An entry appears on setSecIdToSessId and disappears through
 * removeSecId, or when removeDistributedSecurityIndexInfo empties its set.
 */
package com.sap.core.js.dsi.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

public class DistributedSecurityIndexInfoInternalStorage {
	private static Logger logger = Logger.getLogger(DistributedSecurityIndexInfoInternalStorage.class);
	/**
	 * mapping of DSI to all active session ids,
	 * which were created within this tomcat server
	 */
	private static HashMap<String, HashSet<DistributedSecurityIndexInfo>> secIdToSessIdsMapping = new HashMap<String, HashSet<DistributedSecurityIndexInfo>>(5);
	
	/**
	 * monitor instance for the mapping
	 */
	private static String secIdToSessIdsMonitor = new String("SecIdToSessIdsMonitor");
	
	/**
	 * A null index or info is ignored. The set is created on first use. Adding the same object
	 * twice keeps one copy, but a new object with equal fields becomes a second entry.
	 */
	public static void setSecIdToSessId(String securitySessionIndex, DistributedSecurityIndexInfo sessionInfo) {
		
		if(securitySessionIndex != null && sessionInfo != null) {
			synchronized (secIdToSessIdsMonitor) {
				HashSet<DistributedSecurityIndexInfo> jSessionIds = secIdToSessIdsMapping.get(securitySessionIndex);
				
				if (jSessionIds == null) {
					jSessionIds = new HashSet<DistributedSecurityIndexInfo>(1);
					jSessionIds.add(sessionInfo);
					secIdToSessIdsMapping.put(securitySessionIndex, jSessionIds);
				}
				else {
					jSessionIds.add(sessionInfo);
				}
			}
		}
	}
	
	/**
	 * remove the given DSI and return all session infos associated with it
	 * @param securitySessionIndex
	 * @return the removed session infos, or null if the DSI was not present
	 */
	public static Set<DistributedSecurityIndexInfo> removeSecId(String securitySessionIndex) {
		Set<DistributedSecurityIndexInfo> jSessionIds = null;
	
		synchronized (secIdToSessIdsMonitor) {
			jSessionIds = secIdToSessIdsMapping.remove(securitySessionIndex);
		}
		
		return jSessionIds;
	}
	
	public static String showTable(){
		String table = null;
		synchronized (secIdToSessIdsMonitor) {
			// The string is built under the lock, so the map can't change while it is walked.
			table = secIdToSessIdsMapping.toString();
		}
		return table;
	}
	
	/**
	 * Renames every record under secId whose session id equals oldId. The records change in place,
	 * which leaves the set intact because their hash comes from identity, not fields.
	 */
	public static void updateTable(String secId, String oldId, String newId){
		synchronized (secIdToSessIdsMonitor) {
			HashSet<DistributedSecurityIndexInfo> jSessionIds = secIdToSessIdsMapping.get(secId);
			if (jSessionIds != null && !jSessionIds.isEmpty()) {
				for (Iterator<DistributedSecurityIndexInfo> iter = jSessionIds.iterator(); iter.hasNext();){
					DistributedSecurityIndexInfo info = iter.next();
					if (info.getjSessionId().equals(oldId)){
						info.setjSessionId(newId);
					}
				}
			}
		}
		// showTable takes the lock itself, so it runs after this method has released it.
		if (logger.isTraceEnabled()) {logger.trace("Internal table updated: "+showTable());}
	}
	
	/**
	 * True when any record under secId carries sessionId; host and path are not compared.
	 */
	public static boolean checkSessionId(String secId, String sessionId){
		synchronized (secIdToSessIdsMonitor) {
			HashSet<DistributedSecurityIndexInfo> jSessionIds = secIdToSessIdsMapping.get(secId);
			if (jSessionIds != null && !jSessionIds.isEmpty()) {
				for (Iterator<DistributedSecurityIndexInfo> iter = jSessionIds.iterator(); iter.hasNext();){
					DistributedSecurityIndexInfo info = iter.next();
					if (info.getjSessionId().equals(sessionId)){
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public static boolean hasSecurityIndex(String securityIndex) {
		synchronized (secIdToSessIdsMonitor) {
			return secIdToSessIdsMapping.containsKey(securityIndex);
		}
	}

	/**
	 * Removes at most one record, the first whose three fields all equal the given ones, since the
	 * set can't find it by equality. An index left with an empty set is dropped, so
	 * hasSecurityIndex then returns false.
	 */
	public static void removeDistributedSecurityIndexInfo(String securityIndex, DistributedSecurityIndexInfo distributedSecurityIndexInfo) {
		String jSessionId = distributedSecurityIndexInfo.getjSessionId();
		String host = distributedSecurityIndexInfo.getHost();
		String contextPath = distributedSecurityIndexInfo.getContextPath();
		synchronized (secIdToSessIdsMonitor) {
			HashSet<DistributedSecurityIndexInfo> jSessionIds = secIdToSessIdsMapping.get(securityIndex);
			if (jSessionIds != null && !jSessionIds.isEmpty()) {
				for (Iterator<DistributedSecurityIndexInfo> iter = jSessionIds.iterator(); iter.hasNext();){
					DistributedSecurityIndexInfo info = iter.next();
					if (info.getjSessionId().equals(jSessionId) && info.getHost().equals(host) && info.getContextPath().equals(contextPath)){
						iter.remove();
						break;
					}
				}
			}
			if (jSessionIds != null && jSessionIds.isEmpty()) {
				secIdToSessIdsMapping.remove(securityIndex);
			}
		}
		
	}
}
