/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.ui.editor;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.commands.operations.OperationHistoryFactory;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.wst.server.core.IServerWorkingCopy;

/**
 * A page of the server editor, contributed to org.eclipse.wst.server.ui.editorPages. The editor
 * input adapts to the working copy of the server being edited.
 */
public abstract class ServerEditorPart extends EditorPart {

	protected IServerWorkingCopy server;

	private IManagedForm managedForm;

	@Override
	public void init(IEditorSite site, IEditorInput input) {
		setSite(site);
		setInput(input);
		server = input.getAdapter(IServerWorkingCopy.class);
	}

	public IServerWorkingCopy getServer() {
		return server;
	}

	/**
	 * Runs an undoable change of the page in the workbench's operation history, where the server
	 * editor's undo action finds it.
	 */
	public void execute(IUndoableOperation operation) {
		run(operation);
	}

	static void run(IUndoableOperation operation) {
		operation.addContext(IOperationHistory.GLOBAL_UNDO_CONTEXT);
		try {
			OperationHistoryFactory.getOperationHistory().execute(operation, null, null);
		} catch (ExecutionException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * Adds the sections contributed to org.eclipse.wst.server.ui.editorPageSections under the
	 * insertion id; this stand-in knows no section types, so nothing is added.
	 */
	public void insertSections(Composite parent, String id) {
	}

	public void setManagedForm(IManagedForm managedForm) {
		this.managedForm = managedForm;
	}

	public IManagedForm getManagedForm() {
		return managedForm;
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}
}
