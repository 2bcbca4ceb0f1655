package com.sap.core.tools.eclipse.server.cloud.editor.advanced.operations;

import com.sap.core.deploy.commons.rest.entity.request.ApplicationRequest;
import com.sap.core.tools.eclipse.server.cloud.editor.advanced.AdvancedServerEditorPart;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Spinner;

/**
 * Undoable change of the maximum process count in an ApplicationRequest, tied to a spinner. The
 * new value is read from the spinner when the operation is built, and the caller passes in the
 * value from before the edit. Execute writes only to the request, since the spinner already shows
 * the new value. Redo and undo also set the spinner to match, and every path marks the editor
 * dirty.
 */
public class SetMaxProcessesOperation extends AbstractOperation{
	
	private AdvancedServerEditorPart editor;
	private Spinner spinner;
	private Integer currentValue;
	private Integer newValue;
	
	private ApplicationRequest applicationRequest;
	
	public SetMaxProcessesOperation(String label, AdvancedServerEditorPart advancedOptionsEditorSection, Spinner spinner, Integer currentValue, ApplicationRequest applicationRequest){
		super(label);
		editor = advancedOptionsEditorSection;
		this.spinner = spinner;
		this.currentValue = currentValue;
		this.applicationRequest = applicationRequest;
		// Captured here, so the operation must be created after the spinner changes and before it
		// changes again.
		this.newValue = spinner.getSelection();
	}

	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		applicationRequest.setMaxProcesses(newValue);
		editor.setDirty(true);
		return Status.OK_STATUS;
	}

	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		applicationRequest.setMaxProcesses(newValue);
		spinner.setSelection(newValue);
		spinner.update();
		editor.setDirty(true);
		return Status.OK_STATUS;
	}

	/**
	 * Undo still marks the editor dirty rather than clean, even though it restores the earlier
	 * value.
	 */
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		applicationRequest.setMaxProcesses(currentValue);
		spinner.setSelection(currentValue);
		spinner.update();
		editor.setDirty(true);
		return Status.OK_STATUS;
	}
}
