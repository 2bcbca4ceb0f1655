package com.sap.core.admin.server.domain.web.compute.entity.request;

import com.sap.core.admin.server.domain.web.compute.entity.Action;

import java.util.Map;

/**
 * An action ('verb') to perform on a virtual machine, with its metadata, e.g. the name of the image
 * that CREATE_IMAGE takes.
 */
public class ActionRequest {

	private Action action;

	private Map<String, String> metadata;

	public void setAction(Action action) {
		this.action = action;
	}

	public void setMetadata(Map<String, String> metadata) {
		this.metadata = metadata;
	}
}
