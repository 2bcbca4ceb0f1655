/*
 * Undoable removal of a user from the editor's user set, after which the users table selects a
 * neighbouring user. execute takes a snapshot of the table's elements (sorted by UID through the
 * content provider) and finds the position of the selected user, or of the remembered removedUser
 * when no user is selected, as on redo. ActionUtils turns that position into the index of the user
 * to select next. The user is then removed by UID, the viewer's selection and input are reset, and
 * the editor is marked dirty. undo adds removedUser back to the set and selects it.
 */
package com.sap.core.tools.eclipse.cas.editor.common.operations;

import com.sap.core.tools.eclipse.cas.editor.common.UISections;
import com.sap.core.tools.eclipse.cas.editor.common.i18n.Messages;
import com.sap.core.tools.eclipse.cas.editor.common.util.ActionUtils;
import com.sap.core.tools.eclipse.cas.editor.common.util.User;
import com.sap.core.tools.eclipse.cas.editor.common.viewers.UsersListViewer;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;

public class RemoveUserOperation extends AbstractOperation {
	private UISections editorPart;
	/**
	 * Assigned in removeUser only when a UID match is found; used by undo and by execute when no
	 * user is currently selected.
	 */
	private User removedUser;

	/**
	 * Constructor which takes the editor part of the users.
	 * @param editorPart The editor part of the page.
	 */
	public RemoveUserOperation(UISections editorPart) {
		super(Messages.RemoveUserOperation_removeUserOperationName);
		this.editorPart = editorPart;
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		UsersListViewer usersListViewer = editorPart.getUsersListTableViewer();
		TableViewer usersListTableViewer = usersListViewer.getViewer();

		/* Load all currently saved users from the model */
		User currentUser = editorPart.getCurrentSelectedUser();
		// The elements are read before the removal, so the index found below refers to the list
		// that still contains the user.
		Object[] allUsers = usersListViewer.getContentProvider().getElements(usersListTableViewer.getInput());

		/*
		 * The position of the user we want to remove
		 */
		int arrayIndex = ActionUtils.getArrayIndex(allUsers,
			currentUser != null ? currentUser : removedUser);

		// The code treats -1 as no user left to select, in which case selection stays null.
		int newSelectionIndex = ActionUtils.getNewSelectionIndex(arrayIndex,
			allUsers.length);

		StructuredSelection selection = null;
		if (newSelectionIndex != -1) {
			selection = new StructuredSelection(allUsers[newSelectionIndex]);
		}

		if (currentUser != null) {
			removeUser(currentUser);
		} else {
			removeUser(removedUser);
		}

		/* Refresh tables by setting the input and the selection new */
		if (selection != null) {
			usersListTableViewer.setSelection(selection);
			// UsersContentProvider ignores the input element and always reads
			// editorPart.getUsers(), so this input still yields the full sorted user set.
			usersListTableViewer.setInput(selection);
		} else {
			usersListTableViewer.setInput("");
			// With no user left to select, the details section is updated directly.
			editorPart.updateDetails();
		}

		usersListTableViewer.refresh();

		editorPart.getEditorSpecificActions().handleDirty(true);

		return Status.OK_STATUS;
	}

	/**
	 * Matches by UID rather than by object identity, so an instance that is not the set's own
	 * element still removes the stored user; removedUser keeps the argument, not the set element.
	 * The loop breaks right after remove so the iterator is not advanced after the set has been
	 * modified, which would otherwise raise a ConcurrentModificationException. With no UID match,
	 * nothing is removed and removedUser keeps its previous value.
	 */
	private void removeUser(User userToRemove) {
		for (User u : editorPart.getUsers()) {
			if (u.getUID().equals(userToRemove.getUID())) {
				removedUser = userToRemove;
				editorPart.getUsers().remove(u);
				break;
			}
		}
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		return execute(monitor, info);
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		/* Add the removed User to the Model */
		editorPart.getUsers().add(removedUser);
		// Details are refreshed before the restored user is selected in the table.
		editorPart.updateDetails();
		editorPart.getUsersListTableViewer().getViewer().setSelection(new StructuredSelection(
				removedUser));
		return Status.OK_STATUS;
	}
}
