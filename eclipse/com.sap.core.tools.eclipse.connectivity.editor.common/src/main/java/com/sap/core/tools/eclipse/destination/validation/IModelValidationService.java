/*
 * Declares one query that validates an EMF model object and returns its status.
 */
package com.sap.core.tools.eclipse.destination.validation;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EObject;

public interface IModelValidationService {

	/**
	 * Validate the provided model.
	 */
	public IStatus getValidationStatus(EObject eObj);
}
