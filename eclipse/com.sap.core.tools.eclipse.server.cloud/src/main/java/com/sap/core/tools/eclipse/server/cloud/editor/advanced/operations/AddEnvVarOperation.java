/*
 * Undoable operation that adds one or more environment variables to the shared data model. Execute
 * and redo add every element of the stored array, and undo removes them. All three then give the
 * table a new sorted array from the model and mark the editor dirty, even after undo.
 */
package com.sap.core.tools.eclipse.server.cloud.editor.advanced.operations;

import com.sap.core.tools.eclipse.server.cloud.editor.advanced.AdvancedServerEditorPart;
import com.sap.core.tools.eclipse.server.cloud.editor.advanced.EnvironmentVariableDataModel;
import com.sap.core.tools.eclipse.server.cloud.i18n.CloudMessages;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.internal.ui.launchConfigurations.EnvironmentVariable;
import org.eclipse.jface.viewers.TableViewer;

public class AddEnvVarOperation extends AbstractOperation {

	private AdvancedServerEditorPart editor;
	private TableViewer tableViewer;
	private EnvironmentVariable[] newEnvVars;
	private EnvironmentVariableDataModel model;

	public AddEnvVarOperation(AdvancedServerEditorPart editor,
			TableViewer tableViewer, EnvironmentVariableDataModel model, EnvironmentVariable[] newEnvVars) {
		super(CloudMessages.EnvironmentEditorSection_Add);
		this.editor = editor;
		this.tableViewer = tableViewer;
		this.newEnvVars = newEnvVars;	
		this.model = model;
	}

	/**
	 * setInput is needed because getEnvVars builds a separate array. Without it, the table would
	 * keep showing the old entries.
	 */
	public IStatus execute(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {

		for(EnvironmentVariable newEnvVar: newEnvVars) {
			model.add(newEnvVar);
		}
		tableViewer.setInput(model.getEnvVars());
		editor.setDirty(true);
		return Status.OK_STATUS;
	}

	public IStatus redo(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		for(EnvironmentVariable newEnvVar: newEnvVars) {
			model.add(newEnvVar);
		}
		tableViewer.setInput(model.getEnvVars());
		editor.setDirty(true);
		return Status.OK_STATUS;
	}

	/**
	 * Reverses execute element by element. The array never changes, so undo and redo can alternate
	 * any number of times.
	 */
	public IStatus undo(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		for(EnvironmentVariable newEnvVar: newEnvVars) {
			model.remove(newEnvVar);
		}
		tableViewer.setInput(model.getEnvVars());
		editor.setDirty(true);
		return Status.OK_STATUS;
	}

}
