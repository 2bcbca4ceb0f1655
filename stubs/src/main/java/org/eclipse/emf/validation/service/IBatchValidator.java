/*
 * Stand-in for the EMF Validation framework (org.eclipse.emf.validation, not on Maven Central):
 * only the members the destination editors call, written from their calls.
 */
package org.eclipse.emf.validation.service;

import org.eclipse.emf.ecore.EObject;

/**
 * Validates an object and the objects it contains.
 */
public interface IBatchValidator extends IValidator<EObject> {

	/**
	 * With true the live constraints run as well as the batch ones.
	 */
	void setIncludeLiveConstraints(boolean includeLiveConstraints);
}
