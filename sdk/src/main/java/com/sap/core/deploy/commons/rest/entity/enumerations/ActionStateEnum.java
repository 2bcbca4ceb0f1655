/*
 * Maps action constants to their hyphenated text, readable through getAction or the public action
 * field.
 */
package com.sap.core.deploy.commons.rest.entity.enumerations;

public enum ActionStateEnum {

	HOT_RESTART("hot-restart");

	public String action;

	private ActionStateEnum(String eventAction) {
		this.action = eventAction;
	}

	public String getAction() {
		return this.action;
	}
}
