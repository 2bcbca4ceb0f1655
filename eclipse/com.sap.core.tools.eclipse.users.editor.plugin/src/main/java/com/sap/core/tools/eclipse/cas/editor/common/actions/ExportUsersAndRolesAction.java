package com.sap.core.tools.eclipse.cas.editor.common.actions;

import com.sap.core.tools.eclipse.cas.editor.CASEditorPlugin;
import com.sap.core.tools.eclipse.cas.editor.common.UISections;
import com.sap.core.tools.eclipse.cas.editor.common.i18n.Messages;
import com.sap.core.tools.eclipse.cas.editor.common.util.ActionUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * Action to export all users and their roles.
 * 
 */
public class ExportUsersAndRolesAction extends Action {

	private UISections editorPart;

	/**
	 * Constructor.
	 * 
	 * @param editorPart
	 *            the editor part from which the action will export the users
	 */
	public ExportUsersAndRolesAction(UISections editorPart) {
		super();
		this.setText(Messages.ExportUsersAction_exportUsersActionItem);

		// Export icon looked up by path inside this plugin.
		Image exportImage = CASEditorPlugin.getImage("etool16/export_wiz.gif");
		this.setImageDescriptor(ImageDescriptor.createFromImage(exportImage));

		this.editorPart = editorPart;
	}

	@Override
	public void run() {
		// The editor part given at construction is the only input; what gets exported is left to
		// ActionUtils.
		ActionUtils.exportUsersOperation(editorPart);
	}
}
