/*
 * Tracks the process IDs of the old and new application versions, grouped by process location,
 * while a rolling update swaps one for the other. Callers register processes through the add
 * methods and then repeatedly ask for the next old or new ID to stop. Each ID handed out is
 * removed from its list, and removeRunningProcess drops an ID from both maps. Both maps feed the
 * high-availability check and the choice of which location to drain next.
 */
package com.sap.core.deploy.client.standalone.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RollingUpdateContext {

	/**
	 * Null zones are replaced with these constants before a location is used as a map key.
	 */
	private static final String EMPTY_AZ = "";
	private static final String EMPTY_RZ = "";

	private Map<ProcessLocation, List<String>> oldRunningProcesses = new HashMap<ProcessLocation, List<String>>();

	private Map<ProcessLocation, List<String>> newRunningProcesses = new HashMap<ProcessLocation, List<String>>();

	public void addOldRunningProcess(ProcessIdLocationPair processLocation) {
		addRunningProcess(processLocation, oldRunningProcesses);
	}

	public void addNewRunningProcess(ProcessIdLocationPair processLocation) {
		addRunningProcess(processLocation, newRunningProcesses);
	}

	public void removeRunningProcess(String processId) {
		removeProcessId(processId, newRunningProcesses);
		removeProcessId(processId, oldRunningProcesses);
	}

	/**
	 * A Rolling Update is regarded as HA broken if processes are spread over more than one location, but the new
	 * running processes (unless there is exactly one) are all in a single location.
	 * 
	 * @return true - Rolling Update is regarded as HA broken.<br>
	 *         false - Rolling Update is regarded as HA NOT broken.
	 */
	public boolean isHABroken() {
		// With only one distinct location overall, nothing can be concentrated, so HA is never
		// reported broken.
		if (!isMultiAZEnvironment()) {
			return false;
		}

		// A single new process can only ever sit in one location, so it does not count as broken.
		if (getNewRunningProcessCount() == 1) {
			return false;
		}

		// Keys stay in the map after their lists are emptied, so new {A:[n1,n2], B:[]} has size 2
		// and is not reported broken.
		if (newRunningProcesses.size() == 1) {
			return true;
		}
		return false;
	}

	private boolean isMultiAZEnvironment() {
		// The union of both key sets counts each location once, even if it appears in both maps or
		// its lists are now empty.
		Set<ProcessLocation> availabilityZones = new HashSet<ProcessLocation>();
		availabilityZones.addAll(oldRunningProcesses.keySet());
		availabilityZones.addAll(newRunningProcesses.keySet());
		return availabilityZones.size() > 1;
	}

	private void addRunningProcess(ProcessIdLocationPair processIdLocationPair,
			Map<ProcessLocation, List<String>> processMap) {
		ProcessLocation processLocation = processIdLocationPair.getLocation();
		// This changes the caller's location object in place, not a copy.
		if (processLocation.getAvailabilityZone() == null) {
			processLocation.setAvailabilityZone(EMPTY_AZ);
		}
		if (processLocation.getResourceZone() == null) {
			processLocation.setResourceZone(EMPTY_RZ);
		}
		if (!processMap.containsKey(processLocation)) {
			processMap.put(processLocation, new ArrayList<String>());
		}
		// IDs are appended without a duplicate check, so the same ID added twice is stored twice.
		processMap.get(processLocation).add(processIdLocationPair.getProcessId());
	}

	/**
	 * Get the Id of one running old process to stop.
	 * 
	 * @return
	 */
	public String getOldProcessIdToStop() {
		// Example: old {A:[p1], B:[p2,p3]} and new {A:[n1,n2]} give counts A=3 and B=2, so B is
		// chosen and p2 is returned.
		ProcessLocation availabilityZoneWithMinProcessCount = getAvailabilityZoneWithMinProcessCount();

		List<String> oldRunningProcessesForAz = oldRunningProcesses.get(availabilityZoneWithMinProcessCount);
		// When no old processes remain, no location is found and the lookup yields null.
		if (oldRunningProcessesForAz == null) {
			return null;
		}

		// The ID is taken out of the list, so later calls never return it again.
		return oldRunningProcessesForAz.remove(0);
	}

	/**
	 * Check if there are any old running processes.
	 * 
	 * @return true - there are still old running processes.<br>
	 *         false - there are no old running processes left.
	 */
	public boolean hasMoreProcessesToStop() {
		return getOldRunningProcessCount() != 0;
	}

	/**
	 * Get the Id of a new running process to stop.
	 * 
	 * @return
	 */
	public String getNewProcessIdToStop() {
		int max = Integer.MIN_VALUE;
		ProcessLocation maxPorcessLocation = null;
		for (ProcessLocation availabilityZone : newRunningProcesses.keySet()) {
			int currentProcessCount = newRunningProcesses.get(availabilityZone).size();
			// The strict comparison keeps the first location met on ties, and HashMap iteration
			// order is unspecified.
			if (max < currentProcessCount) {
				max = currentProcessCount;
				maxPorcessLocation = availabilityZone;
			}
		}
		List<String> processes = newRunningProcesses.get(maxPorcessLocation);

		// Returns null when there are no new locations or the largest list is empty.
		return null != processes && !processes.isEmpty() ? newRunningProcesses.get(maxPorcessLocation).remove(0) : null;
	}

	ProcessLocation getAvailabilityZoneWithMinProcessCount() {
		Map<ProcessLocation, Integer> processCountPerAvailabilityZone = buildProcessPerAZMap();

		int min = Integer.MAX_VALUE;
		ProcessLocation availabilityZoneWithMinProcessCount = null;
		for (ProcessLocation availabilityZone : processCountPerAvailabilityZone.keySet()) {
			Integer processCount = processCountPerAvailabilityZone.get(availabilityZone);
			if (processCount < min) {
				min = processCount;
				availabilityZoneWithMinProcessCount = availabilityZone;
			}
		}
		return availabilityZoneWithMinProcessCount;
	}

	int getOldRunningProcessCount() {
		return getProcessCount(oldRunningProcesses);
	}

	int getNewRunningProcessCount() {
		return getProcessCount(newRunningProcesses);
	}

	private int getProcessCount(Map<ProcessLocation, List<String>> processMap) {
		int cnt = 0;
		for (ProcessLocation key : processMap.keySet()) {
			List<String> processes = processMap.get(key);
			cnt += processes.size();
		}
		return cnt;

	}

	private void removeProcessId(String processId, Map<ProcessLocation, List<String>> processMap) {
		for (List<String> processes : processMap.values()) {
			// Only the first occurrence in each list is removed, and the location keys remain.
			processes.remove(processId);
		}
	}

	Map<ProcessLocation, Integer> buildProcessPerAZMap() {
		Map<ProcessLocation, Integer> processCountPerAvailabilityZone = new HashMap<ProcessLocation, Integer>();
		for (ProcessLocation processIdLocation : oldRunningProcesses.keySet()) {
			Integer processCount = oldRunningProcesses.get(processIdLocation).size();
			// Only locations that still hold old processes get an entry, so new processes in other
			// locations are never counted.
			if (processCount > 0) {
				processCountPerAvailabilityZone.put(processIdLocation, processCount);
			}
		}
		for (ProcessLocation processIdLocation : newRunningProcesses.keySet()) {
			Integer processCount = processCountPerAvailabilityZone.get(processIdLocation);
			if (processCount != null) {
				processCount += newRunningProcesses.get(processIdLocation).size();
				processCountPerAvailabilityZone.put(processIdLocation, processCount);
			}
		}
		return processCountPerAvailabilityZone;
	}
}
