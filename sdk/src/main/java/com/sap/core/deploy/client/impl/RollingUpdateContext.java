package com.sap.core.deploy.client.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * Class which encapsulates information about rolling update status and handles
 * it.
 * 
 */
public class RollingUpdateContext {

	/**
	 * These placeholders are written into locations whose zones are null, so every location has
	 * non-null zones before it is used as a map key.
	 */
	private static final String EMPTY_AZ = "";
	private static final String EMPTY_RZ = "";

	/**
	 * Map with all old processes running. AvailabilityZone is the key, and
	 * The List with process ids for specific AZ is the map value.
	 */
	private Map<ProcessLocation, List<String>> oldRunningProcesses = new HashMap<ProcessLocation, List<String>>();

	/**
	 * Map with all new processes running. AvailabilityZone is the key, and
	 * The List with process ids for specific AZ is the map value.
	 */
	private Map<ProcessLocation, List<String>> newRunningProcesses = new HashMap<ProcessLocation, List<String>>();

	/**
	 * Adds old running process to the context.
	 * 
	 * @param processLocation
	 *            - ProcessIdLocationPair object with process id and
	 *            availability zone where process is running.
	 */
	public void addOldRunningProcess(ProcessIdLocationPair processLocation) {
		addRunningProcess(processLocation, oldRunningProcesses);
	}

	/**
	 * Adds new running process to the context.
	 * 
	 * @param processLocation
	 *            - ProcessIdLocationPair object with process id and
	 *            availability zone where process is running.
	 */
	public void addNewRunningProcess(ProcessIdLocationPair processLocation) {
		addRunningProcess(processLocation, newRunningProcesses);
	}

	/**
	 * Removes processId.
	 * 
	 * @param processId
	 *            - process ID, which will be removed.
	 */
	public void removeRunningProcess(String processId) {
		removeProcessId(processId, newRunningProcesses);
		removeProcessId(processId, oldRunningProcesses);
	}

	/**
	 * Return if due to last performed operation, High Availability is broken.
	 * True if one AZ is completely in failure.
	 * False if there is exactly 1 new process running or its not multi A-Z
	 * environment.
	 * 
	 * @return - true if HA is broken, otherwise false.
	 */
	public boolean isHABroken() {
		if (!isMultiAZEnvironment()) {
			return false;
		}
		if (getNewRunningProcessCount() == 1) {
			return false;
		}
		// Locations are never removed from the map, even when their lists become empty, so only
		// locations which still have new processes are counted. For example, with old processes
		// in two zones, two new processes that are all in zone a count as broken, and exactly one
		// new process does not.
		int zonesWithNewProcesses = 0;
		for (List<String> processes : newRunningProcesses.values()) {
			if (!processes.isEmpty()) {
				zonesWithNewProcesses++;
			}
		}
		if (zonesWithNewProcesses == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true if is it is Multi AZ environment otherwise false. Multi AZ
	 * environment is one where at least two different AZ are running.
	 * 
	 * @return - true if its multiAZ environment, otherwise false.
	 */
	private boolean isMultiAZEnvironment() {
		// Zones whose process lists have been emptied still count here.
		Set<ProcessLocation> availabilityZones = new HashSet<ProcessLocation>();
		availabilityZones.addAll(oldRunningProcesses.keySet());
		availabilityZones.addAll(newRunningProcesses.keySet());
		if (availabilityZones.size() > 1) {
			return true;
		}
		return false;
	}

	private void addRunningProcess(ProcessIdLocationPair processIdLocationPair,
			Map<ProcessLocation, List<String>> processMap) {
		ProcessLocation processLocation = processIdLocationPair.getLocation();
		// The caller's ProcessLocation object is changed in place, before it is looked up as a
		// key.
		if (processLocation.getAvailabilityZone() == null) {
			processLocation.setAvailabilityZone(EMPTY_AZ);
		}
		if (processLocation.getResourceZone() == null) {
			processLocation.setResourceZone(EMPTY_RZ);
		}
		if (!processMap.containsKey(processLocation)) {
			processMap.put(processLocation, new ArrayList<String>());
		}
		// A process ID added twice is stored twice. removeProcessId removes only one copy per
		// list.
		processMap.get(processLocation).add(processIdLocationPair.getProcessId());
	}

	/**
	 * Gets first old process from AZ with lowest running process count and
	 * removes it from there.
	 * 
	 * @return - process id, null if the is no process to return.
	 */
	public String getOldProcessIdToStop() {
		// The returned location always has at least one old process, because buildProcessPerAZMap
		// skips empty zones. So remove(0) cannot fail, and null is returned only when no old
		// process is left.
		ProcessLocation availabilityZoneWithMinProcessCount = getAvailabilityZoneWithMinProcessCount();
		List<String> oldRunningProcessesForAz = oldRunningProcesses.get(availabilityZoneWithMinProcessCount);
		if (oldRunningProcessesForAz == null) {
			return null;
		}
		return oldRunningProcessesForAz.remove(0);
	}

	/**
	 * Return if old running processes list is empty, or not.
	 * 
	 * @return - true if list is not empty, otherwise false.
	 */
	public boolean hasMoreProcessesToStop() {
		if (getOldRunningProcessCount() != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Gets a new process from the location with the most new processes and
	 * removes it from new running processes.
	 * 
	 * @return - process id, null if there is no location.
	 */
	public String getNewProcessIdToStop() {
		int max = 0;
		ProcessLocation maxPorcessLocation = null;

		// On equal counts the first location in HashMap iteration order wins, and that order is
		// unspecified.
		for (ProcessLocation location : newRunningProcesses.keySet()) {
			int currentProcessCount = newRunningProcesses.get(location).size();
			if (max < currentProcessCount) {
				max = currentProcessCount;
				maxPorcessLocation = location;
			}
		}
		List<String> processes = newRunningProcesses.get(maxPorcessLocation);
		// Returns null when no location has a new process.
		return (processes != null) ? newRunningProcesses.get(maxPorcessLocation).remove(0) : null;
	}

	/**
	 * Gets the AvailabilityZone with the lowest number of running processes
	 * among those which still have old processes.
	 * 
	 * @return - Availability zone with minimum of process instances.
	 */
	ProcessLocation getAvailabilityZoneWithMinProcessCount() {

		Map<ProcessLocation, Integer> processCountPerAvailabilityZone = buildProcessPerAZMap();
		int min = Integer.MAX_VALUE;
		ProcessLocation availabilityZoneWithMinProcessCount = null;
		for (ProcessLocation availabilityZone : processCountPerAvailabilityZone.keySet()) {
			Integer processCount = processCountPerAvailabilityZone.get(availabilityZone);
			// The comparison is strict, so on equal totals the first zone in HashMap iteration
			// order wins.
			if (processCount < min) {
				min = processCount;
				availabilityZoneWithMinProcessCount = availabilityZone;
			}
		}
		return availabilityZoneWithMinProcessCount;

	}

	/**
	 * Gets the number of old processes which are running in all Availability
	 * zones.
	 * 
	 * @return - number of all old processes running.
	 */
	int getOldRunningProcessCount() {
		return getProcessCount(oldRunningProcesses);
	}

	/**
	 * Gets the number of new processes which are running in all Availability
	 * zones.
	 * 
	 * @return - number of all new processes running.
	 */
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
			// List.remove(Object) drops only the first equal entry in each list. The map keys stay
			// in place.
			processes.remove(processId);
		}
	}

	/**
	 * Creates a process location map with AZ as key and the number of old and
	 * new processes as value, for each AZ which still has old processes.
	 * 
	 * @return - Map with availabilityZones as key and number for running
	 *         processes as value.
	 */
	Map<ProcessLocation, Integer> buildProcessPerAZMap() {
		// Example: zone a has 1 old and 2 new processes, giving 3. Zone b has 2 old and 0 new,
		// giving 2. Zone c has 0 old, so it is left out. The minimum is therefore zone b.
		Map<ProcessLocation, Integer> processCountPerAvailabilityZone = new HashMap<ProcessLocation, Integer>();

		for (ProcessLocation processIdLocation : oldRunningProcesses.keySet()) {
			Integer processCount = oldRunningProcesses.get(processIdLocation).size();
			if (processCount > 0) {
				processCountPerAvailabilityZone.put(processIdLocation, processCount);
			}
		}
		for (ProcessLocation processIdLocation : newRunningProcesses.keySet()) {
			Integer processCount = processCountPerAvailabilityZone.get(processIdLocation);
			// New processes in zones without old processes are not counted.
			if (processCount != null) {
				processCount = processCount + newRunningProcesses.get(processIdLocation).size();
				processCountPerAvailabilityZone.put(processIdLocation, processCount);
			}
		}
		return processCountPerAvailabilityZone;

	}

}
