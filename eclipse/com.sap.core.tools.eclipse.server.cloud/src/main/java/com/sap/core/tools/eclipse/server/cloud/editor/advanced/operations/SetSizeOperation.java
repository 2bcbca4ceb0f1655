package com.sap.core.tools.eclipse.server.cloud.editor.advanced.operations;

import com.sap.core.deploy.commons.rest.entity.request.ApplicationRequest;
import com.sap.core.tools.eclipse.server.cloud.editor.advanced.AdvancedServerEditorPart;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Combo;

/**
 * Undoable change of the compute unit size in an ApplicationRequest, made through a Combo. It
 * keeps two pairs of strings: the combo text before and after, and the size written to the request
 * before and after. The caller passes them separately, so the shown text may differ from the
 * stored size. Execute sets only the request, because the combo already shows the choice. Redo and
 * undo set both the request and the combo text, then mark the editor dirty.
 */
public class SetSizeOperation extends AbstractOperation{
	
	private AdvancedServerEditorPart editor;
	private Combo viewer;
	private String currentValue;
	private String newValue;
	
	private String currentSize;
	private String newSize;
	
	private ApplicationRequest applicationRequest;
	
	public SetSizeOperation(String label, AdvancedServerEditorPart advancedOptionsEditorSection, Combo viewer, String currentValue, String newValue, String currentSize, String newSize, ApplicationRequest applicationRequest){
		super(label);
		
		this.editor = advancedOptionsEditorSection;
		this.viewer = viewer;
		this.currentValue = currentValue;
		this.applicationRequest = applicationRequest;
		this.newValue = newValue;
		this.currentSize = currentSize;
		this.newSize = newSize;
	}

	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		applicationRequest.setComputeUnitSize(newSize);
		editor.setDirty(true);
		return Status.OK_STATUS;
	}

	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		applicationRequest.setComputeUnitSize(newSize);
		viewer.setText(newValue);
		viewer.update();
		editor.setDirty(true);
		return Status.OK_STATUS;
	}

	/**
	 * Restores both halves from the earlier pair, so the combo and the request stay in step.
	 */
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		applicationRequest.setComputeUnitSize(currentSize);
		viewer.setText(currentValue);
		viewer.update();
		editor.setDirty(true);
		return Status.OK_STATUS;
	}
}
