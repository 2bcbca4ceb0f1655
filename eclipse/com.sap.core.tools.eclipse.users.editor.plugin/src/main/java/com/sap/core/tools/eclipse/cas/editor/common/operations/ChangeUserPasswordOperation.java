/*
 * Replaces the stored password hash of the currently selected user with a hash of the new
 * password, then marks the editor dirty. canUndo and canRedo return false, so an operation history
 * does not offer this step for undo or redo, and the undo and redo bodies are not reached through
 * it.
 */
package com.sap.core.tools.eclipse.cas.editor.common.operations;

import com.sap.core.tools.eclipse.cas.editor.common.UISections;
import com.sap.core.tools.eclipse.cas.editor.common.i18n.Messages;
import com.sap.core.tools.eclipse.cas.editor.common.util.PasswordHash;
import com.sap.core.tools.eclipse.cas.editor.common.util.User;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class ChangeUserPasswordOperation extends AbstractOperation {

	private UISections editorPart;
	private final String password;
	
	public ChangeUserPasswordOperation(UISections editorPart, final String password) {
		super(Messages.ChangeUserPasswordOperation_changePasswordOperationName);
		this.editorPart = editorPart;
		this.password = password;
	}

	@Override
	public boolean canRedo() {
		return false;
	}

	@Override
	public boolean canUndo() {
		return false;
	}
	
	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		// With no selected user, setPassword below throws NullPointerException.
		User user = editorPart.getCurrentSelectedUser();
		PasswordHash hashTool = new PasswordHash(password.toCharArray());
		
		
		// On either hash failure the old hash stays, and an ERROR status returns before the dirty
		// flag is set.
		try {
			user.setPassword(hashTool.getHash());
		} catch (UnsupportedEncodingException e) {
			return new Status(IStatus.ERROR,
					"com.sap.core.tools.eclipse.users.editor.plugin", "Cannot convert password ot hash"); //$NON-NLS-1$			
		} catch (NoSuchAlgorithmException e) {
			return new Status(IStatus.ERROR,
					"com.sap.core.tools.eclipse.users.editor.plugin", "Cannot convert password ot hash"); //$NON-NLS-1$
		}
		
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
		return null;
	}
}
