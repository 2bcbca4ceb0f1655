/*
 * Defines a JFace action for changing a password; it shows a plugin-bundled icon and, when run,
 * forwards the stored UISections and the wizard banner image to
 * ActionUtils.callChangePasswordOperation.
 */
package com.sap.core.tools.eclipse.cas.editor.common.actions;

import com.sap.core.tools.eclipse.cas.editor.CASEditorPlugin;
import com.sap.core.tools.eclipse.cas.editor.common.UISections;
import com.sap.core.tools.eclipse.cas.editor.common.i18n.Messages;
import com.sap.core.tools.eclipse.cas.editor.common.util.ActionUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class ChangePasswordAction extends Action {

	/**
	 * Banner image supplied by the caller and handed on to ActionUtils at each run.
	 */
	private Image changePasswordWizban;
	private UISections editorPart;

	public ChangePasswordAction(UISections editorPart, Image changePasswordWizban) {
		super();

		this.setText(Messages.ChangePasswordAction_changePasswordActionItem);

		// Loaded through the plugin rather than from the workbench shared images.
		Image editImage = CASEditorPlugin.getImage("obj16/change_password.png");
		this.setImageDescriptor(ImageDescriptor.createFromImage(editImage));

		this.changePasswordWizban = changePasswordWizban;
		this.editorPart = editorPart;
	}

	@Override
	public void run() {
		ActionUtils.callChangePasswordOperation(editorPart, changePasswordWizban);
	}

}
