/*
 * Shows a Yes/No confirmation with an extra checkbox whose state is written straight into the
 * local server plugin's preference store under the key DO_NOT_SHOW_CONFIRMATIONS. The listener and
 * checkbox are created in createCustomArea, which MessageDialog calls while building its contents,
 * so they exist only once the dialog is opened.
 */
package com.sap.core.tools.eclipse.server.cloud.ui.dialog;

import com.sap.core.tools.eclipse.server.local.LocalServerPlugin;
import com.sap.core.tools.eclipse.server.local.i18n.LocalServerMessages;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class ConfirmationDialog extends MessageDialog {

	private final boolean savePassword = false;
	private Button checkBoxRemember = null;

	SelectListener selectionListener;

	public ConfirmationDialog(Shell parentShell, String title, String message) {
		
		// No title image is passed, and default button index 0 makes Yes the default answer.
		super(parentShell, title, null,
				message,
				MessageDialog.CONFIRM, new String[] { IDialogConstants.YES_LABEL,
				IDialogConstants.NO_LABEL }, 0);
	}

	@Override
	protected Control createCustomArea(Composite parent) {
		selectionListener = new SelectListener();

		final Composite area = new Composite(parent, SWT.NONE);

		final GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		area.setLayout(gridLayout);

		checkBoxRemember = new Button(area, SWT.CHECK);
		checkBoxRemember
				.setText(LocalServerMessages.PreferencePage_OverwriteAndRestartCheckbox);
		checkBoxRemember.setLayoutData(new GridData(SWT.FILL,
				SWT.TOP, true, false, 3, 0));
		checkBoxRemember.addSelectionListener(selectionListener);
		// The checkbox always starts unchecked, because savePassword is the constant false.
		checkBoxRemember.setSelection(savePassword);

		return area;
	}

	class SelectListener implements SelectionListener {

		@Override
		public void widgetSelected(SelectionEvent e) {

			// Each toggle writes the preference at once, so the choice is stored whether the user
			// then answers Yes or No, and unchecking writes false back.
			if (e.getSource() == checkBoxRemember) {

				LocalServerPlugin
						.getDefault()
						.getPreferenceStore()
						.setValue("DO_NOT_SHOW_CONFIRMATIONS",
								checkBoxRemember.getSelection());
			}
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}

	}

}
