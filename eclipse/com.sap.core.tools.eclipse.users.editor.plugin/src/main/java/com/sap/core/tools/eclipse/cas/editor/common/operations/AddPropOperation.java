/*
 * Undoable step that appends one attribute to the currently selected user and reselects it in the
 * attributes table. Execute and redo run the same code and record the user in a field. Undo
 * removes the attribute from that recorded user, after choosing a neighbouring row while the
 * attribute is still present.
 */
package com.sap.core.tools.eclipse.cas.editor.common.operations;

import com.sap.core.tools.eclipse.cas.editor.common.UISections;
import com.sap.core.tools.eclipse.cas.editor.common.i18n.Messages;
import com.sap.core.tools.eclipse.cas.editor.common.util.Attribute;
import com.sap.core.tools.eclipse.cas.editor.common.util.User;

import java.util.ArrayList;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class AddPropOperation extends AbstractOperation {

	private final UISections editorPart;
	/**
	 * Written by every execute and read by undo; it stays null until execute has found a selected
	 * user.
	 */
	private User user;
	private final Attribute attribute;

	public AddPropOperation(final UISections editorPart, final Attribute attribute) {
		super(Messages.AddPropOperation_addAttributeOperationName);
		this.editorPart = editorPart;
		this.attribute = attribute;
	}
	
	@Override
	public IStatus execute(final IProgressMonitor monitor, final IAdaptable info)
			throws ExecutionException {
		
		// The user is looked up again on every execute and redo. Each of them acts on whoever is
		// selected at that moment, not necessarily the user the attribute was first added to.
		user = editorPart.getCurrentSelectedUser();
		
		if (user == null) {
			return new Status(IStatus.ERROR,
					"com.sap.core.tools.eclipse.users.editor.plugin", Messages.AddPropOperation_noUserSelectedStatusErrorMsg); //$NON-NLS-1$
		}
		
		// A user without an attribute list gets an empty one here, so the add below cannot throw
		// NullPointerException.
		if (user.getAttributes() == null) {
			user.setAttributes(new ArrayList<Attribute>());
		}
		
		user.getAttributes().add(attribute);
		// Details are refreshed first so that the table already contains the new attribute when
		// the next lines select it.
		editorPart.updateDetails();
		editorPart.getPropsTableSection().setTableSelectionToNewAddedProp(attribute);
		editorPart.getPropsTableSection().selectProp();
		
		// Only marks the editor dirty; undo leaves the dirty flag set.
		editorPart.getEditorSpecificActions().handleDirty(true);
		
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(final IProgressMonitor monitor, final IAdaptable info)
			throws ExecutionException {
		return this.execute(monitor, info);
	}

	@Override
	public IStatus undo(final IProgressMonitor monitor, final IAdaptable info)
			throws ExecutionException {
		if (user == null) {
			return new Status(IStatus.ERROR,
					"com.sap.core.tools.eclipse.users.editor.plugin", Messages.AddPropOperation_noUserSelectedStatusErrorMsg); //$NON-NLS-1$
		}
		// The follow-up selection is computed while the attribute is still in the table, since
		// after the removal its position is gone.
		editorPart.getPropsTableSection().setTableSelectionAfterDeleteProp(attribute);
		// List.remove drops only the first element equal to the attribute, so if the list holds
		// two equal entries, one stays.
		user.getAttributes().remove(attribute);
		editorPart.updateDetails();
		editorPart.getPropsTableSection().selectProp();
		return Status.OK_STATUS;
	}
}
