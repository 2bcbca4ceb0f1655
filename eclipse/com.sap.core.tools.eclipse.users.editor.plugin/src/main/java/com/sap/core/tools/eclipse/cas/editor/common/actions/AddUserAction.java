/*
 * Defines a JFace action for adding a user: it is labeled with a localized string and the
 * workbench's shared add icon, and each run passes the UISections given at construction to
 * ActionUtils.callAddUserOperation.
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
 * Action to add a user.
 * 
 */
public class AddUserAction extends Action {

	private UISections editorPart;

	/**
	 * Constructor.
	 * 
	 * @param editorPart
	 *            the editor part in which the action will add the user
	 */
	public AddUserAction(UISections editorPart) {
		super();

		this.setText(Messages.AddUserAction_addUserActionitem);

		// Same workbench-owned add icon as the other add actions; it is wrapped in a descriptor
		// and not disposed here.
		Image addImage = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_ADD);
		this.setImageDescriptor(ImageDescriptor.createFromImage(addImage));

		this.editorPart = editorPart;
	}

	@Override
	public void run() {
		ActionUtils.callAddUserOperation(editorPart);
	}

}
