/*
 * Makes an edit to an environment variable's value undoable in the advanced server editor. The
 * constructor records the value the named variable holds before the edit. execute and redo write
 * the new value into the matching model entry, and undo writes the recorded value back. After each
 * of these, the table's input is reset from the model and the editor is marked dirty.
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

public class UpdateEnvVarOperation extends AbstractOperation {

	
		private AdvancedServerEditorPart editor;

		private TableViewer tableViewer;

		private EnvironmentVariable updatedEnvVar;
		
		private EnvironmentVariableDataModel model;
		
		/**
		 * Value the variable had when the operation was built; stays null when no model entry
		 * shares the updated variable's name.
		 */
		private String oldValue;

		/**
		 * Must be created before the model changes, since it captures the pre-edit value; only the
		 * first entry whose name equals the updated variable's name counts.
		 */
		public UpdateEnvVarOperation( AdvancedServerEditorPart editor, TableViewer tableViewer, 
									EnvironmentVariableDataModel model, EnvironmentVariable updatedEnvVar) {
			super(CloudMessages.EnvironmentEditorSection_Edit);
			this.editor = editor;
			this.tableViewer = tableViewer;
			this.updatedEnvVar = updatedEnvVar;
			this.model = model;
			for (EnvironmentVariable currentEnvVariable : this.model.getEnvVars()) {
				if (currentEnvVariable.getName().equals(updatedEnvVar.getName())) {
					oldValue = currentEnvVariable.getValue();
					break;
				}				
			}
		}

		/**
		 * Edits the model entry in place rather than replacing it, and re-setting the input makes
		 * the viewer show the new value. With no name match the model is untouched, but the editor
		 * is still marked dirty.
		 */
		public IStatus execute(IProgressMonitor monitor, IAdaptable info)
				throws ExecutionException {
			for (EnvironmentVariable currentEnvVariable : model.getEnvVars()) {
				if (currentEnvVariable.getName().equals(updatedEnvVar.getName())) {
					currentEnvVariable.setValue(updatedEnvVar.getValue());
					break;
				}				
			}
			tableViewer.setInput(model.getEnvVars());
			editor.setDirty(true);
			return Status.OK_STATUS;
		}

		// redo Operation
		public IStatus redo(IProgressMonitor monitor, IAdaptable info)
				throws ExecutionException {
			for (EnvironmentVariable currentEnvVariable : model.getEnvVars()) {
				if (currentEnvVariable.getName().equals(updatedEnvVar.getName())) {
					currentEnvVariable.setValue(updatedEnvVar.getValue());
					break;
				}				
			}
			tableViewer.setInput(model.getEnvVars());
			editor.setDirty(true);
			return Status.OK_STATUS;
		}

		// undo Operation
		public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
			// Writes oldValue back into the matching entry and, like execute, marks the editor
			// dirty even though the value now equals the pre-edit one.
			for (EnvironmentVariable currentEnvVariable : model.getEnvVars()) {
				if (currentEnvVariable.getName().equals(updatedEnvVar.getName())) {
					currentEnvVariable.setValue(oldValue);
					break;
				}				
			}
			tableViewer.setInput(model.getEnvVars());
			editor.setDirty(true);
			return Status.OK_STATUS;

		}


	}
