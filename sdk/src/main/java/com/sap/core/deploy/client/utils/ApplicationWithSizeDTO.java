package com.sap.core.deploy.client.utils;

/**
 * An application as the deploy service lists it together with its size. The listed entries are
 * used as application names, so it prints as its name.
 */
public class ApplicationWithSizeDTO {
	private String name;

	@Override
	public String toString() {
		return name;
	}
}
