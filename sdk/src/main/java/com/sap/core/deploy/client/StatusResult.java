/*
 * Result of a status query. Besides code, status and message it carries the application's URL, its
 * URLs and aliases, and, once set after construction, the load-balancer status, the maintenance
 * and downtime application names, the per-process resources and deploy runtime metadata.
 * Constructors without URL parameters leave url, urls and aliases null.
 */
package com.sap.core.deploy.client;

import com.sap.core.deploy.commons.ApplicationProcessResource;
import com.sap.core.deploy.commons.status.LBStatus;

import java.util.Arrays;
import java.util.Map;

public class StatusResult extends Result {

	/**
	 * Codes specific to status queries; they share the values 4 and 5 with
	 * Result.RESULT_START_ERROR and RESULT_STOP_ERROR, so a code has to be read together with the
	 * type of result that carries it.
	 */
	public static final int RESULT_NOT_FOUND = 4;
	public static final int RESULT_FORBIDDEN = 5;

    private final String url;
    private LBStatus lbStatus;
    private String maintenanceApplication;
    private String downtimeApplication;
    private final String[] urls;
    private final String[] aliases;

    private ApplicationProcessResource[] applicationProcesses;

	private Map<String, String> deployRuntime;

	public StatusResult(int code, Status status, String message, String stackTrace, String url,
			String[] urls, String[] aliases) {

		super(code, status, message, stackTrace);
		this.url = url;

		// The arrays are kept as passed; getUrls and getAliases hand out copies, or null when none
		// was given.
		this.urls = urls;
		this.aliases = aliases;
	}

	public StatusResult(int code, Status status, String message, String stackTrace, String url,
			String[] urls, String[] aliases, Map<String, String> runtimeMetaData) {
	    // Sets the common fields first, then attaches the runtime metadata map, which
	    // setDeployRuntime can later replace.
	    this(code, status, message, stackTrace, url, urls, aliases);
	    this.deployRuntime = runtimeMetaData;
	}

	public StatusResult(int code, String message) {
		super(code, message);
		this.url = null;
		this.urls = null;
		this.aliases = null;
	}

    /**
     * Unlike the two-argument form, which records Status.UNKNOWN, this one keeps the given status.
     */
    public StatusResult(int code, Status status, String message) {
        super(code, status, message, null);
        this.url = null;
        this.urls = null;
        this.aliases = null;
    }

	public StatusResult(int code, String message, String stackTrace) {
		super(code, message, stackTrace);
		this.url = null;
		this.urls = null;
		this.aliases = null;
	}

	public StatusResult(Throwable t) {
		super(t);
		this.url = null;
		this.urls = null;
		this.aliases = null;
	}

	public String getUrl() {
		return url;
	}

	public String[] getUrls() {
        return (urls != null) ? Arrays.copyOf(urls, urls.length) : null;
	}

	public String[] getAliases() {
        return (aliases != null) ? Arrays.copyOf(aliases, aliases.length) : null;
	}

    /**
     * The process array is stored and returned as it is, without the copying applied to urls and
     * aliases.
     */
    public void setApplicationProcesses(ApplicationProcessResource[] applicationProcesses) {
        this.applicationProcesses = applicationProcesses;
    }

    public ApplicationProcessResource[] getApplicationProcesses() {
        return applicationProcesses;
    }

    @Override
    public String toString() {
        // Lists every field except deployRuntime; arrays are printed element by element through
        // Arrays.toString, which prints "null" for a missing array.
        return String.format("StatusResult [code=%d, status=%s, lbStatus=%s, message=%s, " +
                        "url=%s, urls=%s, aliases=%s, applicationProcesses=%s, " +
                        "maintenanceApplication=%s, downtimeApplication=%s]",
                code, status, lbStatus, message,url, Arrays.toString(urls), Arrays.toString(aliases),
                Arrays.toString(applicationProcesses),
                maintenanceApplication, downtimeApplication);
    }

    public LBStatus getLBStatus() {
        return lbStatus;
    }

    public void setLBStatus(LBStatus lbStatus) {
        this.lbStatus = lbStatus;
    }

    public String getMaintenanceApplication() { return maintenanceApplication; }

    public void setMaintenanceApplication(String maintenanceApplication) {
        this.maintenanceApplication = maintenanceApplication;
    }

    public String getDowntimeApplication() { return downtimeApplication; }

    public void setDowntimeApplication(String downtimeApplication) {
        this.downtimeApplication = downtimeApplication;
    }

	public Map<String, String> getDeployRuntime() {
		return deployRuntime;
	}

	public void setDeployRuntime(Map<String, String> deployRuntime) {
		this.deployRuntime = deployRuntime;
	}
}
