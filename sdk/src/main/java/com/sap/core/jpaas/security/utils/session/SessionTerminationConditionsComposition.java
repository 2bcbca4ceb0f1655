package com.sap.core.jpaas.security.utils.session;

/**
 * 
 * Represents composition of {@link SessionTerminationCondition}s.
 *
 */
public class SessionTerminationConditionsComposition implements SessionTerminationCondition {
	
	private SessionTerminationCondition[] sessionConditions;
	
	/**
	 * Creates a composition of session termination conditions.
	 * @param sessionConditions
	 */
	public SessionTerminationConditionsComposition(SessionTerminationCondition... sessionConditions) {
		this.sessionConditions = sessionConditions;
	}

	/**
	 * Logical AND that stops at the first unsatisfied condition. An empty composition is always
	 * satisfied.
	 */
	@Override
    public boolean isSatisfied() {
		
		for (SessionTerminationCondition sessionCondition:sessionConditions) {
			if (!sessionCondition.isSatisfied()) {
				return false;
			}
		}
		
		return true;
	}	

}
