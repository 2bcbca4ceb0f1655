/*
 * Carries the outcome of lifecycle operations such as start, stop, enable, disable, restart and
 * maintenance. Besides the code, status, message and stack trace kept by Result, it holds a
 * load-balancing status and the names of the maintenance and downtime applications. These stay
 * null until a setter fills them. Each constructor passes straight to the matching Result
 * constructor.
 */
package com.sap.core.deploy.client.standalone;

import com.sap.core.deploy.client.standalone.commons.status.LBStatus;

/**
 * Operations which do not produce result (other than code) should produce object of this class.
 */
public class LifecycleResult extends Result
{
	/* status of load balancing */
	private LBStatus lbStatus;
	private String maintenanceApplication;
	private String downtimeApplication;

	public LifecycleResult(int code, Status state, String message, String stackTrace)
	{
		super(code, state, message, stackTrace);
	}

	public LifecycleResult(int code, Status state)
	{
		super(code, state);
	}

	public LifecycleResult(int code, String message)
	{
		super(code, message);
	}

	public LifecycleResult(int code, String message, String stackTrace)
	{
		super(code, message, stackTrace);
	}

	public LifecycleResult(Throwable t)
	{
		super(t);
	}

	/**
	 * Copies only the code, status, message and stack trace of the given result, so the
	 * load-balancing status, application names and throwable all start out null.
	 */
	public LifecycleResult(Result result)
	{
		super(result);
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

}
