/*
 * Carries the name of a maintenance application and a direct access code, on top of what
 * ActionResource holds.
 */
package com.sap.core.deploy.client.pojo;

public class Maintenance extends ActionResource{
	String maintenance_application;
	/**
	 * This field is write-only: it has a setter and no getter, which is why the unused warning is
	 * suppressed.
	 */
	@SuppressWarnings("unused")
	String directAccessCode;
	
	public String getMaintenance_application() {
		return maintenance_application;
	}
	
	public void setMaintenance_application(String maintenance_application) {
		this.maintenance_application = maintenance_application;
	}
	
	public void setDirectAccessCode(String directAccessCode) {
		this.directAccessCode = directAccessCode;
	}
}
