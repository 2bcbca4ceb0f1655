package com.sap.core.deploy.commons.rest.entity.response;

/**
 * State metadata that also names the component it belongs to.
 */
public class StatusResponseMetadataWithComponent extends StatusResponseMetadata {

	private String component;

	public String getComponent() {
		return component;
	}
}
