package com.sap.core.deploy.client.pojo;

/**
 * The body of an action request: the actions to run, such as "start" or "stop".
 */
public class ActionResource {
	String[] actions;

	public void setActions(String[] actions) {
		this.actions = actions;
	}
}
