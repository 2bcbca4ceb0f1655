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
 * Undoable change of the minimum process count in an ApplicationRequest, bound to the spinner that
 * holds it. The old value comes from the caller and the new one from the spinner's selection when
 * the operation is built. Execute updates only the request because the spinner already shows the
 * new number. Redo and undo write both the request and the spinner, and each marks the editor
 * dirty.
 */
public class SetMinProcessesOperation extends AbstractOperation{
	
	private AdvancedServerEditorPart editor;
	private Spinner spinner;
	private Integer currentValue;
	private Integer newValue;
	
	private ApplicationRequest applicationRequest;
	
	public SetMinProcessesOperation(String label, AdvancedServerEditorPart advancedOptionsEditorSection, Spinner spinner, Integer currentValue, ApplicationRequest applicationRequest){
		super(label);
		editor = advancedOptionsEditorSection;
		this.spinner = spinner;
		this.currentValue = currentValue;
		this.applicationRequest = applicationRequest;
		// Read once here, so redo always reapplies the number the spinner showed when the
		// operation was created.
		this.newValue = spinner.getSelection();
	}

	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		applicationRequest.setMinProcesses(newValue);
		editor.setDirty(true);
		return Status.OK_STATUS;
	}

	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		applicationRequest.setMinProcesses(newValue);
		spinner.setSelection(newValue);
		spinner.update();
		editor.setDirty(true);
		return Status.OK_STATUS;
	}

	/**
	 * Restores the caller's earlier value in both places and leaves the editor dirty.
	 */
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		applicationRequest.setMinProcesses(currentValue);
		spinner.setSelection(currentValue);
		spinner.update();
		editor.setDirty(true);
		return Status.OK_STATUS;
	}
}
