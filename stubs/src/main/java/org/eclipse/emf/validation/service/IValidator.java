/*
 * Stand-in for the EMF Validation framework (org.eclipse.emf.validation, not on Maven Central):
 * only the members the destination editors call, written from their calls.
 */
package org.eclipse.emf.validation.service;

import org.eclipse.core.runtime.IStatus;

/**
 * Runs the constraints bound to the client contexts that select an object.
 */
public interface IValidator<T> {

	IStatus validate(T object);

	/**
	 * With true the statuses of passed constraints are part of the result too.
	 */
	void setReportSuccesses(boolean reportSuccesses);
}
