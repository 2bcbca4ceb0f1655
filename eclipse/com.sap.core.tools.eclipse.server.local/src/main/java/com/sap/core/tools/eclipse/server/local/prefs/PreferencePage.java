/*
 * Preference page that stores a default landscape host, account name, user name and a confirmation
 * flag in LocalServerPlugin's preference store. The host, account and user fields offer
 * auto-completion. Editing the host refills the account proposals from the accounts saved for that
 * host. An extra Validate button runs ValidationRunnable under a busy cursor. It checks, in order,
 * that the host is non-empty, that its syntax is valid, that a connection can be made, and that
 * the account name is valid, and stops at the first failure. Each outcome is reported in a message
 * dialog whose kind follows the status severity.
 */
package com.sap.core.tools.eclipse.server.local.prefs;

import com.sap.cloud.tools.eclipse.prefs.CloudToolsPreferences;
import com.sap.core.tools.eclipse.server.common.SapServerAdapterCorePlugin;
import com.sap.core.tools.eclipse.server.common.util.CloudServerContentProposalProvider;
import com.sap.core.tools.eclipse.server.common.util.MiscellaneousUtils;
import com.sap.core.tools.eclipse.server.common.util.NetworkUtils;
import com.sap.core.tools.eclipse.server.local.LocalServerPlugin;
import com.sap.core.tools.eclipse.server.local.i18n.LocalServerMessages;
import com.sap.core.tools.eclipse.server.local.ui.common.ThreeColumnsStringFieldEditor;
import com.sap.core.utils.infrastructure.validation.LandscapeHostValidator;
import com.sap.core.utils.infrastructure.validation.SACNameValidator;
import com.sap.core.utils.infrastructure.validation.ValidationStatus;

import java.net.MalformedURLException;
import java.net.URI;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.wst.server.ui.internal.ServerUIPlugin;

public class PreferencePage extends FieldEditorPreferencePage implements
		IWorkbenchPreferencePage {

	/**
	 * Package-private, and read both by the host modify listener and by ValidationRunnable.
	 */
	StringFieldEditor landscapeHostEditor;
	private ThreeColumnsStringFieldEditor userNameEditor;
	private ThreeColumnsStringFieldEditor accountNameEditor;
	private BooleanFieldEditor showConfirmationsEditor;

	/**
	 * Shared by the host listener and the account field. It starts with no proposals, so the
	 * account field offers nothing until the host text is edited.
	 */
	private CloudServerContentProposalProvider accountProposalProvider = new CloudServerContentProposalProvider(new String[0]);

	public PreferencePage() {
		super(FieldEditorPreferencePage.GRID);
		// LocalServerPlugin.getDefault() returns null before the plug-in is constructed or after
		// it is stopped, and in that case this line throws a NullPointerException.
		setPreferenceStore(LocalServerPlugin.getDefault().getPreferenceStore());
		setDescription(LocalServerMessages.PreferencePage_PageDescription);

	}

	/**
	 * Casts the argument to String and shows it as the page error message. A null argument clears
	 * the message, and a non-String argument throws ClassCastException.
	 */
	protected void checkUrl(Object s) {
		setErrorMessage((String) s);
	}

	@Override
	public void createFieldEditors() {

		Composite parent = getFieldEditorParent();

		Label separatorAfterHost = new Label(parent, SWT.NONE);
		// Empty label spanning all three columns with an 8-pixel height hint, used only as
		// vertical spacing.
		GridDataFactory.fillDefaults().span(3, 1).hint(-1, 8).applyTo(separatorAfterHost);

		createHostTextField(parent);

		Label separatorBeforeAccount = new Label(parent, SWT.NONE);
		GridDataFactory.fillDefaults().span(3, 1).hint(-1, 8)
				.applyTo(separatorBeforeAccount);

		Group accountGroup = new Group(parent, SWT.SHADOW_ETCHED_IN);
		accountGroup
				.setText(LocalServerMessages.PreferencePage_AccountInformationGroupTitle);
		GridLayoutFactory.fillDefaults().numColumns(3).margins(8, 8)
				.applyTo(accountGroup);
		GridDataFactory.defaultsFor(accountGroup).grab(true, false).span(3, 1)
				.applyTo(accountGroup);

		createAccountTextField(accountGroup);
		createUserTextField(accountGroup);

		// Constructing a field editor installs its own GridLayout on its parent, so the
		// three-column layout with 8-pixel margins is applied to the group again after both
		// editors exist.
		GridLayoutFactory.fillDefaults().numColumns(3).margins(8, 8)
				.applyTo(accountGroup);

		Label separatorBeforeConfirmation = new Label(parent, SWT.NONE);
		GridDataFactory.fillDefaults().span(3, 1).hint(-1, 8)
				.applyTo(separatorBeforeConfirmation);

		// When the checkbox is ticked, true is stored under DO_NOT_SHOW_CONFIRMATIONS.
		showConfirmationsEditor = new BooleanFieldEditor(PreferenceConstants.DO_NOT_SHOW_CONFIRMATIONS,
				LocalServerMessages.PreferencePage_OverwriteAndRestartCheckbox,
				parent);
		addField(showConfirmationsEditor);
	}

	private void createHostTextField(Composite parent) {
		landscapeHostEditor = new StringFieldEditor(PreferenceConstants.DEFAULT_LANDSCAPE_URL,
				LocalServerMessages.PreferencePage_LandscapeHostLabel, parent);
		
		List<String> hosts = ServerUIPlugin.getPreferences().getHostnames();
		// "localhost" is left out of the host completion proposals.
		hosts.remove("localhost");
		Text hostField = landscapeHostEditor.getTextControl(parent);
		MiscellaneousUtils.setupAutoCompletion(landscapeHostEditor.getTextControl(parent), new CloudServerContentProposalProvider(
			hosts.toArray(new String[hosts.size()])));
		
		addField(landscapeHostEditor);
		
		// On every edit, the accounts stored for the typed host replace the proposals of the
		// shared provider, so the account field's completion follows the current host.
		hostField.addModifyListener(new ModifyListener(){
	
			@Override
			public void modifyText(ModifyEvent e) {
				String[] accountProposals = CloudToolsPreferences.getAccountsForHost(landscapeHostEditor.getStringValue());
				accountProposalProvider.setProposals(accountProposals);
			}
			
		});
		
	}
	
	private void createAccountTextField(Composite parent) {
		accountNameEditor = new ThreeColumnsStringFieldEditor(PreferenceConstants.DEFAULT_ACCOUNT_NAME,
				LocalServerMessages.PreferencePage_AccountNameLabel, parent);
		MiscellaneousUtils.setupAutoCompletion(accountNameEditor.getTextControl(parent), accountProposalProvider);
		addField(accountNameEditor);
	}
	
	private void createUserTextField(Composite parent) {
		userNameEditor = new ThreeColumnsStringFieldEditor(PreferenceConstants.DEFAULT_USER_NAME,
				LocalServerMessages.PreferencePage_UserNameLabel, parent);
		// User proposals come from the cloud users known when the page is created and are not
		// refreshed afterwards.
		MiscellaneousUtils.setupAutoCompletion(userNameEditor.getTextControl(parent), new CloudServerContentProposalProvider(CloudToolsPreferences.getCloudUsers()));
		addField(userNameEditor);
	}
	
	@Override
	protected void contributeButtons(Composite parent) {
		super.contributeButtons(parent);

		// The button width is the larger of 61 dialog units and the button's natural width, so
		// long labels are never clipped.
		int widthHint = convertHorizontalDLUsToPixels(61);

		Button check = new Button(parent, SWT.PUSH);
		check.setText(LocalServerMessages.PreferencePage_ValidateButton);
		Dialog.applyDialogFont(check);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		Point minButtonSize = check.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		data.widthHint = Math.max(widthHint, minButtonSize.x);
		check.setLayoutData(data);
		check.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
		        ValidationRunnable validationRunnable = new ValidationRunnable();
		        // Runs the validation synchronously on the UI thread with a busy cursor, so the
		        // dialogs it opens are created on that thread.
		        BusyIndicator.showWhile(null, validationRunnable);
			}
		});
		((GridLayout) parent.getLayout()).numColumns++;
	}

	@Override
	public void init(IWorkbench workbench) {

	}

	/**
	 * Opens the validation result dialog. 
	 * 
	 * @param status
	 */
	private void openValidationDialog(IStatus status) {
		// ERROR opens an error dialog and WARNING a warning dialog. Every other severity,
		// including INFO and OK, opens an information dialog.
		if (status.getSeverity() == IStatus.ERROR) {
			MessageDialog.openError(getShell(), LocalServerMessages.PreferencePage_CheckResultDialogTitle, status.getMessage());
		} else if (status.getSeverity() == IStatus.WARNING) {
			MessageDialog.openWarning(getShell(), LocalServerMessages.PreferencePage_CheckResultDialogTitle, status.getMessage());
		} else {
			MessageDialog.openInformation(getShell(), LocalServerMessages.PreferencePage_CheckResultDialogTitle, status.getMessage());
		}
	}
	
	class ValidationRunnable implements Runnable {
		
		public void run() {
            // Clears any message left from an earlier run before new results are shown.
            setMessage(null, NONE);
            setErrorMessage(null);            
            
            
            String uriString = landscapeHostEditor.getStringValue().trim();
            IStatus status = null;
			
            if(uriString.equals("") ) {
				status = LocalServerPlugin.errorStatus(NLS.bind(LocalServerMessages.PreferencePage_EmptyUrlMessage, uriString));
				openValidationDialog(status);				
				return;				
            }
            
            // Writes the trimmed host back so that Apply stores it without surrounding whitespace.
            landscapeHostEditor.setStringValue(uriString);
            // Checks the syntax only, before any network access.
            ValidationStatus validationStatus = LandscapeHostValidator.checkLanscapeHostWithoutConnecting(uriString);
            if (validationStatus.isError()) {
                String msgForUser = validationStatus.getMessage();
                // Only when the validator returned its general error text for this host is a hint
                // to check the error log appended. The detailed message and the exception still go
                // to the log.
                if (NLS.bind(LandscapeHostValidator.MSG_GENERAL_ERROR, uriString).equals(validationStatus.getMessage())) {
                	msgForUser = new StringBuilder(String.valueOf(msgForUser)).append(" ")
                            .append(LocalServerMessages.PreferencePage_CheckErrorLog)
                            .toString();   
                }                	
				status = LocalServerPlugin.errorStatus(msgForUser);
                SapServerAdapterCorePlugin.logError(validationStatus.getMessage(), validationStatus.getException());
				openValidationDialog(status);				
				return;				
            }
            
            URI uri = NetworkUtils.convertHostToURI(uriString);
            // Proxy properties are set for this URI before the connection check below uses it.
            NetworkUtils.setupProxyProps(uri);
            try {
                // Tries a connection to the root path "/" of the landscape host.
                validationStatus = LandscapeHostValidator.checkConnectionToLandscapeHost(uri.toURL(), "/"); //$NON-NLS-1$
                if (validationStatus.isError()) {
                    String msgForUser = validationStatus.getMessage();
                    // Same detection as the syntax check, but compared against the URI form of the
                    // host and joined with "; ".
                    if (NLS.bind(LandscapeHostValidator.MSG_GENERAL_ERROR, uri.toString()).equals(validationStatus.getMessage())) {
                    	msgForUser = new StringBuilder(String.valueOf(msgForUser))
                    			.append("; ")
                    			.append(LocalServerMessages.PreferencePage_CheckErrorLog)
    							.toString();    	
                    }                	
    				status = LocalServerPlugin.errorStatus(msgForUser);
                    SapServerAdapterCorePlugin.logError(validationStatus.getMessage(), validationStatus.getException());
    				openValidationDialog(status);				
    				return;                	
                }
            } catch (MalformedURLException e) {
                // The URL conversion failed, so the exception text goes to the log while the
                // dialog shows the validator's general error message.
                SapServerAdapterCorePlugin.logError(e.getMessage(), e);
				status = LocalServerPlugin.errorStatus(LandscapeHostValidator.MSG_GENERAL_ERROR, e);
				openValidationDialog(status);				
				return;
            }
            
			
            
            // The account is trimmed and written back. An empty account skips validation here and
            // leads to the warning below.
            String account = accountNameEditor.getStringValue().trim();
            accountNameEditor.setStringValue(account);            
            if (!account.equals("")) { 
            	ValidationStatus accountValidationStatus = SACNameValidator.validateAccount(account);
                if (accountValidationStatus.isError()) {
                	status = null;
				// The dialog shows the invalid-account text, a newline, and then the validator's
				// own reason.
				status = LocalServerPlugin.errorStatus(new StringBuilder(String.valueOf(LocalServerMessages.PreferencePage_InvalidAccount)).
						append("\n").
						append(accountValidationStatus.getMessage()).
	            		toString());
    				openValidationDialog(status);				
    				return;				                	
                }
            }

            String user = userNameEditor.getStringValue().trim();
            userNameEditor.setStringValue(user);            
            // Information is shown only when both account and user are non-empty. For example,
            // account "a" with an empty user gives the empty-field warning, even though the host
            // passed every check.
            if (!account.equals("") && !user.equals("")){
            	status = LocalServerPlugin.infoStatus(LocalServerMessages.PreferencePage_CheckResultDialogMessage);
			
            	
            	
            
            } else {
            	status = LocalServerPlugin.warningStatus(LocalServerMessages.PreferencePage_CheckResultWarningEmptyFieldDialogMessage);
			}
            openValidationDialog(status);				
        
		}
	}

}
