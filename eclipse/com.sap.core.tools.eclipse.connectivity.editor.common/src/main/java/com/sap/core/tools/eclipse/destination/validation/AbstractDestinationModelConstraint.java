package com.sap.core.tools.eclipse.destination.validation;

import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;
import com.sap.core.tools.eclipse.destination.ui.validation.ViolationSetConverter;
import com.sap.core.tools.eclipse.destinations.model.destination.Destination;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.validation.AbstractModelConstraint;
import org.eclipse.emf.validation.IValidationContext;
import org.eclipse.emf.validation.model.IConstraintStatus;

/**
 * Abstract EMF Validation Constraint for validation of {@link Destination}
 * instances.
 * 
 * Converts from {@link Violation}s provided by a {@link Validator} to EMF
 * {@link IStatus} instances.
 */
public abstract class AbstractDestinationModelConstraint extends AbstractModelConstraint {

	private Validator validator;
	private int featureID;

	/**
	 * @param validator a {@link Validator} for validation of {@link Destination}
	 *                  property maps
	 * @param featureID the context of the constraint - not the property
	 */
	protected AbstractDestinationModelConstraint(Validator validator, int featureID) {
		this.validator = validator;
		this.featureID = featureID;
	}

	/**
	 * Creates a failure status from the provided {@link IValidationContext}, a
	 * message and a feature ID.
	 */
	protected IStatus createFailureStatus(IValidationContext ctx, String message, int featureId) {
		return new FeatureConstraintStatus(
				(IConstraintStatus) ctx.createFailureStatus(new Object[] { message }), featureId);
	}

	/**
	 * Creates a failure status from the provided {@link IValidationContext} and a
	 * message.
	 */
	protected IStatus createFailureStatus(IValidationContext ctx, String message) {
		// Unlike the three-argument overload, the feature ID here comes from the context's current
		// feature.
		return new FeatureConstraintStatus(
				(IConstraintStatus) ctx.createFailureStatus(new Object[] { message }), ctx.getFeature().getFeatureID());
	}

	/**
	 * Creates a success status from the provided {@link IValidationContext}.
	 */
	protected IStatus createSuccessStatus(IValidationContext ctx) {
		IStatus successStatus = ctx.createSuccessStatus();
		// Only an IConstraintStatus can carry a feature ID. Any other status is returned
		// unwrapped, with no feature attached.
		if (successStatus instanceof IConstraintStatus)
			return new FeatureConstraintStatus(
					(IConstraintStatus) successStatus, featureID);
		else
			return successStatus;
	}

	@Override
	public IStatus validate(IValidationContext ctx) {
		// The EMF entry point excludes no violation types.
		return validate(ctx, new ViolationType[0]);
	}

	/**
	 * Validate the given destination model element. Only process destinations.
	 * 
	 * @param ctx
	 *            the validation context whose target is validated if it is a
	 *            destination
	 * @param excludedViolations
	 *            violation types that are ignored
	 * 
	 * @return a status representing the result of this validation
	 */
	public IStatus validate(IValidationContext ctx, ViolationType... excludedViolations) {
		EObject eObj = ctx.getTarget();

		// Validate only destination elements
		if (eObj instanceof Destination) {
			Properties properties = new Properties();

			// Copy the destination properties; null values become empty strings
			EMap<String, String> propertiesMap = ((Destination) eObj).getProperties();
			for (Iterator<Map.Entry<String, String>> iterator = propertiesMap.iterator(); iterator.hasNext();) {

				Map.Entry<String, String> entry = iterator.next();

				if (entry != null && entry.getKey() != null) {
					// Properties is a Hashtable and throws NullPointerException on null keys or
					// values. Entries without a key are therefore skipped, and null values are
					// stored as "".
					properties.put(entry.getKey(), entry.getValue() != null ? entry.getValue() : "");
				}
			}

			ViolationSet violationSet = new ViolationSet();
			List<ViolationType> excludedViolationsList = Arrays.asList(excludedViolations);

			// validate
			Set<Violation> violations = validator.validate(properties).getErrors();

			// add to complete violation set while filtering out the excluded
			// violations
			for (Violation violation : violations) {
				// Exclusion matches violation types with equals. An empty array excludes nothing.
				if (!excludedViolationsList.contains(violation.getType())) {
					violationSet.add(violation);
				}
			}

			// retrieve status for violation
			IStatus status = ViolationSetConverter.retrieveViolationStatus(violationSet);

			if (!status.isOK()) {
				// Uses the constraint's own feature ID, not the context's current feature, so the
				// failure is reported against the constraint's context rather than the property
				// that was violated.
				return createFailureStatus(ctx, status.getMessage(), this.featureID);
			}
		}
		// Reached both for targets that are not destinations and for destinations left with no
		// violations once the excluded types are removed.
		return createSuccessStatus(ctx);
	}
}
