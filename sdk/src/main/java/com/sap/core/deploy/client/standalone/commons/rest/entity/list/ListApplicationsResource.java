/*
 * Pairs one application's list entity with its metadata; the constructor sets both, and nothing in
 * the class changes or exposes them afterward.
 */
package com.sap.core.deploy.client.standalone.commons.rest.entity.list;

import com.sap.core.deploy.client.standalone.commons.rest.entity.response.Metadata;

/**
 * Application entity with metadata, used for list API.
 */
public class ListApplicationsResource {

	private Metadata metadata;
	private ListApplicationsEntity entity;

	/**
	 * Neither argument is checked, so a null is kept as given.
	 */
	public ListApplicationsResource(Metadata metadata, ListApplicationsEntity entity) {
		this.metadata = metadata;
		this.entity = entity;
	}

}
