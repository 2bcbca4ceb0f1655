/*
 * Stand-in for the EMF Validation framework (org.eclipse.emf.validation, not on Maven Central):
 * only the members the destination editors call, written from their calls.
 */
package org.eclipse.emf.validation.service;

/**
 * Told of every validation that ran constraints.
 */
public interface IValidationListener {

	void validationOccurred(ValidationEvent event);
}
