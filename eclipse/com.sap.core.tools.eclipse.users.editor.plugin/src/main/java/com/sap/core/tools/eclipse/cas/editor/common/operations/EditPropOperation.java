/*
 * Undoable step that replaces one attribute of the selected user with a new one. Execute removes
 * the attribute selected in the table and appends the new one, so the edited entry moves to the
 * end: editing b in [a, b, c] gives [a, c, b2]. Undo removes b2 and appends b back, giving [a, c,
 * b]. Redo reruns execute against whatever is selected at that moment.
 */
package com.sap.core.tools.eclipse.cas.editor.common.operations;

import com.sap.core.tools.eclipse.cas.editor.common.UISections;
import com.sap.core.tools.eclipse.cas.editor.common.util.Attribute;
import com.sap.core.tools.eclipse.cas.editor.common.util.User;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class EditPropOperation extends AbstractOperation {

	private final UISections editorPart;
	private User user;
	/**
	 * The attribute that was replaced; undo puts it back, and execute falls back on it when the
	 * table has no selection.
	 */
	private Attribute editedAttribute;
	Map<String, List<String>> oldPropertiesPairs = new LinkedHashMap<String, List<String>>();
	
	private Attribute attribute;

	public EditPropOperation(final UISections editorPart, final Attribute attribute) {
		super("Edit Property");
		this.editorPart = editorPart;
		this.attribute = attribute;
	}
	
	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		
		user = editorPart.getCurrentSelectedUser();
		Attribute selectedAttribute = editorPart.getPropsTableSection().getSelectedProperty();
		
		// With no table selection, as on a redo after the selection was cleared, the attribute
		// replaced by an earlier execute is removed again before the new one is appended.
		if (selectedAttribute == null) {
			user.getAttributes().remove(editedAttribute);
			user.getAttributes().add(attribute);
		} else {
			editedAttribute = selectedAttribute;
			user.getAttributes().remove(editedAttribute);
			user.getAttributes().add(attribute);
		}
		
		editorPart.updateDetails();
		editorPart.getPropsTableSection().setTableSelectionToNewAddedProp(attribute);
		editorPart.getPropsTableSection().selectProp();
		
		editorPart.getEditorSpecificActions().handleDirty(true);
		
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		return this.execute(monitor, info);
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		// Undo works on the user recorded by execute, not on the current selection.
		user.getAttributes().remove(attribute);
		if (editedAttribute != null) {
			user.getAttributes().add(editedAttribute);
		}
		editorPart.updateDetails();
		// When no attribute was replaced, editedAttribute is still null here and is passed on as
		// the attribute to select.
		editorPart.getPropsTableSection().setTableSelectionToNewAddedProp(editedAttribute);
		editorPart.getPropsTableSection().selectProp();
		return Status.OK_STATUS;
	}
}
