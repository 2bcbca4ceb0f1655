/*
 * Stand-in for the EMF Validation framework (org.eclipse.emf.validation, not on Maven Central):
 * only the members the destination editors call, written from their calls.
 */
package org.eclipse.emf.validation.model;

import java.util.Collections;
import java.util.Set;

import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EObject;

/**
 * The status of one constraint on one target.
 */
public class ConstraintStatus extends Status implements IConstraintStatus {

	private final IModelConstraint constraint;
	private final EObject target;

	public ConstraintStatus(IModelConstraint constraint, EObject target, int severity, String pluginId, int code,
			String message) {
		super(severity, pluginId, code, message, null);
		this.constraint = constraint;
		this.target = target;
	}

	@Override
	public IModelConstraint getConstraint() {
		return constraint;
	}

	@Override
	public EObject getTarget() {
		return target;
	}

	@Override
	public Set<EObject> getResultLocus() {
		return Collections.singleton(target);
	}
}
