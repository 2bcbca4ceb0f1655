package com.sap.core.connectivity.destinations.validation.violations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Set containing Violations found by performing Destination validation.<br>
 * Maintains a separate collections for Violations of different Severity
 * and ignores duplicates.<br>
 * Supports retrieval, addition of Violations either one by one or in sets.
 * Can be identified if contains Violations using {@code hasErrors()} and 
 * {@code hasWarnings()} methods. <br>
 * 
 * <br>Sample usage:<br>
 * {@code new ViolationSet().addSet(variousViolationSets); }
 */
public class ViolationSet {
	
	private Set<Violation> warnings;
	private Set<Violation> errors;
	

	/**
	 * Creates an empty ViolationSet that maintains two separate collections
	 * for Violations of each Severity {@link com.sap.core.connectivity.destinations.validation.violations.Severity}.
	 */
	public ViolationSet() {
		// LinkedHashSets keep Violations in first-added order; duplicates are dropped only by
		// object identity, since Violation defines no equals.
		warnings = new LinkedHashSet<Violation>();
		errors = new LinkedHashSet<Violation>();
	}

	/**
	 * Determines the {@code Severity} of a passed {@code Violation} and adds it
	 * to the corresponding collection. Doesn't overwrite previously added Violations.
	 * 
	 * @param violation Violation to be added
	 */
	public void add(Violation violation) {

		// A null violation or a null severity throws NullPointerException here, and nothing is
		// added.
		switch (violation.getSeverity()) {
		
		case ERROR:
			errors.add(violation);
			break;

		case WARNING:
			warnings.add(violation);
			break;
		}
	}
	
	/**
	 * Returns collection of previously added Violations with Severity ERROR.
	 * 
	 * @return Errors Set
	 */
	public Set<Violation> getErrors() {
		// Returns the live internal set, so changes made through it alter this ViolationSet and
		// what hasErrors reports.
		return errors;
	}
	
	/**
	 * Returns List of just {@code ViolationType}s of Violations with
	 * Severity ERROR.
	 * <br>
	 * @return error ViolationTypes
	 */
	public List<ViolationType> getErrorViolationTypes() {
		return extractViolationTypes(errors);
	}
	
	/**
	 * Returns list of just {@code ViolationType}s of Violations with
	 * Severity WARNING.
	 * 
	 * @return ViolationTypes
	 */
	public List<ViolationType> getWarningViolationTypes() {
		return extractViolationTypes(warnings);
	}
	
	/**
	 * Returns collection of previously added Violations with Severity WARNING.
	 * 
	 * @return Warnings Set
	 */
	public Set<Violation> getWarnings() {
		// Live internal set, as with getErrors.
		return warnings;
	}

	/**
	 * Adds all collections from another ViolationSet
	 * passed by parameter to this ViolationSet
	 * 
	 * @param set another set to collect all from
	 */
	public void addSet(ViolationSet set) {
		// Passing null throws NullPointerException; Violations already present by identity are not
		// added again.
		errors.addAll(set.getErrors());
		warnings.addAll(set.getWarnings());
	}

	/**
	 * Checks if this Violation Set contains any Violations with Severity
	 * ERROR at this point
	 * 
	 * @return true if errors collection is not empty
	 */
	public boolean hasErrors() {
		return !(errors.isEmpty());

	}

	/**
	 * Checks if this Violation Set contains any Violations with Severity
	 * WARNING at this point
	 * 
	 * @return true if warnings collection is not empty
	 */
	public boolean hasWarnings() {
		return !(warnings.isEmpty());

	}
	
	/**
	 * Return a Set containing all previously added Violations
	 * made up out of all collections
	 * 
	 * @return a Set of all previously added Violations
	 */
	public Set<Violation> getAll() {
		// A HashSet loses the insertion order kept by errors and warnings; use those getters when
		// order matters.
		Set<Violation> allViolations = new HashSet<Violation>();
		allViolations.addAll(getErrors());
		allViolations.addAll(getWarnings());
		return allViolations;

	}
	
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("Errors: ").append(Arrays.toString(errors.toArray()));
		result.append("\n");
		result.append("Warnings: ").append(Arrays.toString(warnings.toArray()));
		return result.toString();
	}


	private List<ViolationType> extractViolationTypes(Set<Violation> violations) {
		// One entry per Violation in insertion order, so a type reported twice appears twice.
		List<ViolationType> result = new ArrayList<ViolationType>();
		for (Violation singleViolation : violations) {
			result.add(singleViolation.getType());
		}
		return result;
	}

}
