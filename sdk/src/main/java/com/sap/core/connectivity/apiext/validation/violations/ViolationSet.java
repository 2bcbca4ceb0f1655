/*
 * Collects violations into two insertion-ordered sets, one per severity, so callers can test for
 * errors or warnings and list their types. The factories and single adds go through add, which
 * picks the set by severity. addSet merges another set's collections directly. Duplicates are
 * dropped only for the identical instance.
 */
package com.sap.core.connectivity.apiext.validation.violations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A list of {@link Violation}s used to store the violations of a {@link ConnectivityConfiguration} during validation.
 */
public class ViolationSet {

	private Set<Violation> warnings;
	private Set<Violation> errors;

	public ViolationSet() {
		// LinkedHashSet keeps the order of adding, which getErrors, the type lists and toString
		// all show.
		this.warnings = new LinkedHashSet<>();
		this.errors = new LinkedHashSet<>();
	}

	/**
	 * @return a new set holding the given violations
	 */
	public static ViolationSet createViolationSet(Violation... violations) {
		ViolationSet set = new ViolationSet();
		// With no arguments this loop does nothing, and the result matches emptyViolationSet.
		for (Violation violation : violations) {
			set.add(violation);
		}
		return set;
	}

	/**
	 * @return a new set without violations
	 */
	public static ViolationSet emptyViolationSet() {
		return new ViolationSet();
	}

	/**
	 * @return a new set holding one violation
	 */
	public static ViolationSet singleton(ViolationType type, String message, Severity severity) {
		return createViolationSet(new Violation(type, message, severity));
	}

	public void add(Violation violation) {

		// A null severity makes this switch throw NullPointerException. Each non-null severity
		// lands in one of the two sets.
		switch (violation.getSeverity()) {
		case ERROR:
			this.errors.add(violation);
			break;
		case WARNING:
			this.warnings.add(violation);
			break;
		}
	}

	public Set<Violation> getErrors() {
		// This is the live internal set, so changes made through it alter this ViolationSet.
		return this.errors;
	}

	public List<ViolationType> getErrorViolationTypes() {
		return extractViolationTypes(this.errors);

	}

	public List<ViolationType> getWarningViolationTypes() {
		return extractViolationTypes(this.warnings);

	}

	public Set<Violation> getWarnings() {
		return this.warnings;
	}

	public void addSet(ViolationSet set) {
		// errors and warnings cannot duplicate!
		this.errors.addAll(set.getErrors());
		this.warnings.addAll(set.getWarnings());
	}

	public boolean hasErrors() {
		return !this.errors.isEmpty();
	}

	public boolean hasWarnings() {
		return !this.warnings.isEmpty();
	}

	public Set<Violation> getAll() {
		// A new HashSet is built, so insertion order is lost here and edits to the result leave
		// this object unchanged.
		Set<Violation> allViolations = new HashSet<>();
		allViolations.addAll(this.getErrors());
		allViolations.addAll(this.getWarnings());
		return allViolations;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();

		builder.append("Errors: ").append(Arrays.toString(this.errors.toArray())).append("\n");
		builder.append("Warnings: ").append(Arrays.toString(this.warnings.toArray()));

		return builder.toString();
	}

	private List<ViolationType> extractViolationTypes(Set<Violation> violations) {

		// Types may repeat. For example, two separate ERROR violations of one type put that type
		// in the list twice.
		List<ViolationType> result = new ArrayList<ViolationType>();
		for (Violation singleViolation : violations) {
			result.add(singleViolation.getType());
		}

		return result;
	}

}
