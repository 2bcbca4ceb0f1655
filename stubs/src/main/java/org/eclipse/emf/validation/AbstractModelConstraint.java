/*
 * Stand-in for the EMF Validation framework (org.eclipse.emf.validation, not on Maven Central):
 * only the members the destination editors call, written from their calls.
 */
package org.eclipse.emf.validation;

import org.eclipse.core.runtime.IStatus;

/**
 * A constraint contributed to org.eclipse.emf.validation.constraintProviders with lang="Java".
 */
public abstract class AbstractModelConstraint {

	/**
	 * Validates the context's target; the result comes from the context's createSuccessStatus or
	 * createFailureStatus.
	 */
	public abstract IStatus validate(IValidationContext ctx);
}
