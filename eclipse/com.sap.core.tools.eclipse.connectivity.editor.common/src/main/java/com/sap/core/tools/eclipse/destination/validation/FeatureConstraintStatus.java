/*
 * Wraps an EMF constraint status and attaches a feature ID, so callers can tell which feature of
 * the validated target a result concerns. Every IConstraintStatus query is forwarded unchanged to
 * the wrapped status; only getFeatureID is answered from this class's own field.
 */
package com.sap.core.tools.eclipse.destination.validation;

import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.validation.model.IConstraintStatus;
import org.eclipse.emf.validation.model.IModelConstraint;

public class FeatureConstraintStatus implements IConstraintStatus {

	/**
	 * The -1 initializer is always overwritten by the only constructor, so getFeatureID returns
	 * the ID passed at construction.
	 */
	private int featureID = -1;
	private IConstraintStatus wrappedStatus;

	/**
	 * Wraps an {@link IConstraintStatus} and adds a feature ID.
	 * 
	 * @param wrappedStatus
	 *            the status returned by EMF for a violated constraint
	 * @param featureID
	 *            the feature on which the violation occurred
	 */
	public FeatureConstraintStatus(IConstraintStatus wrappedStatus, int featureID) {
		// The wrapped status must not be null, because hashCode, equals and every delegate method
		// dereference it.
		this.wrappedStatus = wrappedStatus;
		this.featureID = featureID;
	}

	public int getFeatureID() {
		return this.featureID;
	}

	@Override
	public int hashCode() {
		return wrappedStatus.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// Another wrapper is unwrapped first, so equality ignores the feature ID and depends only
		// on the wrapped statuses; hashCode delegates the same way, keeping the two consistent.
		if (obj instanceof FeatureConstraintStatus) {
			obj = ((FeatureConstraintStatus) obj).wrappedStatus;
		}
		return wrappedStatus.equals(obj);
	}

	/*
	 * Delegate methods
	 */

	@Override
	public IStatus[] getChildren() {
		return wrappedStatus.getChildren();
	}

	@Override
	public int getCode() {
		return wrappedStatus.getCode();
	}

	@Override
	public Throwable getException() {
		return wrappedStatus.getException();
	}

	@Override
	public String getMessage() {
		return wrappedStatus.getMessage();
	}

	@Override
	public String getPlugin() {
		return wrappedStatus.getPlugin();
	}

	@Override
	public int getSeverity() {
		return wrappedStatus.getSeverity();
	}

	@Override
	public boolean isMultiStatus() {
		return wrappedStatus.isMultiStatus();
	}

	@Override
	public boolean isOK() {
		return wrappedStatus.isOK();
	}

	@Override
	public boolean matches(int severityMask) {
		return wrappedStatus.matches(severityMask);
	}

	@Override
	public String toString() {
		return wrappedStatus.toString();
	}

	@Override
	public final IModelConstraint getConstraint() {
		return wrappedStatus.getConstraint();
	}

	@Override
	public final EObject getTarget() {
		return wrappedStatus.getTarget();
	}

	@Override
	public final Set<EObject> getResultLocus() {
		return wrappedStatus.getResultLocus();
	}

}
