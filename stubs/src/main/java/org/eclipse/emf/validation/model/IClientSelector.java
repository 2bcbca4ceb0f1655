/*
 * Stand-in for the EMF Validation framework (org.eclipse.emf.validation, not on Maven Central):
 * only the members the destination editors call, written from their calls.
 */
package org.eclipse.emf.validation.model;

/**
 * Chooses the objects that belong to a client context declared in
 * org.eclipse.emf.validation.constraintBindings.
 */
public interface IClientSelector {

	boolean selects(Object object);
}
