/*
 * Holds the data for one application as the list API returns it: name, GUID, URL, runtime, process
 * limits, runtime arguments, compute unit size and nested state, process, storage and binaries
 * objects. The class has only setters, so nothing in it reads the fields back. Each value is
 * filled in on its own through its setter, in any order.
 */
package com.sap.core.deploy.client.standalone.commons.rest.entity.list;

import com.sap.core.deploy.client.standalone.commons.rest.entity.Gzip;
import com.sap.core.deploy.client.standalone.commons.rest.entity.PermStorage;
import com.sap.core.deploy.client.standalone.commons.rest.entity.Processes;
import com.sap.core.deploy.client.standalone.commons.rest.entity.RuntimeArgument;
import com.sap.core.deploy.client.standalone.commons.rest.entity.State;
import com.sap.core.deploy.client.standalone.commons.rest.entity.request.BinariesRequest;

import java.util.List;

/**
 * Application entity, used for list API.
 */
public class ListApplicationsEntity {

	/**
	 * The String fields and the object fields below stay null until their setters are called.
	 */
	private String applicationName;
	private String applicationGuid;
	private String applicationUrl;
	private String runtimeName;
	private String runtimeVersion;
	/**
	 * minProcesses and maxProcesses start at 1, so an entity whose process setters are never
	 * called still carries 1 and 1 rather than 0.
	 */
	private int minProcesses = 1;
	private int maxProcesses = 1;
	/**
	 * The list reference is stored as passed, with no copy, so later changes to the caller's list
	 * show up here.
	 */
	private List<RuntimeArgument> runtimeArguments;
	private String computeUnitSize;

	private Gzip gzip;

	private PermStorage permStorage;

	private State state;
	private Processes processes;
	/**
	 * Binaries use the request-side BinariesRequest type.
	 */
	private BinariesRequest binaries;

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public void setApplicationGuid(String applicationGuid) {
		this.applicationGuid = applicationGuid;
	}

	public void setApplicationUrl(String applicationUrl) {
		this.applicationUrl = applicationUrl;
	}

	public void setRuntimeName(String runtimeName) {
		this.runtimeName = runtimeName;
	}

	public void setRuntimeVersion(String runtimeVersion) {
		this.runtimeVersion = runtimeVersion;
	}

	public void setMinProcesses(int minProcesses) {
		this.minProcesses = minProcesses;
	}

	public void setMaxProcesses(int maxProcesses) {
		this.maxProcesses = maxProcesses;
	}

	public void setRuntimeArguments(List<RuntimeArgument> runtimeArguments) {
		this.runtimeArguments = runtimeArguments;
	}

	public void setComputeUnitSize(String computeUnitSize) {
		this.computeUnitSize = computeUnitSize;
	}

	public void setGzip(Gzip gzip) {
		this.gzip = gzip;
	}

	public void setPermStorage(PermStorage permStorage) {
		this.permStorage = permStorage;
	}

	public void setState(State state) {
		this.state = state;
	}

	public void setProcesses(Processes processes) {
		this.processes = processes;
	}

	public void setBinaries(BinariesRequest binaries) {
		this.binaries = binaries;
	}

	/**
	 * accountName is an ordinary instance field like the ones above and stays null until
	 * setAccountName is called.
	 */
	private String accountName;

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

}
