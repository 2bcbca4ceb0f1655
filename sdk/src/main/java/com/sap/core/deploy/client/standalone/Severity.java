/*
 * Severity levels whose toString gives the lowercase label, so WARNING prints as "warning".
 */
package com.sap.core.deploy.client.standalone;

@SuppressWarnings("all")
public enum Severity
{
	ERROR("error"), INFO("info"), WARNING("warning"), DEBUG("debug");
	private String name;

	@Override
	public String toString()
	{
		return name;
	}

	Severity(String name)
	{
		this.name = name;
	}
}
