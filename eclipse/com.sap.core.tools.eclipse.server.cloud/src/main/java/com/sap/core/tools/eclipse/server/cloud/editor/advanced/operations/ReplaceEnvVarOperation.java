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

/**
 * Undoable edit of one environment variable, done as removing the old entry from the shared data
 * model and then adding the new one. Undo runs the same two steps with the roles swapped. Every
 * path then resets the table input from the model and sets the editor dirty.
 */
public class ReplaceEnvVarOperation extends AbstractOperation {

	private AdvancedServerEditorPart editor;
	private TableViewer tableViewer;
	private EnvironmentVariable existingEnvVar;
	private EnvironmentVariable newEnvVar;
	private EnvironmentVariableDataModel model;	

	public ReplaceEnvVarOperation(AdvancedServerEditorPart editor,
			TableViewer tableViewer, EnvironmentVariableDataModel model, EnvironmentVariable existingEnvVar, EnvironmentVariable newEnvVar) {
		super(CloudMessages.EnvironmentEditorSection_Edit);
		this.editor = editor;
		this.tableViewer = tableViewer;
		this.existingEnvVar = existingEnvVar;
		this.newEnvVar = newEnvVar;
		this.model = model;
	}

	/**
	 * The order matters. If the set treats both entries as equal, adding first would do nothing,
	 * and the remove that followed would drop the only copy.
	 */
	public IStatus execute(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		model.remove(existingEnvVar);
		model.add(newEnvVar);
		tableViewer.setInput(model.getEnvVars());
		editor.setDirty(true);
		return Status.OK_STATUS;
	}

	public IStatus redo(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		model.remove(existingEnvVar);
		model.add(newEnvVar);
		tableViewer.setInput(model.getEnvVars());
		editor.setDirty(true);
		return Status.OK_STATUS;
	}

	/**
	 * Mirror of execute: the new entry is removed first, then the original is added back.
	 */
	public IStatus undo(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		model.remove(newEnvVar);
		model.add(existingEnvVar);
		tableViewer.setInput(model.getEnvVars());
		editor.setDirty(true);
		return Status.OK_STATUS;
	}

}
