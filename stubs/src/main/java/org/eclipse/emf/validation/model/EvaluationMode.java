/*
 * Stand-in for the EMF Validation framework (org.eclipse.emf.validation, not on Maven Central):
 * only the members the destination editors call, written from their calls.
 */
package org.eclipse.emf.validation.model;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EObject;

/**
 * Batch validation checks objects on request; live validation checks a change as it happens.
 */
public final class EvaluationMode<T> {

	public static final EvaluationMode<EObject> BATCH = new EvaluationMode<EObject>("Batch"); //$NON-NLS-1$

	public static final EvaluationMode<Notification> LIVE = new EvaluationMode<Notification>("Live"); //$NON-NLS-1$

	private final String name;

	private EvaluationMode(String name) {
		this.name = name;
	}

	public boolean isLive() {
		return this == LIVE;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
