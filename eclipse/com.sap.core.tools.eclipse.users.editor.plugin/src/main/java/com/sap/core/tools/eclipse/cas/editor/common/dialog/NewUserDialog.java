/*
 * Collects a new user's ID, a password with confirmation, an email and first and last names. OK is
 * allowed only when the ID is non-empty, not yet taken and free of spaces and '#', and the two
 * passwords match and are non-empty. Every field's modify listener runs validate, which refreshes
 * the stored optional values and checks the ID against the users held by the UISections part. It
 * checks the passwords only if the ID check left no error. createContents starts OK disabled,
 * close disposes the title image, and the public getters expose the stored values after the dialog
 * closes.
 */
package com.sap.core.tools.eclipse.cas.editor.common.dialog;

import com.sap.core.tools.eclipse.cas.editor.CASEditorPlugin;
import com.sap.core.tools.eclipse.cas.editor.common.UISections;
import com.sap.core.tools.eclipse.cas.editor.common.i18n.Messages;
import com.sap.core.tools.eclipse.cas.editor.common.util.User;

import java.util.Set;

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

public class NewUserDialog extends TitleAreaDialog {

	private String newUserID;
	private String newUserPassword;
	private String email;
	private String firstName;
	private String lastName;

	/**
	 * Supplies the existing users that alreadyExists compares the new ID against.
	 */
	private UISections editorPart;

	private Image urlImage;

	/**
	 * These widgets are kept as fields because validate reads every field, whichever one changed.
	 */
	private Text userIDText;
	private Text passwordText;
	private Text confirPasswordText;
	private Text emailText;
	private Text firstNameText;
	private Text lastNameText;

	public NewUserDialog(Shell parentShell, UISections editorPart) {
		super(parentShell);
		this.editorPart = editorPart;
	}

	public boolean isHelpAvailable() {
		return false;
	}

	protected Control createDialogArea(Composite parent) {
		getShell().setText(Messages.NewUserDialog_userDialogTittle);
		setTitle(Messages.NewUserDialog_userTittle);
		setMessage(Messages.NewUserDialog_userDialogDescription);
		urlImage = CASEditorPlugin.getImage("wizban/user_wiz.gif");
		setTitleImage(urlImage);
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

				
		Label userIdLabel = new Label(composite, SWT.NONE);
		userIdLabel.setText(Messages.NewUserDialog_userIdLabel);
		userIDText = new Text(composite, SWT.BORDER);		
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		userIDText.setLayoutData(data);
		userIDText.setEditable(true);
		userIDText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {				
				validate();
			}
		});
		
		Label newPassLabel = new Label(composite, SWT.NONE);
		newPassLabel.setText(Messages.NewUserDialog_passwordLabel);
		passwordText = new Text(composite, SWT.PASSWORD | SWT.BORDER);	
		passwordText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		passwordText.setEditable(true);
		passwordText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validate();
			}
		});
		
		Label confirmPassLabel = new Label(composite, SWT.NONE);
		confirmPassLabel.setText(Messages.NewUserDialog_confirmPasswordLabel);
		confirPasswordText = new Text(composite, SWT.PASSWORD | SWT.BORDER);		
		confirPasswordText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		confirPasswordText.setEditable(true);
		confirPasswordText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validate();
			}
		});
		
		Label emailLabel = new Label(composite, SWT.NONE);
		emailLabel.setText(Messages.NewUserDialog_emailLabel);
		emailText = new Text(composite, SWT.BORDER);
		emailText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		emailText.setEditable(true);
		emailText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validate();

			}
		});
		
		Label firstNameLabel = new Label(composite, SWT.NONE);
		firstNameLabel.setText(Messages.NewUserDialog_firstNameLabel);
		firstNameText = new Text(composite, SWT.BORDER);
		firstNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		firstNameText.setEditable(true);
		firstNameText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validate();

			}
		});
		
		Label lastNameLabel = new Label(composite, SWT.NONE);
		lastNameLabel.setText(Messages.NewUserDialog_lastNameLabel);
		lastNameText = new Text(composite, SWT.BORDER);
		lastNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		lastNameText.setEditable(true);
		lastNameText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validate();
				
			}
		});

		applyDialogFont(composite);
		return composite;
	}

	/**
	 * Disposes the title image fetched in createDialogArea. Nulling the field keeps a repeated
	 * close from disposing it again.
	 */
	public boolean close() {
		if (urlImage != null) {
			urlImage.dispose();
			urlImage = null;
		}
		return super.close();
	}

	/**
	 * The comparison uses equals and is case-sensitive; validateUserID passes the ID already
	 * lowercased.
	 */
	private boolean alreadyExists(String userName) {
		Set<User> users = editorPart.getUsers();
		for (User user : users) {
			if (userName.equals(user.getUID())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Email and names are only trimmed and stored, never checked. getErrorMessage is null after
	 * validateUserID only when the ID passed, so a password error never hides an ID error. The
	 * last check that runs decides the OK state.
	 */
	private void validate() {
		setEmail(emailText.getText().trim());
		setFirstName(firstNameText.getText().trim());
		setLastName(lastNameText.getText().trim());
		validateUserID();
		if(getErrorMessage() == null){
			validatePassword();
		}
	}
	
	/**
	 * The ID is trimmed and lowercased before checking, so " Alice " is stored and checked as
	 * "alice". The checks run in order: duplicate, then empty, then an inner space or '#'. When
	 * all pass, OK is enabled, but validatePassword runs next and may disable it again.
	 */
	private void validateUserID() {
		setNewUserID(userIDText.getText().trim().toLowerCase());
		if (alreadyExists(newUserID)) {
			getButton(IDialogConstants.OK_ID).setEnabled(false);
			setErrorMessage(Messages.NewUserDialog_duplicateUserIdErrorMsg);
		} else if (newUserID.isEmpty()) {
			getButton(IDialogConstants.OK_ID).setEnabled(false);
			setErrorMessage(Messages.NewUserDialog_notEmptyUserIdErrorMsg);
		} else if (newUserID.contains(" ") || newUserID.contains("#")) {
			getButton(IDialogConstants.OK_ID).setEnabled(false);
			setErrorMessage(Messages.NewUserDialog_invalidUserIdErrorMsg);
		} else {
			setErrorMessage(null);
			getButton(IDialogConstants.OK_ID).setEnabled(true);
		}
	}

	/**
	 * Mismatch is tested before emptiness. Both password fields still empty give the
	 * empty-password error, while only one filled field gives the mismatch error. The password
	 * text is not trimmed.
	 */
	private void validatePassword() {
		setNewUserPassword(passwordText.getText());
		String confirmPassword = confirPasswordText.getText();
		if (!confirmPassword.equals(newUserPassword)) {
			getButton(IDialogConstants.OK_ID).setEnabled(false);
			setErrorMessage(Messages.NewUserDialog_notConfirmedPasswrodErrorMsg);
		} else {
			if (!("".equals(newUserPassword))) {
				setErrorMessage(null);
				getButton(IDialogConstants.OK_ID).setEnabled(true);
			} else {
				getButton(IDialogConstants.OK_ID).setEnabled(false);
				setErrorMessage(Messages.NewUserDialog_notEmptyPasswordErrorMsg);
			}
		}
	}

	/**
	 * Every field starts empty, so OK starts disabled until validate passes. The button bar
	 * already exists after the super call.
	 */
	protected Control createContents(Composite parent) {
		Control control = super.createContents(parent);
		getButton(IDialogConstants.OK_ID).setEnabled(false);
		return control;
	}

	public String getNewUserID() {
		return newUserID;
	}

	private void setNewUserID(String newUserID) {
		this.newUserID = newUserID;
	}

	public String getNewUserPassword() {
		return newUserPassword;
	}

	private void setNewUserPassword(String newUserPassword) {
		this.newUserPassword = newUserPassword;
	}

	public String getEmail() {
		return email;
	}

	private void setEmail(String email) {
		this.email = email;
	}

	public String getFirstName() {
		return firstName;
	}

	private void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	private void setLastName(String lastName) {
		this.lastName = lastName;
	}


}
