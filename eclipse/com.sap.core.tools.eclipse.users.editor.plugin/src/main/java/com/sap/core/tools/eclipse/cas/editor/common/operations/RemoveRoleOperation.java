/*
 * Undoable operation that removes the role name selected in the user roles table from the current
 * user's role set. execute reads the first selected table item, records its name in
 * removedRoleName and removes it from the role set. With no selection it either repeats the
 * removal of the remembered name, which is the redo path, or returns CANCEL_STATUS without
 * touching anything. undo adds the remembered name back to the stored user and selects it in the
 * table.
 */
package com.sap.core.tools.eclipse.cas.editor.common.operations;

import com.sap.core.tools.eclipse.cas.editor.common.UISections;
import com.sap.core.tools.eclipse.cas.editor.common.i18n.Messages;
import com.sap.core.tools.eclipse.cas.editor.common.util.User;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.TableItem;

public class RemoveRoleOperation extends AbstractOperation {
	private UISections editorPart;
	private User user;
	/**
	 * Set only when a String role is removed from a selected row; read by undo and by a redo that
	 * finds an empty selection.
	 */
	private String removedRoleName;

	/**
	 * Constructor which takes the editor part of the role.
	 * @param editorPart The editor part of the page.
	 */
	public RemoveRoleOperation(UISections editorPart) {
		super(Messages.RemoveRoleOperation_removeRoleOperationName);
		this.editorPart = editorPart;
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {

		user = editorPart.getCurrentSelectedUser();

		TableItem[] selection = editorPart.getUserRolesSection()
				.getRolesTableViewer().getTable().getSelection();
		// Example: after undo, redo runs with no row selected and removedRoleName "r1", so "r1" is
		// removed again; on a first run with no selection and no remembered name, the else branch
		// cancels.
		if (selection.length < 1 && removedRoleName != null) {
			user.getRoles().remove(removedRoleName);
		} else {
			if (selection.length < 1) {
				return Status.CANCEL_STATUS;
			}
			// The post-delete selection is chosen from the item's data before the role leaves the
			// set.
			editorPart.getUserRolesSection().setTableSelectionAfterDeleteProp(
				(String) selection[0].getData());

			TableItem selectedTableItem = selection[0];
			if (selectedTableItem != null) {
				Object selectedItemData = selectedTableItem.getData();
				// Only String data is recorded and removed; any other data leaves the role set as
				// it was, though the editor is still marked dirty below.
				if (selectedItemData != null && selectedItemData instanceof String) {
					removedRoleName = (String) selectedItemData;
					user.getRoles().remove(selectedItemData);
				}
			}
		}

		editorPart.updateDetails();

		// Flags unsaved changes after the removal or redo.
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
		// The remembered name is re-added to the user it was removed from, and the table then
		// selects it.
		user.getRoles().add(removedRoleName);
		// Details are refreshed before the table selection is moved to the restored name.
		editorPart.updateDetails();
		editorPart.getUserRolesSection().setTableSelectionToNewAddedProp(
				removedRoleName);
		return Status.OK_STATUS;
	}
}
