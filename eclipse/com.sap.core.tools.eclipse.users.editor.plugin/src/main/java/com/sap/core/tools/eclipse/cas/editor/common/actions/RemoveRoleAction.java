/*
 * Defines a JFace action for removing a role; it shows a localized label and the shared delete
 * icon, and each run hands the UISections given at construction to
 * ActionUtils.callRemoveRoleOperation.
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
 * Action to remove a role.
 * 
 */
public class RemoveRoleAction extends Action {

	/**
	 * Unlike the add-role action, no banner image is stored; only this reference reaches
	 * ActionUtils.
	 */
	private UISections editorPart;

	/**
	 * Constructor.
	 * 
	 * @param editorPart
	 *            the editor part in which the action will remove the role
	 */
	public RemoveRoleAction(UISections editorPart) {
		super();

		this.setText(Messages.RemoveRoleAction_removeRoleActionItem);

		// Shared workbench image, wrapped and not disposed.
		Image removeImage = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_TOOL_DELETE);
		this.setImageDescriptor(ImageDescriptor.createFromImage(removeImage));

		this.editorPart = editorPart;
	}

	@Override
	public void run() {
		ActionUtils.callRemoveRoleOperation(editorPart);
	}
}
