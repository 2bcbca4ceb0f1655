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
 * Action to add a role.
 * 
 */
public class AddRoleAction extends Action {

	/**
	 * Banner image handed to the add role operation on each run; only a reference is kept, and it
	 * is never disposed here.
	 */
	private Image roleWizban;
	private UISections editorPart;

	/**
	 * Constructor.
	 * 
	 * @param editorPart
	 *            the editor part in which the action will add the role
	 * @param roleWizban
	 *            the role wizard banner image
	 */
	public AddRoleAction(UISections editorPart, Image roleWizban) {
		super();

		this.setText(Messages.AddRoleAction_addRoleActionItem);

		// The shared add icon is owned by the workbench, so it is not disposed here.
		Image addImage = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_ADD);
		this.setImageDescriptor(ImageDescriptor.createFromImage(addImage));

		this.roleWizban = roleWizban;
		this.editorPart = editorPart;
	}

	@Override
	public void run() {
		ActionUtils.callAddRoleOperation(editorPart, roleWizban);
	}

}
