package com.sap.core.tools.eclipse.cas.editor.common.operations;

import com.sap.core.tools.eclipse.cas.editor.common.UISections;
import com.sap.core.tools.eclipse.cas.editor.common.i18n.Messages;
import com.sap.core.tools.eclipse.cas.editor.common.util.User;

import java.util.HashSet;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Undoable step that adds one role name to the selected user. Execute requires a selected user and
 * throws NullPointerException without one; undo acts on the user execute changed.
 */
public class AddRoleOperation extends AbstractOperation {

	private UISections editorPart;
	private User user;
	private final String roleName;
	private boolean added;
	
	public AddRoleOperation(UISections editorPart, final String role) {
		super(Messages.AddRoleOperation_addRoleOperationName);
		this.editorPart = editorPart;
		this.roleName = role;
	}
	
	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		user = editorPart.getCurrentSelectedUser();
		if (user.getRoles() == null) {
			user.setRoles(new HashSet<String>());
		}
		
		// The roles are a set, so a name already present is not added twice, and undo then
		// leaves it in place.
		added = user.getRoles().add(roleName);
		editorPart.updateDetails();
		
		editorPart.getUserRolesSection().setTableSelectionToNewAddedProp(roleName);

		editorPart.getEditorSpecificActions().handleDirty(true);
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		return null;
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		if (added) {
			// Selection is placed before the role leaves the set, while it is still listed.
			editorPart.getUserRolesSection().setTableSelectionAfterDeleteProp(roleName);
			user.getRoles().remove(roleName);
		}
		editorPart.updateDetails();
		return Status.OK_STATUS;
	}
}
