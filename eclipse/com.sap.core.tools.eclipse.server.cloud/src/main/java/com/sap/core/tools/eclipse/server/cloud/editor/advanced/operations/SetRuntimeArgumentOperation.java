package com.sap.core.tools.eclipse.server.cloud.editor.advanced.operations;

import com.sap.core.deploy.commons.rest.entity.RuntimeArgument;
import com.sap.core.deploy.commons.rest.entity.request.ApplicationRequest;
import com.sap.core.tools.eclipse.server.cloud.editor.advanced.AdvancedServerEditorPart;

import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

/**
 * Undoable change of the runtime argument list in an ApplicationRequest, made from a Combo, Text
 * or Spinner control. The constructor reads the control's shown value as a string and saves the
 * request's present argument list. The caller supplies the new list and the old display value.
 * Execute only sets the new list, since the control already shows it. Redo and undo set the list
 * and write the matching string back into the control.
 */
public class SetRuntimeArgumentOperation extends AbstractOperation{
	
	private AdvancedServerEditorPart editor;
	private Control control;
	
	private String currentValue;
	private String newValue;
	
	private List<RuntimeArgument> currentRuntimeArguments;
	private List<RuntimeArgument> newRuntimeArguments;
	
	private ApplicationRequest applicationRequest;
	
	public SetRuntimeArgumentOperation(String label, AdvancedServerEditorPart advancedOptionsEditorSection, Control control, String currentValue, 
			ApplicationRequest applicationRequest, List<RuntimeArgument> newRuntimeArguments){
		super(label);
		
		this.editor = advancedOptionsEditorSection;
		this.control = control;
		this.currentValue = currentValue;
		this.applicationRequest = applicationRequest;
		// For any other Control type newValue stays null, and redo leaves that control's content
		// unchanged.
		if (control instanceof Combo){
			this.newValue = ((Combo) control).getText();
		} else if (control instanceof Text){
			this.newValue = ((Text) control).getText();
		} else if (control instanceof Spinner){
			// A Spinner value is kept as decimal text, for example selection 256 becomes "256", so
			// all three control kinds share one String field.
			this.newValue = new Integer(((Spinner) control).getSelection()).toString();
		}
		// Saves the reference the request returns at this moment; undo gives that same list back
		// to the request.
		this.currentRuntimeArguments = applicationRequest.getRuntimeArguments();
		this.newRuntimeArguments = newRuntimeArguments;
	}

	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		applicationRequest.setRuntimeArguments(newRuntimeArguments);
		editor.setDirty(true);
		return Status.OK_STATUS;
	}

	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		applicationRequest.setRuntimeArguments(newRuntimeArguments);
		if (control instanceof Combo){
			((Combo) control).setText(newValue);
		} else if (control instanceof Text){
			((Text) control).setText(newValue);
		} else if (control instanceof Spinner){
			((Spinner) control).setSelection(Integer.parseInt(newValue));
		}
		// Runs after the type branches for every control, so the control is repainted even if no
		// branch matched.
		control.update();
		editor.setDirty(true);
		return Status.OK_STATUS;
	}

	/**
	 * For a Spinner, currentValue must be a decimal integer string because it goes through
	 * Integer.parseInt; any other text throws NumberFormatException.
	 */
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		applicationRequest.setRuntimeArguments(currentRuntimeArguments);
		if (control instanceof Combo){
			((Combo) control).setText(currentValue);
		} else if (control instanceof Text){
			((Text) control).setText(currentValue);
		} else if (control instanceof Spinner){
			((Spinner) control).setSelection(Integer.parseInt(currentValue));
		}
		control.update();
		editor.setDirty(true);
		return Status.OK_STATUS;
	}
}
