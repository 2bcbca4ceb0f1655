/*
 * Schema with an ID and root URLs; getRootURLs returns a copy.
 */
package com.sap.core.persistence.commands.entities;

public class HanaXSPackage extends Schema{

	private String id;
	private String[] rootURLs;

	public String getId() {
		return id;
	}

	public String[] getRootURLs() {
		return rootURLs.clone();
	}
}
