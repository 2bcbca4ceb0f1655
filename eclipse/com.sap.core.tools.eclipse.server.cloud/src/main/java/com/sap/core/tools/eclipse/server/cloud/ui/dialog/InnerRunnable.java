package com.sap.core.tools.eclipse.server.cloud.ui.dialog;

import com.sap.core.deploy.client.Result;
import com.sap.core.tools.eclipse.server.cloud.i18n.CloudMessages;
import com.sap.core.tools.eclipse.server.cloud.util.CloudPublishUtil;

import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;

/**
 * Runnable that asks the user for user name and password by opening the according dialog.
 * The results can be obtained from the getters.
 */
public class InnerRunnable implements Runnable {	
	/**
	 * Runnable that opens a dialog, so SWT requires it to run on the UI thread.
	 */
	private final String host;
	private final String user;
	private final Result testConnectionResult; 
	
	/** The user name returned by the dialog. */
	String scnUser;

	/** The password returned by the dialog. */
	String scnPassword;
	

	/** The status which notifies whether the dialog was confirmed or cancelled. */
	int status;
	
	/** Flag that indicates whether the user would like to save the password. */
	boolean savePassword;

	/**
	 * Creates the runnable.
	 * @param host host name
	 * @param user user name for which the password is missing or not valid
	 * @param testConnectionResult result of the connection test
	 */
	public InnerRunnable(String host, String user, final Result testConnectionResult) {
		this.host = host;
		this.user = user;
		this.testConnectionResult = testConnectionResult;
	}

	public boolean isSavePassword() {
		return this.savePassword;
	}
	
	public String getScnUser() {
		return this.scnUser;
	}
	
	public String getScnPassword() {
		return this.scnPassword;
	}
	
	public int getStatus() {
		return this.status;
	}
	
	/** {@inheritDoc} */
	@Override
	public void run() {
		String message = NLS.bind(CloudMessages.InnerRunnable_CREDENTIALS_DIALOG_TEXT_LABEL, host);
		
		// If the connection test shows the user is not authenticated, the test's message replaces
		// the default host prompt.
		if ( ! CloudPublishUtil.isAuthenticated(testConnectionResult))
			message = testConnectionResult.getMessage();
		final LoginDialog dialog = new LoginDialog(Display.getDefault().getActiveShell(),
				CloudMessages.InnerRunnable_CREDENTIALS_DIALOG_TITLE, message, user);
		
		status = dialog.open();
		// Results are stored only when Login is pressed. On cancel the user, password and save
		// flag keep their previous values, which are null, null and false on a first run.
		if (status == Window.OK) {
			scnUser = dialog.getUsername();
			scnPassword = dialog.getPassword();
			savePassword = dialog.isSavePassword();
		}
	}
}
