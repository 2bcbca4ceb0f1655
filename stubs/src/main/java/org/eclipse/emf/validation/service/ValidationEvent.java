/*
 * Stand-in for the EMF Validation framework (org.eclipse.emf.validation, not on Maven Central):
 * only the members the destination editors call, written from their calls.
 */
package org.eclipse.emf.validation.service;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.validation.model.EvaluationMode;
import org.eclipse.emf.validation.model.IConstraintStatus;

/**
 * One validation: its mode, the client contexts whose constraints ran, what was validated
 * (objects in batch mode, notifications in live mode) and the status of every constraint run.
 */
public class ValidationEvent {

	private final EvaluationMode<?> mode;
	private final Set<String> clientContextIds;
	private final Collection<?> validationTargets;
	private final List<IConstraintStatus> validationResults;

	public ValidationEvent(EvaluationMode<?> mode, Set<String> clientContextIds, Collection<?> validationTargets,
			List<IConstraintStatus> validationResults) {
		this.mode = mode;
		this.clientContextIds = clientContextIds;
		this.validationTargets = validationTargets;
		this.validationResults = validationResults;
	}

	public EvaluationMode<?> getEvaluationMode() {
		return mode;
	}

	public Set<String> getClientContextIds() {
		return clientContextIds;
	}

	public Collection<?> getValidationTargets() {
		return validationTargets;
	}

	public List<IConstraintStatus> getValidationResults() {
		return validationResults;
	}
}
