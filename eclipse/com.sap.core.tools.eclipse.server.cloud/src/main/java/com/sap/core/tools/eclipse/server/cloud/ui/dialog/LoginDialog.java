package com.sap.core.tools.eclipse.server.cloud.ui.dialog;

import com.sap.core.tools.eclipse.server.cloud.i18n.CloudMessages;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/** 
 * Simple dialog asking for user and password. The user can decide if the password
 * should be saved or not. 
 */
public class LoginDialog extends MessageDialog {
	/**
	 * Starts true, so saving is offered by default. Only the checkbox listener changes it.
	 */
	private boolean savePassword = true;

	/** The user name. */
	private String username = null;
	
	/** The password. */
	private String password = null;
	
	/** The text field for the user name. */
	private Text usernameText = null;
	
	/** The text field for the password. */
	private Text passwordText = null;

	/** The checkbox to decide if the password should be saved. */
	private Button checkBoxPassword = null;

	/** The Listener for selection events. */
	SelectListener selectionListener;

	/** The default value for the user name. */
	private final String defaultUser;

	/**
	 * Creates the login dialog.
	 * 
	 * @param parentShell the parent shell
	 * @param title the title of the dialog
	 * @param message the message of the dialog
	 * @param defaultUser the default value for the user name
	 */
	public LoginDialog(Shell parentShell, String title, String message, String defaultUser) {
		// Login is button 0. MessageDialog returns the button index, and 0 equals Window.OK, which
		// buttonPressed and callers rely on.
		super(parentShell, title, null, message, MessageDialog.QUESTION, new String[] {CloudMessages.LoginDialog_LOGIN_BUTTON_LABEL, IDialogConstants.CANCEL_LABEL}, 0);
		this.defaultUser = defaultUser;
	}

	/** {@inheritDoc} */
	@Override
	protected Control createCustomArea(Composite parent) {
		selectionListener = new SelectListener();

		final Composite area = new Composite(parent, SWT.NONE);

		final GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		area.setLayout(gridLayout);

		// user label
		Label usernameLabel = new Label(area, SWT.NONE);
		usernameLabel.setText(CloudMessages.LoginDialog_USER_TEXT_LABEL);
		GridData data = new GridData();
		usernameLabel.setLayoutData(data);

		// user text box
		usernameText = new Text(area, SWT.BORDER);
		// defaultUser must not be null, because SWT's Text.setText rejects null.
		usernameText.setText(defaultUser);
		data = new GridData();
		data.widthHint = 150;
		usernameText.setLayoutData(data);

		// password label
		final Label passwordLabel = new Label(area, SWT.NONE);
		passwordLabel.setText(CloudMessages.LoginDialog_PASSWORD_TEXT_LABEL);
		data = new GridData();
		passwordLabel.setLayoutData(data);

		// password text box
		passwordText = new Text(area, SWT.BORDER | SWT.PASSWORD);
		passwordText.setText("");
		data = new GridData();
		data.widthHint = 150;
		passwordText.setLayoutData(data);
		// Focus goes to the password because the user name is usually prefilled.
		passwordText.setFocus();

		checkBoxPassword = new Button(area, SWT.CHECK);
		checkBoxPassword.setText(CloudMessages.JPaaSArtefactsComposite_SAVE_PASSWORD_CHECKBOX);
		checkBoxPassword.setLayoutData(new GridData(SWT.FILL,
				SWT.TOP, true, false, 3, 0));
		checkBoxPassword.addSelectionListener(selectionListener);
		
		// Setting the selection in code fires no selection event, so savePassword changes only
		// when the user clicks the box.
		checkBoxPassword.setSelection(savePassword);

		return area;
	}

	/** {@inheritDoc} */
	@Override
	protected void buttonPressed(int buttonId) {
		// We need to save the user name and the password before the widgets are disposed
		if ( buttonId == Window.OK ) {
			// On Cancel both fields stay null.
			username = usernameText.getText();
			password = passwordText.getText();
		}
		super.buttonPressed(buttonId);
	}

	public String getUsername() {
		return this.username;
	}

	public String getPassword() {
		return this.password;
	}

	public boolean isSavePassword() {
		return this.savePassword;
	}

	class SelectListener implements SelectionListener {

		public void widgetSelected(SelectionEvent e) {
			if (e.getSource() == checkBoxPassword) {
				savePassword = checkBoxPassword.getSelection();
			}
		}

		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}
	}
}
