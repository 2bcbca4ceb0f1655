/*
 * Adds a bottom-left error overlay to each Destination label whose status from the plugin's model
 * validation service is not OK. Other elements are left undecorated.
 */
package com.sap.core.tools.eclipse.destination.internal.validation;

import com.sap.core.tools.eclipse.connectivity.editor.common.CommonConnectivityEditorPlugin;
import com.sap.core.tools.eclipse.destination.validation.IModelValidationService;
import com.sap.core.tools.eclipse.destinations.model.destination.Destination;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.jface.viewers.LabelProvider;

/**
 * Decorator that adds an error overlay icon on all {@link Destination} elements whose
 * validation status is not OK.
 * 
 */
public class DestinationsViewerDecorator extends LabelProvider implements ILightweightLabelDecorator {

	/**
	 * The image path is resolved relative to the JFace FieldDecorationRegistry class, so the
	 * overlay comes from JFace's own resources.
	 */
	private final ImageDescriptor errorOverly = ImageDescriptor.createFromFile(FieldDecorationRegistry.class,
			"images/error_ovr.png"); //$NON-NLS-1$

	public static final String DECORATOR_ID = "com.sap.core.tools.eclipse.connectivity.editor.common.validationDecorator"; //$NON-NLS-1$

	/**
	 * The service is fetched once, when the decorator is constructed, so the plugin's default
	 * instance must already exist at that point.
	 */
	private IModelValidationService validationService = CommonConnectivityEditorPlugin.getDefault()
			.getModelValidationService();

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ILightweightLabelDecorator#decorate(java.lang.Object,
	 * org.eclipse.jface.viewers.IDecoration)
	 */
	@Override
	public void decorate(Object element, IDecoration decoration) {
		if (element instanceof Destination) {
			IStatus status = validationService.getValidationStatus((EObject) element);
			// Warning and info statuses are also not OK, so they get the same error overlay as
			// errors.
			if (!status.isOK()) {
				decoration.addOverlay(errorOverly, IDecoration.BOTTOM_LEFT);
			}
		}
	}

}
