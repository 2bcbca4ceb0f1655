package com.sap.core.connectivity.destinations.validation.violations;

/**
 * Representation of found Violation.
 * Contains violation type and it's Severity.
 * Contains information message for easier debugging.
 */
public class Violation {
	/**
	 * No equals or hashCode is defined, so two Violations with the same type, message and severity
	 * count as distinct elements in a set.
	 */
	private ViolationType type;
	private String message;
	private Severity severity;


	/**
	 * Constructs Violation object with passed type, message and Severity.
	 * 
	 * @param type type of violation
	 * @param message information message for easier debugging
	 * @param severity {@link com.sap.core.connectivity.destinations.validation.violations.Severity}
	 *
	 */
	public Violation(ViolationType type, String message, Severity severity) {
		// Arguments are stored as given; null is accepted here, but a null severity makes
		// ViolationSet.add throw.
		this.type = type;
		this.message = message;
		this.severity = severity;
	}

	/**
	 * Returns type of violation
	 * 
	 * @return type of violation
	 */
	public ViolationType getType() {
		return type;
	}
	
	/**
	 * Returns message describing violation
	 * 
	 * @return violation message
	 */
	public String getMessage() {
		return message;
	}
	
	/**
	 * Returns severity of Violation
	 * 
	 * @return severity of Violation 
	 * @see Severity
	 */
	public Severity getSeverity() {
		return severity;
	}
	
	/**
	 * @return string representation of violation
	 */
	@Override
	public String toString() {
		StringBuilder string = new StringBuilder();
		string.append("Violation: [").append(type).append(" | ").append(message).append(" | ").append(severity).append("]");
		return string.toString();
	}

}
