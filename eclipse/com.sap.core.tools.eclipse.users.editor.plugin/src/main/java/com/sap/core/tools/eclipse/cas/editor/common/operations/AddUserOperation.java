/*
 * Undoable step that builds a user from dialog values and appends it to the editor's user
 * collection. Execute hashes the password with PasswordHash and attaches firstname, lastname and
 * email attributes plus an empty role set. It then refreshes the details, selects the new user in
 * the users table and marks the editor dirty. Undo picks a neighbouring row from the current
 * selection, removes the first user whose ID equals the stored one and updates the table. Redo
 * returns CANCEL_STATUS and changes nothing.
 */
package com.sap.core.tools.eclipse.cas.editor.common.operations;

import com.sap.core.tools.eclipse.cas.editor.common.UISections;
import com.sap.core.tools.eclipse.cas.editor.common.i18n.Messages;
import com.sap.core.tools.eclipse.cas.editor.common.util.ActionUtils;
import com.sap.core.tools.eclipse.cas.editor.common.util.Attribute;
import com.sap.core.tools.eclipse.cas.editor.common.util.PasswordHash;
import com.sap.core.tools.eclipse.cas.editor.common.util.User;
import com.sap.core.tools.eclipse.cas.editor.common.viewers.UsersListViewer;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;

public class AddUserOperation extends AbstractOperation {

	private UISections editorPart;
	/**
	 * Undo finds the user to remove by comparing this ID with equals against each user's ID, not
	 * by object identity.
	 */
	private String uID;
	private final String password;
	private final String email;
	private final String firstName;
	private final String lastName;

	/**
	 * Attribute names written for every new user, in the order firstname, lastname, email.
	 */
	private static final String FIRST_NAME_ATTRIBUTE = "firstname";
	private static final String LAST_NAME_ATTRIBUTE = "lastname";
	private static final String EMAIL_ATTRIBUTE = "email";
	
	public AddUserOperation(final UISections editorPart, final String uID,
			final String password, final String email, final String firstName, final String lastName) {
		super(Messages.AddUserOperation_addUserOperationName);
		this.editorPart = editorPart;
		this.uID = uID;
		this.password = password;
		this.email = email;
		this.firstName = firstName;
		this.lastName = lastName;
	}

	@Override
	public IStatus execute(final IProgressMonitor monitor, final IAdaptable info)
			throws ExecutionException {
		User newUser = new User();
		newUser.setUID(uID);
		// A null password throws NullPointerException here, before anything has been changed.
		PasswordHash hashTool = new PasswordHash(password.toCharArray());
		
		// Both hash failures return an ERROR status before the user is added, so the collection
		// and the dirty flag stay untouched.
		try {
			newUser.setPassword(hashTool.getHash());
		} catch (UnsupportedEncodingException e) {
			return new Status(IStatus.ERROR,
					"com.sap.core.tools.eclipse.users.editor.plugin", "Cannot convert password ot hash"); //$NON-NLS-1$			
		} catch (NoSuchAlgorithmException e) {
			return new Status(IStatus.ERROR,
					"com.sap.core.tools.eclipse.users.editor.plugin", "Cannot convert password ot hash"); //$NON-NLS-1$
		}
		addDefaultAttribute(newUser);
		addDefaultRole(newUser);		
		// The user is added before updateDetails, so the refreshed views include it by the time
		// the next line selects it.
		editorPart.getUsers().add(newUser);
		editorPart.updateDetails();
		editorPart.getUsersListTableViewer().getViewer()
				.setSelection(new StructuredSelection(newUser));
		
		editorPart.getEditorSpecificActions().handleDirty(true);
		
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(final IProgressMonitor monitor, final IAdaptable info)
			throws ExecutionException {
		return Status.CANCEL_STATUS;
	}

	@Override
	public IStatus undo(final IProgressMonitor monitor, final IAdaptable info)
			throws ExecutionException {

		UsersListViewer usersListViewer = editorPart.getUsersListTableViewer();
		TableViewer usersListTableViewer = usersListViewer.getViewer();
		// The neighbour is computed from the user selected now, which need not be the one this
		// operation added.
		User currentUser = editorPart.getCurrentSelectedUser();
		
		// The element array is taken before the removal, so arrayIndex and newSelectionIndex refer
		// to positions that still include the user being removed.
		Object[] allUsers = usersListViewer.getContentProvider().getElements(
				usersListTableViewer.getInput());
		int arrayIndex = ActionUtils.getArrayIndex(allUsers, currentUser);
		int newSelectionIndex = ActionUtils.getNewSelectionIndex(arrayIndex,
				allUsers.length);
		StructuredSelection selection = null;
		// An index of -1 from ActionUtils leaves selection null, which sends the code into the
		// refresh-only branch below.
		if (newSelectionIndex != -1) {
			selection = new StructuredSelection(allUsers[newSelectionIndex]);
		}
		// The break right after remove stops the iteration, so the loop never advances over the
		// collection it has just changed; only the first user with a matching ID is removed.
		for (User user : editorPart.getUsers()) {
			if (uID.equals(user.getUID())) {
				editorPart.getUsers().remove(user);
				break;
			}
		}

		// refresh files list on left site
		if (selection != null) {
			usersListTableViewer.setSelection(selection);
			usersListTableViewer.setInput(selection);

		} else {
			// Without a neighbour to select, the table is refreshed and the details are rebuilt
			// after the removal.
			usersListTableViewer.refresh();
			editorPart.updateDetails();
		}
		usersListTableViewer.refresh();
		return Status.OK_STATUS;
	}

	/**
	 * Builds a fresh list of three attributes and replaces any list the user had before.
	 */
	private void addDefaultAttribute(final User newUser){
		List<Attribute> attributes = new ArrayList<Attribute>();
		
		Attribute firstNameAttribute = new Attribute();
		firstNameAttribute.setAttributeName(FIRST_NAME_ATTRIBUTE);
		firstNameAttribute.setAttributeValue(firstName);
		attributes.add(firstNameAttribute);		
		
		Attribute lastNameAttribute = new Attribute();
		lastNameAttribute.setAttributeName(LAST_NAME_ATTRIBUTE);
		lastNameAttribute.setAttributeValue(lastName);
		attributes.add(lastNameAttribute);

		Attribute emailAttribute = new Attribute();
		emailAttribute.setAttributeName(EMAIL_ATTRIBUTE);
		emailAttribute.setAttributeValue(email);
		attributes.add(emailAttribute);
		
		newUser.setAttributes(attributes);
		
	}
	
	/**
	 * Gives the new user an empty role set, so later role edits have a set to add to.
	 */
	private void addDefaultRole(final User newUser){
		Set<String> roles = new HashSet<String>();		
		newUser.setRoles(roles);
	}
}
