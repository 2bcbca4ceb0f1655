/*
 * Stand-in for the EMF Validation framework (org.eclipse.emf.validation, not on Maven Central):
 * only the members the destination editors call, written from their calls.
 */
package org.eclipse.emf.validation;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * What a constraint validates: the target object, and in live validation the changed feature.
 */
public interface IValidationContext {

	EObject getTarget();

	/**
	 * The feature whose change triggered a live validation; null in batch validation.
	 */
	EStructuralFeature getFeature();

	IStatus createSuccessStatus();

	/**
	 * A status of the constraint's severity and status code whose message is the constraint's
	 * message pattern with the arguments filled in.
	 */
	IStatus createFailureStatus(Object... messageArguments);
}
