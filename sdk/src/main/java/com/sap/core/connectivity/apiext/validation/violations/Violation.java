/*
 * Holds one validation finding made of a type, a message and a severity, which are set only in the
 * constructor and then read through getters. Without an equals override, two violations count as
 * equal only when they are the same instance.
 */
package com.sap.core.connectivity.apiext.validation.violations;

/**
 * A validation violation. See {@link ViolationType}
 */
public class Violation {

	private ViolationType type;
	private String message;
	private Severity severity;

	public Violation(ViolationType type, String message, Severity severity) {
		this.type = type;
		this.message = message;
		this.severity = severity;
	}

	public ViolationType getType() {
		return this.type;
	}

	public String getMessage() {
		return this.message;
	}

	public Severity getSeverity() {
		return this.severity;
	}

	@Override
	public String toString() {
		// Renders as Violation: [type | message | severity], with any null field printed as null.
		StringBuilder builder = new StringBuilder();

		builder.append("Violation: [");
		builder.append(this.type).append(" | ");
		builder.append(this.message).append(" | ");
		builder.append(this.severity).append("]");

		return builder.toString();
	}

}
