/*
 * Defines a JFace action for editing a property: the constructor sets a localized label and a
 * plugin-supplied edit icon, and run delegates to ActionUtils.callEditPropertyOperation with the
 * stored UISections.
 */
package com.sap.core.tools.eclipse.cas.editor.common.actions;

import com.sap.core.tools.eclipse.cas.editor.CASEditorPlugin;
import com.sap.core.tools.eclipse.cas.editor.common.UISections;
import com.sap.core.tools.eclipse.cas.editor.common.i18n.Messages;
import com.sap.core.tools.eclipse.cas.editor.common.util.ActionUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * Action to edit a property.
 * 
 */
public class EditPropertyAction extends Action {

	private UISections editorPart;

	/**
	 * Constructor.
	 * 
	 * @param editorPart
	 *            the editor part in which the action will edit the property
	 */
	public EditPropertyAction(UISections editorPart) {
		super();
		this.setText(Messages.EditPropertyAction_editAttributeMenuActionItem);

		// The icon comes from the plugin through CASEditorPlugin.getImage, not from the workbench
		// shared images used by the add and remove actions.
		Image editImage = CASEditorPlugin.getImage("obj16/edit_obj.gif");
		this.setImageDescriptor(ImageDescriptor.createFromImage(editImage));

		this.editorPart = editorPart;
	}

	@Override
	public void run() {
		ActionUtils.callEditPropertyOperation(editorPart);
	}

}
