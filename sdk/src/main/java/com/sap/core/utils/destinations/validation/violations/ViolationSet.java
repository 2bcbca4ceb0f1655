/*
 * Sorts validation violations into two insertion-ordered sets by severity, so callers can ask
 * whether any error or warning occurred and list their types. Violations come in one at a time
 * through add or in bulk through addSet. getErrors and getWarnings return the internal sets
 * themselves, so changes a caller makes to them change this object.
 */
package com.sap.core.utils.destinations.validation.violations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ViolationSet {

    private Set<Violation> warnings;
    private Set<Violation> errors;

    public ViolationSet() {
        // Insertion order is kept for toString and the type lists; because Violation compares by
        // identity, two equal-looking violations are both kept.
        warnings = new LinkedHashSet<Violation>();
        errors = new LinkedHashSet<Violation>();
    }

    public void add(Violation violation) {

        // A null violation or null severity throws NullPointerException here.
        switch (violation.getSeverity()) {

            case ERROR:
                errors.add(violation);
                break;
            case WARNING:
                warnings.add(violation);
                break;
            default:
                break;
        }

    }

    public Set<Violation> getErrors() {
        return errors;
    }

    public List<ViolationType> getErrorViolationTypes() {
        return extractViolationTypes(errors);
    }

    public List<ViolationType> getWarningViolationTypes() {
        return extractViolationTypes(warnings);
    }

    public Set<Violation> getWarnings() {
        return warnings;
    }

    public void addSet(ViolationSet set) {
        this.errors.addAll(set.getErrors());
        this.warnings.addAll(set.getWarnings());
    }

    public boolean hasErrors() {
        return !(errors.isEmpty());
    }

    public boolean hasWarnings() {
        return !(warnings.isEmpty());
    }

    public Set<Violation> getAll() {
        // A HashSet, so the merged result has no defined order, unlike the two source sets.
        Set<Violation> allViolations = new HashSet<>();
        allViolations.addAll(getErrors());
        allViolations.addAll(getWarnings());
        return allViolations;
    }

    @Override
    public String toString() {
        return (new StringBuilder("Errors: ")).append(Arrays.toString(errors.toArray())).append("\n")
                .append("Warnings: ").append(Arrays.toString(warnings.toArray())).toString();
    }

    /**
     * Types can repeat: two URL_MISSING violations yield URL_MISSING twice, in insertion order.
     */
    private List<ViolationType> extractViolationTypes(Set<Violation> violations) {
        List<ViolationType> result = new ArrayList<>();
        for (Violation singleViolation : violations) {
            result.add(singleViolation.getType());
        }
        return result;
    }
}
