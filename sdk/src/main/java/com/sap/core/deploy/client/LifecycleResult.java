/*
 * Result of a lifecycle operation such as start, stop, enable, disable or restart. Every
 * constructor delegates to Result, and the load-balancer status and the maintenance and downtime
 * application names stay null until their setters are called.
 */
package com.sap.core.deploy.client;

import com.sap.core.deploy.commons.status.LBStatus;

public class LifecycleResult extends Result {

    private LBStatus lbStatus;
    private String maintenanceApplication;
    private String downtimeApplication;

	public LifecycleResult(int code, Status status, String message, String stackTrace) {
		super(code, status, message, stackTrace);
	}

	public LifecycleResult(int code, Status status) {
		super(code, status);
	}

	public LifecycleResult(int code, String message) {
		super(code, message);
	}

	public LifecycleResult(int code, String message, String stackTrace) {
		super(code, message, stackTrace);
	}

	public LifecycleResult(Throwable t) {
		super(t);
	}

    /**
     * Copies code, status, message and stack trace from another result; the three extra fields of
     * this class are not carried over and start as null.
     */
    public LifecycleResult(Result result) {
        super(result);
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

}
