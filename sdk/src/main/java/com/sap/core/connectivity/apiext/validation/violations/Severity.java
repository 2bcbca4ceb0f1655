package com.sap.core.connectivity.apiext.validation.violations;

/**
 * Classifies the relative degree of severity in a {@link Violation}. The levels include
 * <code>ERROR</code> and <code>WARNING</code>.
 */
public enum Severity {
	/**
	 * ViolationSet.add sorts violations only on these two levels; its switch has no default, so a
	 * new level would be silently dropped there.
	 */
	ERROR, WARNING;
}
