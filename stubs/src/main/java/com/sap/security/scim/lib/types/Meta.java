package com.sap.security.scim.lib.types;

import java.util.Date;

/**
 * Stand-in for the maker's SCIM client library (not published): the SCIM attribute meta.
 */
public class Meta {

	private Date created;
	private Date lastModified;
	private String location;
	private String version;

	public Date getCreated() {
		return created;
	}

	public Date getLastModified() {
		return lastModified;
	}

	public String getLocation() {
		return location;
	}

	public String getVersion() {
		return version;
	}
}
