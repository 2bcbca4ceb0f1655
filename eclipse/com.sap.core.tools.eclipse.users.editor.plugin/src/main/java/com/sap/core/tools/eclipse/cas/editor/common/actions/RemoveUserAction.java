/*
 * Defines a JFace action for deleting a user: the constructor sets a localized label and the
 * workbench's shared delete icon, and run forwards the stored UISections to
 * ActionUtils.callDeleteUserOperation.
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
 * Action to delete a user.
 * 
 */
public class RemoveUserAction extends Action {

	/**
	 * Set once in the constructor; each run passes this same reference on to ActionUtils.
	 */
	private UISections editorPart;

	/**
	 * Constructor.
	 * 
	 * @param editorPart
	 *            the editor part in which the action will delete the user
	 */
	public RemoveUserAction(UISections editorPart) {
		super();

		this.setText(Messages.RemoveUserAction_deleteUserActionItem);

		// Workbench-owned shared image, so it is wrapped rather than disposed.
		Image removeImage = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_TOOL_DELETE);
		this.setImageDescriptor(ImageDescriptor.createFromImage(removeImage));

		this.editorPart = editorPart;
	}

	@Override
	public void run() {
		ActionUtils.callDeleteUserOperation(editorPart);
	}

}
