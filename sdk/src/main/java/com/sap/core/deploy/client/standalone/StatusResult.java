/*
 * Result of status queries. On top of the Result fields it carries the application URL, the URL
 * list and the aliases, which are fixed at construction. It also has process details,
 * load-balancing status, maintenance and downtime application names and deploy runtime metadata,
 * which are set afterwards through setters. Constructors that take no URL arguments set all three
 * URL fields to null.
 */
package com.sap.core.deploy.client.standalone;

import com.sap.core.deploy.client.standalone.commons.ApplicationProcessResource;
import com.sap.core.deploy.client.standalone.commons.status.LBStatus;

import java.util.Arrays;
import java.util.Map;

/**
 * Result of status operations.
 */
public class StatusResult extends Result
{
	/**
	 * The target was not found.
	 */
	public static final int RESULT_NOT_FOUND = 4;

	/**
	 * Access to the target was forbidden.
	 */
	public static final int RESULT_FORBIDDEN = 5;

	private final String url;

	/*
	 * List of application URLs.
	 */
	private final String[] urls;

	/**
	 * Equivalent application URLs. Application URLs can be browsed through those aliases.
	 */
	private final String[] aliases;

	/*
	 * Status of application process instances.
	 */
	private ApplicationProcessResource[] applicationProcesses;

	/* status of load balancing */
	private LBStatus lbStatus;
	private String maintenanceApplication;
	private String downtimeApplication;
	private Map<String, String> deployRuntime;

	/**
	 * Keeps the given arrays as passed; only getUrls and getAliases hand out copies.
	 */
	public StatusResult(int code, Status state, String message, String stackTrace, String url, String[] urls,
						String[] aliases)
	{
		super(code, state, message, stackTrace);
		this.url = url;
		this.urls = urls;
		this.aliases = aliases;
	}

	/**
	 * Same as the seven-argument constructor, then keeps the given map as the deploy runtime
	 * metadata.
	 */
	public StatusResult(int code, Status state, String message, String stackTrace, String url, String[] urls,
						String[] aliases, Map<String, String> runtimeMetaData)
	{
		this(code, state, message, stackTrace, url, urls, aliases);
		deployRuntime = runtimeMetaData;
	}

	/**
	 * Gets status UNKNOWN from Result, so a null message becomes "UNKNOWN".
	 */
	public StatusResult(int code, String message)
	{
		super(code, message);
		url = null;
		urls = null;
		aliases = null;
	}

	/**
	 * With a null message the status name is used, e.g. STOPPED gives the message "STOPPED".
	 */
	public StatusResult(int code, Status state, String message)
	{
		super(code, state, message, null);
		url = null;
		urls = null;
		aliases = null;
	}

	public StatusResult(int code, String message, String stackTrace)
	{
		super(code, message, stackTrace);
		url = null;
		urls = null;
		aliases = null;
	}

	/**
	 * Error result from the exception, with code RESULT_ERROR and all URL fields null.
	 */
	public StatusResult(Throwable t)
	{
		super(t);
		url = null;
		urls = null;
		aliases = null;
	}

	public String getUrl()
	{
		return url;
	}

	/**
	 * Returns a copy of the array of urls.
	 */
	public String[] getUrls()
	{
		// Returns a fresh copy, so callers cannot change the stored list; null when no URLs were
		// given.
		return urls != null ? Arrays.copyOf(urls, urls.length) : null;
	}

	/**
	 * Returns a copy of the array of aliases.
	 * 
	 * @return array of aliases.
	 */
	public String[] getAliases()
	{
		return aliases != null ? Arrays.copyOf(aliases, aliases.length) : null;
	}

	public void setApplicationProcesses(ApplicationProcessResource[] applicationProcesses)
	{
		this.applicationProcesses = applicationProcesses;
	}

	/**
	 * Returns the stored array itself, unlike getUrls and getAliases.
	 */
	public ApplicationProcessResource[] getApplicationProcesses()
	{
		return applicationProcesses;
	}

	@Override
	public String toString()
	{
		// Lists every field except the deploy runtime map; Arrays.toString prints null arrays as
		// "null".
		return String
				.format(
						"StatusResult [code=%d, status=%s, lbStatus=%s, message=%s, url=%s, urls=%s, aliases=%s, applicationProcesses=%s, maintenanceApplication=%s, downtimeApplication=%s]",
						code, status, lbStatus, message, url, Arrays.toString(urls), Arrays.toString(aliases),
						Arrays.toString(applicationProcesses), maintenanceApplication, downtimeApplication);
	}

	public LBStatus getLBStatus()
	{
		return lbStatus;
	}

	public void setLBStatus(LBStatus lbStatus)
	{
		this.lbStatus = lbStatus;
	}

	public String getMaintenanceApplication()
	{
		return maintenanceApplication;
	}

	public void setMaintenanceApplication(String maintenanceApplication)
	{
		this.maintenanceApplication = maintenanceApplication;
	}

	public String getDowntimeApplication()
	{
		return downtimeApplication;
	}

	public void setDowntimeApplication(String downtimeApplication)
	{
		this.downtimeApplication = downtimeApplication;
	}

	public Map<String, String> getDeployRuntime()
	{
		return deployRuntime;
	}

	public void setDeployRuntime(Map<String, String> deployRuntime)
	{
		this.deployRuntime = deployRuntime;
	}

}
