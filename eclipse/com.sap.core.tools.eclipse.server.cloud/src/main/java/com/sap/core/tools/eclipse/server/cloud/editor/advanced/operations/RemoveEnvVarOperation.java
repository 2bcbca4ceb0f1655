/*
 * Undoable operation that removes selected environment variables from the shared data model.
 * Execute and redo remove every element of the stored array, and undo adds them back. Each step
 * then replaces the table input with the model's newly sorted array and sets the editor dirty.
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

public class RemoveEnvVarOperation extends AbstractOperation {

	private AdvancedServerEditorPart editor;
	private TableViewer tableViewer;
	private EnvironmentVariable[] removedEnvVars;
	private EnvironmentVariableDataModel model;
	
	public RemoveEnvVarOperation(AdvancedServerEditorPart editor,
			TableViewer tableViewer, EnvironmentVariableDataModel model, EnvironmentVariable[] removedEnvVars) {
		super(CloudMessages.EnvironmentEditorSection_Remove);
		this.editor = editor;
		this.tableViewer = tableViewer;
		this.removedEnvVars = removedEnvVars;
		this.model = model; 
	}

	/**
	 * Removing an element the set no longer holds does nothing, so running this again leaves the
	 * model unchanged.
	 */
	public IStatus execute(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		for(EnvironmentVariable removedEnvVar: removedEnvVars) {
			model.remove(removedEnvVar);
		}
		tableViewer.setInput(model.getEnvVars());
		editor.setDirty(true);
		return Status.OK_STATUS;
	}

	public IStatus redo(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		for(EnvironmentVariable removedEnvVar: removedEnvVars) {
			model.remove(removedEnvVar);
		}
		tableViewer.setInput(model.getEnvVars());
		editor.setDirty(true);
		return Status.OK_STATUS;
	}

	/**
	 * Puts back the same instances that were removed. Because getEnvVars sorts by name, the
	 * restored rows land in name order, not necessarily where they were before.
	 */
	public IStatus undo(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		for(EnvironmentVariable removedEnvVar: removedEnvVars) {
			model.add(removedEnvVar);
		}
		tableViewer.setInput(model.getEnvVars());
		editor.setDirty(true);
		return Status.OK_STATUS;
	}

}
