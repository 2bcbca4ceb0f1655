/*
 * Sets up a JFace action whose constructor sets its label, image and separate tooltip text in one
 * call.
 */
package com.sap.core.tools.eclipse.destination.internal.ui;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Action which displays title and tooltip.
 */
public class InnerAction extends Action {

	public InnerAction(String text, String toolTipText, ImageDescriptor image) {
		super(text, image);
		setToolTipText(toolTipText);
	}

}
