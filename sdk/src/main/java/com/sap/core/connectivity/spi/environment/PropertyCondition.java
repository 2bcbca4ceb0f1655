/*
 * Tells whether a condition holds and which properties it reads.
 */
package com.sap.core.connectivity.spi.environment;

import java.util.Set;

public interface PropertyCondition {
	public boolean isConditionSatisfied();

	public Set<String> getDependingProperties();
}
