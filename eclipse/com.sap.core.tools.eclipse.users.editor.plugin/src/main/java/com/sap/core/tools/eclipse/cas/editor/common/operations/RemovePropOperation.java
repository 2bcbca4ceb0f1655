/*
 * Undoable operation that removes the attribute selected in the editor's properties table from the
 * currently selected user. execute reads the user and the selected attribute, keeps both in
 * fields, removes the attribute, then refreshes the details, reselects a table row and marks the
 * editor dirty. undo puts the kept attribute back into the kept user's list. redo simply runs
 * execute again, which falls back to the remembered attribute when the table has no selection.
 * undo depends on execute having run first, because user and removedAttribute are only assigned
 * there.
 */
package com.sap.core.tools.eclipse.cas.editor.common.operations;

import com.sap.core.tools.eclipse.cas.editor.common.UISections;
import com.sap.core.tools.eclipse.cas.editor.common.i18n.Messages;
import com.sap.core.tools.eclipse.cas.editor.common.util.Attribute;
import com.sap.core.tools.eclipse.cas.editor.common.util.User;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class RemovePropOperation extends AbstractOperation {
	private final UISections editorPart;
	/**
	 * The user the attribute was taken from, kept so undo restores it to that user even if the
	 * editor's selection has since changed.
	 */
	private User user;
	private Attribute removedAttribute;

	/**
	 * Constructor which takes the editor part of the sidecar editor.
	 * @param editorPart The editor part of the page.
	 */
	public RemovePropOperation(UISections editorPart) {
		super(Messages.RemovePropOperation_removeAttributeOperationName);
		this.editorPart = editorPart;
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info)
		throws ExecutionException {
			user = editorPart.getCurrentSelectedUser();
			Attribute selectedProperty = editorPart.getPropsTableSection().getSelectedProperty();
			// Called before the removal, while the selected attribute is still in the user's list.
			editorPart.getPropsTableSection().setTableSelectionAfterDeleteProp(selectedProperty);

			if (selectedProperty != null) {
				// Remembered for undo and for a redo that finds no selected row.
				removedAttribute = selectedProperty;
				user.getAttributes().remove(removedAttribute);

			} else {
				// redo
				if (removedAttribute != null) {
					user.getAttributes().remove(removedAttribute);
				}
			}
			editorPart.updateDetails();
			editorPart.getPropsTableSection().selectProp();

			// Any removal, including a redo, marks the editor as having unsaved changes.
			editorPart.getEditorSpecificActions().handleDirty(true);

			return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info)
	throws ExecutionException {
		return execute(monitor, info);
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info)
	throws ExecutionException {
		/* Add the deleted Attribute to the Viewer */
		// The remembered attribute goes back to the user it was removed from.
		user.getAttributes().add(removedAttribute);
		editorPart.updateDetails();
		// After the attribute is re-added, the table selection moves to it so the restored row is
		// shown as selected.
		editorPart.getPropsTableSection().setTableSelectionToNewAddedProp(removedAttribute);
		editorPart.getPropsTableSection().selectProp();

		return Status.OK_STATUS;
	}
}
