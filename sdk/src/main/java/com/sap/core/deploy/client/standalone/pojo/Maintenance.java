/*
 * Action resource carrying a maintenance application name, which can be read and written, and a
 * direct access code, which can only be set.
 */
package com.sap.core.deploy.client.standalone.pojo;

public class Maintenance extends ActionResource
{

	public String getMaintenance_application() {
		return maintenance_application;
	}

	public void setMaintenance_application(String maintenance_application) {
		this.maintenance_application = maintenance_application;
	}

	String maintenance_application;
	String directAccessCode;
	public void setDirectAccessCode(String directAccessCode) {
		this.directAccessCode = directAccessCode;
	}

}
