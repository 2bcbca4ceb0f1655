/*
 * Log severity levels whose toString gives the lower-case name, for example WARNING prints
 * "warning".
 */
package com.sap.core.deploy.client;

public enum Severity
{
	ERROR("error"),  
	INFO("info"),  
	WARNING("warning"),  
	DEBUG("debug");  

	private String name;

	@Override
	public String toString()
	{
		return name;
	}

	private Severity(String name)
	{
		this.name = name;
	}
}
