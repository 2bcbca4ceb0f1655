/*
 * Stand-in for the EMF Validation framework (org.eclipse.emf.validation, not on Maven Central):
 * only the members the destination editors call, written from their calls.
 */
package org.eclipse.emf.validation.model;

import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EObject;

/**
 * The result of one constraint on one target.
 */
public interface IConstraintStatus extends IStatus {

	IModelConstraint getConstraint();

	EObject getTarget();

	/**
	 * The objects the result is about; at least the target.
	 */
	Set<EObject> getResultLocus();
}
