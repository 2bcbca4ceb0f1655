package com.sap.core.admin.server.password.cmd.client;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of an operation of the LM Orchestrator, read from the JSON body of its response. The
 * code is set by the client, not taken from the body.
 */
public class OrchestratorResult {

	private int code;

	private String message;

	private String stackTrace;

	private List<Password> passwords = new ArrayList<Password>();

	public OrchestratorResult() {
	}

	public OrchestratorResult(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public String getStackTrace() {
		return stackTrace;
	}

	public List<Password> getPasswords() {
		return passwords;
	}
}
