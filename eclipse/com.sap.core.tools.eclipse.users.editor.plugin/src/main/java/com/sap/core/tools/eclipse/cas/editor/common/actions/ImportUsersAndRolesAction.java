/*
 * Defines a JFace action for importing users and roles; it is labeled with a localized string and
 * a plugin-supplied import icon, and run forwards the stored UISections to
 * ActionUtils.importUsersOperation.
 */
package com.sap.core.tools.eclipse.cas.editor.common.actions;

import com.sap.core.tools.eclipse.cas.editor.CASEditorPlugin;
import com.sap.core.tools.eclipse.cas.editor.common.UISections;
import com.sap.core.tools.eclipse.cas.editor.common.i18n.Messages;
import com.sap.core.tools.eclipse.cas.editor.common.util.ActionUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class ImportUsersAndRolesAction extends Action {

	/**
	 * Target of the import, set once by the constructor and passed to ActionUtils on every run.
	 */
	private UISections editorPart;

	/**
	 * Constructor.
	 * 
	 * @param editorPart
	 *            the editor part into which the action will import the users
	 */
	public ImportUsersAndRolesAction(UISections editorPart) {
		super();
		this.setText(Messages.ImportUsersAction_importUsersActionItem);
		Image importImage = CASEditorPlugin.getImage("etool16/import_wiz.gif");
		this.setImageDescriptor(ImageDescriptor.createFromImage(importImage));

		this.editorPart = editorPart;
	}

	@Override
	public void run() {
		ActionUtils.importUsersOperation(editorPart);
	}
}
