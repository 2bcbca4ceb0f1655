/*
 * Holds a violation type, a message and a severity, set once in the constructor and exposed
 * through getters only. Equality is the inherited object identity, because equals and hashCode are
 * not overridden.
 */
package com.sap.core.utils.destinations.validation.violations;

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
        return type;
    }

    public String getMessage() {
        return message;
    }

    public Severity getSeverity() {
        return severity;
    }

    @Override
    public String toString() {
        // Output looks like Violation: [URL_MISSING | no URL given | ERROR]; a null field prints
        // as the text null.
        return (new StringBuilder("Violation: [")).append(type).append(" | ").append(message).append(" | ")
                .append(severity).append("]").toString();
    }

}
