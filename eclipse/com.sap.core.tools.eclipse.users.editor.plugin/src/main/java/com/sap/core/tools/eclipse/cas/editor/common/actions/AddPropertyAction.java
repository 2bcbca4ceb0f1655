/*
 * Defines a JFace action that adds a property: the constructor sets a localized label and the
 * workbench's shared add icon, and run hands the stored UISections to
 * ActionUtils.callAddPropertyOperation.
 */
package com.sap.core.tools.eclipse.cas.editor.common.actions;

import com.sap.core.tools.eclipse.cas.editor.common.UISections;
import com.sap.core.tools.eclipse.cas.editor.common.i18n.Messages;
import com.sap.core.tools.eclipse.cas.editor.common.util.ActionUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Action to add a property.
 * 
 */
public class AddPropertyAction extends Action {

	private UISections editorPart;

	/**
	 * Constructor.
	 * 
	 * @param editorPart
	 *            the editor part in which the action will add the property
	 */
	public AddPropertyAction(UISections editorPart) {
		super();
		this.setText(Messages.AddPropertyAction_addAttributeActionItem);

		// The shared add image is owned by the workbench, so it is only wrapped in a descriptor
		// here and not disposed.
		Image addImage = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_ADD);
		this.setImageDescriptor(ImageDescriptor.createFromImage(addImage));

		this.editorPart = editorPart;
	}

	@Override
	public void run() {
		ActionUtils.callAddPropertyOperation(editorPart);
	}

}
