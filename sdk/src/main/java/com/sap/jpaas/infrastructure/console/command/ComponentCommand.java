package com.sap.jpaas.infrastructure.console.command;

import com.beust.jcommander.Parameter;
import com.sap.jpaas.infrastructure.console.validator.SACValidator;

/**
 * A remote command on an application of a subaccount, or on one of its components.
 */
public abstract class ComponentCommand<T> extends AccountCommand<T> {

	@Parameter(names = { "-b", "-application", "--application" }, description = "Name of the application you want to manage, configure, or deploy", validateWith = SACValidator.class)
	protected String application;

	@Parameter(names = { "-c", "-component", "--component" }, description = "Component", validateWith = SACValidator.class)
	protected String component = "web";

	public String getApplication() {
		return application;
	}

	public String getComponent() {
		return component;
	}
}
