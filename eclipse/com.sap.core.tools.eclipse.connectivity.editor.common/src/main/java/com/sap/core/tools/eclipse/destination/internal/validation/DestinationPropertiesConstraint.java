/*
 * Checks a destination model element as an EMF constraint. Its map entries are turned into
 * Properties and checked by the name validator and by a validator for the destination's type. Any
 * combined violation that the converter reports as not OK becomes a failure status.
 */
package com.sap.core.tools.eclipse.destination.internal.validation;

import com.sap.core.connectivity.apiext.validation.validators.common.NameValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.TypeValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.tools.eclipse.destination.DestinationUtils;
import com.sap.core.tools.eclipse.destination.ui.validation.ViolationSetConverter;
import com.sap.core.tools.eclipse.destinations.model.destination.Destination;

import java.util.Properties;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.validation.AbstractModelConstraint;
import org.eclipse.emf.validation.IValidationContext;

/**
 * 
 * {@link DestinationPropertiesConstraint} that validates {@link Destination} 
 * properties with the name and type validators.
 * 
 */
public class DestinationPropertiesConstraint extends AbstractModelConstraint {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IStatus validate(IValidationContext ctx) {
		// The cast throws ClassCastException if the target is not a Destination.
		Destination dest = (Destination) ctx.getTarget();
		
		ViolationSet violations = new ViolationSet();
		Properties properties = DestinationUtils.convertEMapToProperties(dest);
		
		// create validators to check for violations.
		NameValidator nameValidator = new NameValidator();
		violations.addSet(nameValidator.validate(properties));
		// The type validator is built on each call from the destination's current type, so a
		// changed type takes effect on the next validation.
		TypeValidator typeValidator = new TypeValidator(dest.getType());
		violations.addSet(typeValidator.validate(properties));

		// check for severe violations
		IStatus status = ViolationSetConverter.retrieveViolationStatus(violations);
		if (!status.isOK()) {
			// Only the converter's message is passed on; its severity is not carried into the
			// failure status.
			return ctx.createFailureStatus(status.getMessage());
		}
		return ctx.createSuccessStatus();

	}

}
