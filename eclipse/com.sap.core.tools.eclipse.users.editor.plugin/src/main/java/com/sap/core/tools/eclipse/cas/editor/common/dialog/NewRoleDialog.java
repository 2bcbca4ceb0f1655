/*
 * Asks for a single role name and allows OK only when the trimmed name is non-empty. The text
 * field's modify listener stores the trimmed text in roleName and then calls validate. validate
 * reads the name back through getRoleName and sets the OK state and error message from it.
 * createContents starts OK disabled, and callers read getRoleName after the dialog closes.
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

public class NewRoleDialog extends TitleAreaDialog {

	private String roleName;
	private Image urlImage;

	public NewRoleDialog(Shell parentShell) {
		super(parentShell);
	}

	public boolean isHelpAvailable() {
		return false;
	}

	protected Control createDialogArea(Composite parent) {
		getShell().setText(Messages.NewRoleDialog_roleDialogTittle);
		setTitle(Messages.NewRoleDialog_roleTittle);
		setMessage(Messages.NewRoleDialog_roleDialogDescription);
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
		
		
		Label roleIdLabel = new Label(composite, SWT.NONE);
		roleIdLabel.setText(Messages.NewRoleDialog_roleLabel);
		final Text roleNameText = new Text(composite, SWT.BORDER);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		roleNameText.setLayoutData(data);
		roleNameText.setEditable(true);
		// Trimming happens before the text is stored, so "  admin " is kept as "admin" and a field
		// holding only spaces counts as empty.
		roleNameText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				String trimmedText = roleNameText.getText().trim();
				setRoleName(trimmedText);
				validate();

			}
		});
		
		applyDialogFont(composite);
		return composite;
	}

	public boolean close() {
		return super.close();
	}

	/**
	 * Depends on the listener setting roleName first. roleName is null before any edit, but
	 * validate is only reached from the listener.
	 */
	private void validate() {
		String newRoleID = getRoleName();
		
		if(newRoleID.isEmpty()) {
			getButton(IDialogConstants.OK_ID).setEnabled(false);
			setErrorMessage(Messages.NewRoleDialog_notEmptyRoleErrorMsg);
		}else {
			setErrorMessage(null);
			getButton(IDialogConstants.OK_ID).setEnabled(true);
		}
	}

	/**
	 * OK starts disabled because the field starts empty. The super call has built the button bar,
	 * so getButton finds OK.
	 */
	protected Control createContents(Composite parent) {
		Control control = super.createContents(parent);
		getButton(IDialogConstants.OK_ID).setEnabled(false);		
		return control;
	}
	
	public String getRoleName(){
		return roleName;
	}
	
	private void setRoleName(String roleName){
		this.roleName = roleName;
	}
}
