/*
 * A base title-area dialog for adding entries, whose OK button is enabled only while the
 * aggregated validation status of its data binding context is OK. Subclasses bind their widgets
 * into the shared protected context ctx, then call addStatusSupport. That call makes every widget
 * change push values to the model and watches the worst validation status to toggle OK and the
 * title-area error message. createComposite supplies a two-column grid sized in dialog units, and
 * close disposes the aggregate status and the context before closing.
 */
package com.sap.core.tools.eclipse.destination.ui.dialog;

import org.eclipse.core.databinding.AggregateValidationStatus;
import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.ChangeEvent;
import org.eclipse.core.databinding.observable.IChangeListener;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public abstract class AbstractAddDialog extends TitleAreaDialog {

	private AggregateValidationStatus aggregateStatus;
	/**
	 * Shared with subclasses and disposed in close. Only bindings added before addStatusSupport
	 * runs get its change listener, so subclasses must finish binding first.
	 */
	protected DataBindingContext ctx = new DataBindingContext();

	public AbstractAddDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	public boolean isHelpAvailable() {
		return false;
	}

	@Override
	public boolean close() {
		// aggregateStatus stays null when addStatusSupport was never called, so the check keeps
		// close from failing for dialogs without status support.
		if (aggregateStatus != null) {
			aggregateStatus.dispose();
		}
		this.ctx.dispose();
		return super.close();
	}

	@Override
	protected Control createContents(Composite parent) {
		Control control = super.createContents(parent);
		// createContents builds the dialog area and then the button bar, so the OK button exists
		// here. It starts disabled whatever status was computed while the area was built, and the
		// status listener enables it later.
		getButton(IDialogConstants.OK_ID).setEnabled(false);

		return control;
	}

	protected Composite createComposite(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		composite.setLayout(layout);
		((GridLayout) composite.getLayout()).numColumns = 2;

		// Fills the width and takes any extra space in both directions when the dialog is resized.
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL
				| GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL));
		composite.setFont(parent.getFont());

		return composite;
	}

	protected void addStatusSupport() {
		// Every change of a binding target pushes the values to the model, which triggers validation
		IObservableList bindings = this.ctx.getBindings();
		// Iterates a snapshot of the bindings at call time; later bindings are not wired.
		for (Object object : bindings) {
			Binding b = (Binding) object;
			b.getTarget().addChangeListener(new IChangeListener() {
				@Override
				public void handleChange(ChangeEvent event) {
					// updateModels pushes every target to its model, including bindings with an
					// on-request policy, so their validators run on each keystroke.
					AbstractAddDialog.this.ctx.updateModels();
				}
			});
		}

		// Whenever the aggregated validation status changes: enable the OK button only if the status is OK
		this.aggregateStatus = new AggregateValidationStatus(this.ctx.getValidationStatusProviders(), AggregateValidationStatus.MAX_SEVERITY);
		// MAX_SEVERITY reports the most severe status among all providers, so one error plus any
		// number of OK statuses yields the error.
		this.aggregateStatus.addValueChangeListener(new IValueChangeListener() {
			@Override
			public void handleValueChange(ValueChangeEvent event) {
				IStatus status = (IStatus) event.diff.getNewValue();
				Button okButton = getButton(IDialogConstants.OK_ID);
				if (!status.isOK()) {
					// The button is null when the status changes while the dialog area is still
					// being built, before the button bar exists, and may be disposed once the
					// dialog is closing.
					if ((okButton != null) && (!okButton.isDisposed())) {
						okButton.setEnabled(false);
					}
					// Shows the failing validator's message in the title area; the null below
					// clears it.
					setErrorMessage(status.getMessage());
				} else {
					if ((okButton != null) && (!okButton.isDisposed())) {
						okButton.setEnabled(true);
					}
					setErrorMessage(null);
				}
			}
		});
	}
}
