/*
 * Asks for a new password twice and accepts it only when both entries match and are non-empty.
 * Both password fields call validate on every edit. validate stores the first field's raw text in
 * newUserPassword and then either enables OK or shows an error. createContents starts OK disabled,
 * and callers read the result through getNewUserPassword after the dialog closes.
 */
package com.sap.core.tools.eclipse.cas.editor.common.dialog;

import com.sap.core.tools.eclipse.cas.editor.common.i18n.Messages;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ChangePasswordDialog extends TitleAreaDialog {

	private String newUserPassword;

	private Image urlImage;

	/**
	 * Both Text widgets are kept as fields so that validatePassword can read both texts, whichever
	 * one changed.
	 */
	private Text passwordText;
	private Text confirPasswordText;

	public ChangePasswordDialog(Shell parentShell) {
		super(parentShell);
	}

	public boolean isHelpAvailable() {
		return false;
	}

	protected Control createDialogArea(Composite parent) {
		getShell().setText(Messages.ChangePasswordDialog_changePasswordDialogTittle);
		setTitle(Messages.ChangePasswordDialog_passwordTittle);
		setMessage(Messages.ChangePasswordDialog_changePasswordDialogDescription);


		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setFont(parent.getFont());	
		
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
				
		Label newPassLabel = new Label(composite, SWT.NONE);
		newPassLabel.setText(Messages.ChangePasswordDialog_passwordLabel);
		passwordText = new Text(composite, SWT.PASSWORD | SWT.BORDER);	
		passwordText.setLayoutData(data);
		passwordText.setEditable(true);
		passwordText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validate();

			}
		});
		
		Label confirmPassLabel = new Label(composite, SWT.NONE);
		confirmPassLabel.setText(Messages.ChangePasswordDialog_configrmPasswordLabel);
		confirPasswordText = new Text(composite, SWT.PASSWORD | SWT.BORDER);		
		confirPasswordText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		confirPasswordText.setEditable(true);
		confirPasswordText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validate();

			}
		});

		applyDialogFont(composite);
		return composite;
	}

	public boolean close() {
		return super.close();
	}

	private void validate() {
		validatePassword();
	}


	/**
	 * Mismatch is checked first, so with one field filled and the other empty the mismatch message
	 * shows; emptiness is tested only when the two entries match. Example: "abc" and "ab" give the
	 * mismatch error, "" and "" give the empty-password error, and "abc" and "abc" clear the error
	 * and enable OK. The text is not trimmed, so spaces count as characters.
	 */
	private void validatePassword() {
		setNewUserPassword(passwordText.getText());
		String confirmPassword = confirPasswordText.getText();
		if (!confirmPassword.equals(newUserPassword)) {
			getButton(IDialogConstants.OK_ID).setEnabled(false);
			setErrorMessage(Messages.ChangePasswordDialog_notConfirmedErrorMsg);
		} else {
			if (!("".equals(newUserPassword))) {
				setErrorMessage(null);
				getButton(IDialogConstants.OK_ID).setEnabled(true);
			} else {
				getButton(IDialogConstants.OK_ID).setEnabled(false);
				setErrorMessage(Messages.ChangePasswordDialog_notEmptyPasswordErrorMsg);
			}
		}
	}
	
	/**
	 * OK starts disabled because both fields start empty. getButton works here because the super
	 * call has already created the button bar.
	 */
	protected Control createContents(Composite parent) {
		Control control = super.createContents(parent);
		getButton(IDialogConstants.OK_ID).setEnabled(false);
		return control;
	}

	public String getNewUserPassword() {
		return newUserPassword;
	}
	private void setNewUserPassword(String newUserPassword) {
		this.newUserPassword = newUserPassword;
	}
}
