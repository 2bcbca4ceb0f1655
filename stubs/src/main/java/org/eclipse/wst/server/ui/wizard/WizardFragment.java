/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.ui.wizard;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.wst.server.core.TaskModel;

/**
 * A part of a server wizard: an optional page (its composite) and the work done when the wizard
 * finishes; it may hold child fragments, which follow it.
 */
public abstract class WizardFragment {

	private TaskModel taskModel;
	private boolean complete = true;
	private List<WizardFragment> children;

	public boolean hasComposite() {
		return false;
	}

	public Composite createComposite(Composite parent, IWizardHandle handle) {
		return null;
	}

	public void setTaskModel(TaskModel taskModel) {
		this.taskModel = taskModel;
	}

	public TaskModel getTaskModel() {
		return taskModel;
	}

	public void enter() {
	}

	public void exit() {
	}

	public void performFinish(IProgressMonitor monitor) throws CoreException {
	}

	public void performCancel(IProgressMonitor monitor) throws CoreException {
	}

	public boolean isComplete() {
		return complete;
	}

	protected void setComplete(boolean complete) {
		this.complete = complete;
	}

	public List<WizardFragment> getChildFragments() {
		if (children == null) {
			children = new ArrayList<WizardFragment>();
			createChildFragments(children);
		}
		return children;
	}

	protected void createChildFragments(List<WizardFragment> list) {
	}
}
