package com.sap.core.tools.eclipse.destination.ui.detail;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IDetailsPage;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IManagedForm;

/**
 * Base of the details pages: keeps the managed form given at initialization. Pages edit the model
 * through commands, so there is nothing to commit and a page is never dirty itself.
 */
public abstract class AbstractDetailsPage implements IDetailsPage {

	protected IManagedForm managedForm;

	@Override
	public void initialize(IManagedForm form) {
		this.managedForm = form;
	}

	@Override
	public abstract void createContents(Composite parent);

	@Override
	public void dispose() {
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public void commit(boolean onSave) {
	}

	@Override
	public boolean setFormInput(Object input) {
		return false;
	}

	@Override
	public void setFocus() {
	}

	@Override
	public boolean isStale() {
		return false;
	}

	@Override
	public void refresh() {
	}

	@Override
	public void selectionChanged(IFormPart part, ISelection selection) {
	}
}
