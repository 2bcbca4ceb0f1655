/*
 * Read-only holder for a status text, a stack trace and a DeployOperation; nothing in the class
 * assigns the fields, and toString prints all three, showing null for unset ones.
 */
package com.sap.core.deploy.client.standalone.utils;

public class StatusResponse {

	private String text;
	private String stack_trace;
	private DeployOperation deployOperation;


	public String getStacktrace() {
		return stack_trace;
	}

	public String getText() {
		return text;
	}

	public DeployOperation getDeployOperation() {
		return deployOperation;
	}

	@Override
	public String toString() {
		return new StringBuilder()
		.append("text: [").append(text).append("]\n")
		.append("stack trace: [").append(stack_trace).append("]\n")
		.append(deployOperation).toString();
	}

}
