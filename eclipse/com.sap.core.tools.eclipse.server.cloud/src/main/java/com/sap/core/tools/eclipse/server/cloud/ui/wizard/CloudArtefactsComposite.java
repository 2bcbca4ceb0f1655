/*
 * Builds the wizard page body where a user enters an application name, account, user and password
 * and picks a runtime for a cloud server working copy. Each text field's modify listener copies
 * its trimmed value into a server attribute and then reruns validate, which walks a chain of
 * checks in order and leaves the wizard message from the first failing one. Runtimes are fetched
 * for the working copy's current host through the wizard's run method, and the resulting status is
 * kept in hostStatus so later validations can report an unreachable host. A property change
 * listener on the working copy refreshes account proposals when the host name changes. A link,
 * hidden until the trial account check fails, switches the host and reruns runtime fetching, data
 * setup and validation in that order.
 */
package com.sap.core.tools.eclipse.server.cloud.ui.wizard;

import com.sap.cloud.tools.eclipse.prefs.CloudToolsPreferences;
import com.sap.core.deploy.client.exceptions.DeployClientException;
import com.sap.core.tools.eclipse.server.cloud.CloudServer;
import com.sap.core.tools.eclipse.server.cloud.CloudServerPlugin;
import com.sap.core.tools.eclipse.server.cloud.i18n.CloudMessages;
import com.sap.core.tools.eclipse.server.cloud.util.CloudValidationUtil;
import com.sap.core.tools.eclipse.server.cloud.util.RuntimeUtil;
import com.sap.core.tools.eclipse.server.common.util.CloudServerContentProposalProvider;
import com.sap.core.tools.eclipse.server.common.util.MiscellaneousUtils;
import com.sap.core.tools.eclipse.server.common.util.NetworkUtils;
import com.sap.core.tools.eclipse.server.local.LocalServerPlugin;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.equinox.security.storage.SecurePreferencesFactory;
import org.eclipse.equinox.security.storage.StorageException;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.HyperlinkGroup;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.wst.server.core.IServerWorkingCopy;
import org.eclipse.wst.server.ui.internal.ServerUIPlugin;
import org.eclipse.wst.server.ui.wizard.IWizardHandle;
import org.eclipse.wst.server.ui.wizard.ServerCreationWizardPageExtension;

public class CloudArtefactsComposite extends Composite {
	/**
	 * Each ID_ constant is stored as widget data on exactly one control, under the same data key
	 * each time.
	 */
	public static final String ID_APPLICATION_NAME_FIELD = "ApplicationNameField";
	public static final String ID_ACCOUNT_NAME_FIELD = "AccountNameField";
	public static final String ID_USER_NAME_FIELD = "UserNameField";
	public static final String ID_PASSWORD_FIELD = "PasswordField";
	public static final String ID_PASSWORD_CBOX = "PasswordCBox";
	public static final String ID_RUNTIME_TYPE_COMBO = "RuntimeTypeComboBox";

	private final IWizardHandle wizard;
	private final IServerWorkingCopy server;
	private Label jpAccountLabel;
	private Text fieldJpAccount;
	private Label jpAppLabel;
	private Text fieldJpApplication;
	private Text fieldUserText;
	/**
	 * Shared by all four text fields; only modifyText does work, and it tells the fields apart by
	 * event source.
	 */
	Listener modificationListener;
	private VerifyListener toLowCaseListener;
	/**
	 * Shared by the password checkbox and the runtime combo, dispatching on event source.
	 */
	SelectListener selectionListener;
	private Label userLabel;
	private Label passwordLabel;
	private Text fieldPasswordText;
	private Combo runtimeType;

	private final FieldsFocusListener focusListener = new FieldsFocusListener();

	/**
	 * While true, checkAndReportStatus shows every message as INFORMATION whatever its real
	 * severity; only setFocus clears it.
	 */
	private boolean isFirstVisualisationForPage = true;
	private Button checkBoxPassword;

	/**
	 * Result of the last fetchRuntimes call. It starts as OK, so until initRuntimes runs only the
	 * host name syntax check can fail the host.
	 */
	private IStatus hostStatus = Status.OK_STATUS;

	/**
	 * Created in createAccountField and registered on the working copy there; exposed through the
	 * getter.
	 */
	private PropertyChangeListener hostChangeListener;

	// change landscape host link
	private Composite fixHostComposite;
	/**
	 * Layout data of fixHostComposite; its exclude flag records whether the link is hidden and is
	 * what showHideFixHostLink compares against.
	 */
	private GridData fixHostLayoutData;

	/**
	 * Stays null unless the wizard handle is a WizardPage inside a WizardDialog and a matching
	 * extension is registered; the host listener checks for null.
	 */
	private CloudServerCreationWizardPageExtension cloudServerCreationWizardPageExtension;

	public PropertyChangeListener getHostChangeListener() {
		return hostChangeListener;
	}

	private final class FieldsFocusListener implements FocusListener {
		@Override
		public void focusLost(FocusEvent event) {
			// Leaving any of the four text fields revalidates, so messages update even without a
			// text change.
			CloudArtefactsComposite.this.validate();
		}
		@Override
		public void focusGained(FocusEvent event) {
		}
	};

	class SelectListener implements SelectionListener {
		@Override
		public void widgetSelected(SelectionEvent e) {
			if (e.getSource() == checkBoxPassword) {
				// The checkbox state is stored as a Boolean attribute each time it is toggled.
				server.setAttribute("PROPERTY_SAVE_PASSWORD", checkBoxPassword.getSelection());
			} else if (e.getSource() == runtimeType) {
				// Maps runtime display names to runtime values for the current host; the combo's
				// visible text is the lookup key.
				Map<String, String> runtimes = RuntimeUtil.runtimesPerLandscapeHost.get(server.getHost());
				CloudServer.setSdkRuntime(runtimes.get(runtimeType.getText()), server);
			}
		}
		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}
	}

	class Listener extends SelectionAdapter implements ModifyListener, SelectionListener {
		@Override
		public void widgetSelected(SelectionEvent e) {
		}

		@Override
		public void modifyText(ModifyEvent e) {
			if (e.getSource() == fieldUserText) {
				// Changing the user also reloads the password stored for that user; the resulting
				// setText fires modifyText again for the password field, which writes
				// PROPERTY_PASSWORD.
				server.setAttribute("PROPERTY_USER", getUser());
				setPasswordField();
			} else if (e.getSource() == fieldPasswordText) {
				server.setAttribute("PROPERTY_PASSWORD", getPassword());
			} else if (e.getSource() == fieldJpAccount) {
				server.setAttribute("PROPERTY_JPSPACE", getAccount());
			} else if (e.getSource() == fieldJpApplication) {
				server.setAttribute("PROPERTY_JPAPPLIANCE", getApplication());
			}
			// Runs after programmatic setText calls too, not only after typing.
			validate();
		}
	}

	class ToLowercaseListener implements VerifyListener {
		@Override
		public void verifyText(VerifyEvent e) {
			// Rewrites inserted text before the widget takes it, so typed, pasted and setText
			// input all end up lowercase; for example "MyApp" is stored as "myapp".
			e.text = e.text.toLowerCase();
		}
	}

	/**
	 * Title, description and banner image are set before the controls are built. The image URL is
	 * the bundle's "icons/" entry plus a relative path; a malformed URL is logged and the page
	 * simply has no banner.
	 */
	protected CloudArtefactsComposite(Composite parent, IWizardHandle wizard, IServerWorkingCopy workingCopy) {
		super(parent, SWT.NONE);
		this.wizard = wizard;
		this.server = workingCopy;
		setBackground(parent.getBackground());
		wizard.setTitle(CloudMessages.JPaaSArtefactsComposite_JpaaSWizardDialogTitle);
		wizard.setDescription(CloudMessages.JPaaSArtefactsComposite_JpaasWizardDescriptionMsg);
		try {
			wizard.setImageDescriptor(ImageDescriptor.createFromURL(new URL(CloudServerPlugin.getDefault().getBundle()
					.getEntry("icons/"), "wizban/nwcloud_wizban.png")));
		} catch (MalformedURLException e) {
			CloudServerPlugin.logError("Cannot load wizard icon. ", e);
		}
		createControl();
		// Keeps messages reported during and after construction informational until the page first
		// receives focus.
		isFirstVisualisationForPage = true;
	}

	private void createControl() {
		// find the correct page to access the host change listener
		pageLookup: if (wizard instanceof WizardPage) {
			WizardPage page = (WizardPage) wizard;
			IWizardContainer container = page.getWizard().getContainer();
			if (container instanceof WizardDialog) {
				List<ServerCreationWizardPageExtension> wizardPageExtensions = ServerUIPlugin
						.getServerCreationWizardPageExtensions();
				for (ServerCreationWizardPageExtension pageExt : wizardPageExtensions) {
					if (pageExt instanceof CloudServerCreationWizardPageExtension) {
						this.cloudServerCreationWizardPageExtension = (CloudServerCreationWizardPageExtension) pageExt;
						break pageLookup;
					}
				}
			}
		}

		// Listeners must exist before the create methods below, which attach them to the new
		// controls.
		this.modificationListener = new Listener();
		this.toLowCaseListener = new ToLowercaseListener();
		this.selectionListener = new SelectListener();
		// Three columns: a label, then a field spanning the other two.
		GridLayoutFactory.fillDefaults().numColumns(3).margins(8, 8).applyTo(this);

		createApplicationNameControls();

		// runtime menu
		Label jpRuntimeLabel = new Label(this, SWT.NONE);
		jpRuntimeLabel.setText(CloudMessages.CloudArtefactsComposite_RUNTIME_LABEL);

		runtimeType = new Combo(this, SWT.READ_ONLY);
		// Starts empty; initRuntimes fills it once runtimes for the host are known.
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).span(2, 1).applyTo(runtimeType);
		runtimeType.setData("com.sap.neo.widget.key", ID_RUNTIME_TYPE_COMBO);
		runtimeType.addSelectionListener(selectionListener);

		Label separatorLabel1 = new Label(this, SWT.NONE);
		// An empty label with an 8 pixel height hint acts as a vertical spacer in one cell.
		GridDataFactory.fillDefaults().hint(SWT.DEFAULT, 8).applyTo(separatorLabel1);

		// account info group
		Group group = new Group(this, SWT.SHADOW_NONE);

		GridLayoutFactory.fillDefaults().numColumns(3).margins(8, 8).applyTo(group);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.TOP).grab(true, false).span(3, 1).applyTo(group);
		group.setText(CloudMessages.JPaaSArtefactsComposite_AccountInfoGroupText);

		// jp space
		jpAccountLabel = new Label(group, SWT.NONE);
		jpAccountLabel.setText(CloudMessages.JPaaSArtefactsComposite_AccountNameFieldLabel);
		GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.CENTER).applyTo(jpAccountLabel);

		// Order inside the group fixes the row order: account field, then the hidden link row,
		// then user and password.
		createAccountField(group);

		createFixHostLink(group);

		userLabel = new Label(group, SWT.NONE);
		userLabel.setText(CloudMessages.JPaaSArtefactsComposite_UserFieldLabel);
		GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.CENTER).applyTo(userLabel);

		createUserField(group);

		passwordLabel = new Label(group, SWT.NONE);
		passwordLabel.setText(CloudMessages.JPaaSArtefactsComposite_PasswordFieldLabel);
		GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.CENTER).applyTo(passwordLabel);

		fieldPasswordText = new Text(group, SWT.BORDER | SWT.PASSWORD);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).span(2, 1)
				.applyTo(fieldPasswordText);
		fieldPasswordText.addFocusListener(focusListener);
		fieldPasswordText.addModifyListener(modificationListener);
		fieldPasswordText.setData("com.sap.neo.widget.key", ID_PASSWORD_FIELD);

		checkBoxPassword = new Button(group, SWT.CHECK);
		checkBoxPassword.setText(CloudMessages.JPaaSArtefactsComposite_SAVE_PASSWORD_CHECKBOX);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).span(3, 1).applyTo(checkBoxPassword);
		checkBoxPassword.addSelectionListener(selectionListener);
		checkBoxPassword.setData("com.sap.neo.widget.key", ID_PASSWORD_CBOX);
		checkBoxPassword.setSelection(true);
		// setSelection does not fire selection listeners, so the initial true value is written to
		// the attribute by hand.
		server.setAttribute("PROPERTY_SAVE_PASSWORD", checkBoxPassword.getSelection());

		// Derives the landscape URL from the host and loads any stored password for the prefilled
		// user.
		initData();
	}

	private void createApplicationNameControls() {
		jpAppLabel = new Label(this, SWT.NONE);
		GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.CENTER).applyTo(jpAppLabel);
		jpAppLabel.setText(CloudMessages.JPaaSArtefactsComposite_ApplicationNameFieldLabel);

		fieldJpApplication = new Text(this, SWT.BORDER);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).span(2, 1)
				.applyTo(fieldJpApplication);
		fieldJpApplication.addFocusListener(focusListener);
		fieldJpApplication.addModifyListener(modificationListener);
		fieldJpApplication.addVerifyListener(toLowCaseListener);
		fieldJpApplication.setData("com.sap.neo.widget.key", ID_APPLICATION_NAME_FIELD);
	}


	private void createFixHostLink(Group group) {
		fixHostComposite = new Composite(group, SWT.NONE);
		GridLayoutFactory.fillDefaults().margins(0, 0).applyTo(fixHostComposite);
		GridDataFactory.fillDefaults().span(3, 1).grab(true, false).applyTo(fixHostComposite);
		// Replaces the layout applied just above with a three-column grid whose width margin is
		// zero, so the link lines up with the group's own columns.
		final GridLayout gridLayout = new GridLayout(3, false);
		gridLayout.marginWidth = 0;
		fixHostComposite.setLayout(gridLayout);

		// An invisible copy of the account label fills the first column, placing the link under
		// the account field.
		Label dummyLabel = new Label(fixHostComposite, SWT.NONE);
		dummyLabel.setText(CloudMessages.JPaaSArtefactsComposite_AccountNameFieldLabel);
		GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.CENTER).applyTo(dummyLabel);
		dummyLabel.setVisible(false);

		final HyperlinkGroup hlGroup = new HyperlinkGroup(getDisplay());
		final Hyperlink fixHostLink = new Hyperlink(fixHostComposite, SWT.NONE);
		hlGroup.add(fixHostLink);
		fixHostLink.setText(NLS.bind(CloudMessages.CloudArtefactsComposite_ChangeLandscapeHostMsg, "hanatrial.ondemand.com"));
		GridDataFactory.fillDefaults().span(2, 1).grab(true, false).applyTo(fixHostLink);
		fixHostLink.addHyperlinkListener(new HyperlinkAdapter() {
			@Override
			public void linkActivated(HyperlinkEvent e) {
				// Runtimes are fetched before validate so hostStatus already reflects the new
				// host; initData rewrites the landscape URL attribute for it.
				server.setHost("hanatrial.ondemand.com");
				initRuntimes();
				initData();
				validate();
			}
		});

		// The cast holds because GridDataFactory applied a GridData at creation. Excluding it and
		// hiding the composite means the row takes no space until shown.
		fixHostLayoutData = (GridData) fixHostComposite.getLayoutData();
		fixHostLayoutData.exclude = true;
		fixHostComposite.setVisible(false);
		layout(true);
	}

	private void createAccountField(Group group) {
		fieldJpAccount = new Text(group, SWT.BORDER);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).span(2, 1).applyTo(fieldJpAccount);
		fieldJpAccount.addFocusListener(focusListener);
		// Proposals are taken for the host known now; the host listener below replaces them when
		// the host name changes.
		String[] hostProposals = CloudToolsPreferences.getAccountsForHost(server.getHost());
		final CloudServerContentProposalProvider accountProposalProvider = new CloudServerContentProposalProvider(
				hostProposals);
		MiscellaneousUtils.setupAutoCompletion(fieldJpAccount, accountProposalProvider);
		fieldJpAccount.addModifyListener(modificationListener);
		fieldJpAccount.addVerifyListener(toLowCaseListener);
		// Prefilled from the preference store; the verify listener lowercases it and the modify
		// listener records it.
		fieldJpAccount.setText(LocalServerPlugin.getDefault().getPreferenceStore()
				.getString("DEFAULT_SPACE_NAME"));
		fieldJpAccount.setData("com.sap.neo.widget.key", ID_ACCOUNT_NAME_FIELD);

		hostChangeListener = new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent event) {
				// Only the "hostname" property matters. The new host goes to the page extension
				// only while that page is not visible, leaving a visible page's own value alone.
				if (event.getPropertyName().equals("hostname")) {
					accountProposalProvider.setProposals(CloudToolsPreferences.getAccountsForHost(server.getHost()));
					// update also the ServerCreationWizardPageExtension
					if (cloudServerCreationWizardPageExtension != null) {
						if (!cloudServerCreationWizardPageExtension.isVisible()) {
							cloudServerCreationWizardPageExtension.setHost(event.getNewValue().toString());
						}
					}
				}
			}
		};

		server.addPropertyChangeListener(hostChangeListener);
	}

	private void createUserField(Group group) {
		fieldUserText = new Text(group, SWT.BORDER);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).span(2, 1).applyTo(fieldUserText);
		// The text is set before the modify listener is added, so the attribute is written
		// explicitly on the next line.
		fieldUserText.setText(LocalServerPlugin.getDefault().getPreferenceStore().getString("USER_NAME"));
		server.setAttribute("PROPERTY_USER", getUser());
		MiscellaneousUtils.setupAutoCompletion(fieldUserText,
				new CloudServerContentProposalProvider(CloudToolsPreferences.getCloudUsers()));
		fieldUserText.addModifyListener(modificationListener);
		fieldUserText.addFocusListener(focusListener);
		fieldUserText.setData("com.sap.neo.widget.key", ID_USER_NAME_FIELD);
	}

	protected void setLandscapeUrl() {
		String host = server.getHost();
		URI uri = NetworkUtils.convertHostToURI(host);
		// If the host cannot be turned into a URI, the attribute keeps whatever value it had
		// before.
		if (null != uri) {
			server.setAttribute("PROPERTY_LANDSCAPE_HOST", uri.toString());
		}
	}

	protected void setPasswordField() {
		String scnPassword = "";
		try {
			// Reads the key named after the current user from the root secure storage node,
			// defaulting to an empty password.
			scnPassword = SecurePreferencesFactory.getDefault().get(getUser(), "");
		} catch (StorageException e) {
			CloudServerPlugin.logWarning(CloudMessages.JPaaSArtefactsComposite_CANNOT_READ_SECURE_STORAGE_MESSAGE, e);
		}
		// Also clears the field when storage cannot be read; the setText fires the modify
		// listener, which updates PROPERTY_PASSWORD.
		fieldPasswordText.setText(scnPassword);
	}

	private void initData() {
		setLandscapeUrl();
		setPasswordField();
	}

	public void initRuntimes() {
		// check and retrieve runtimes for the specified host
		hostStatus = fetchRuntimes();
		if (hostStatus.isOK()) {
			// On success the combo lists the supported runtimes for the host and the first one is
			// chosen.
			runtimeType.setItems(RuntimeUtil.filteroutSupportedRuntimes(server.getHost()));
			// select the first one
			runtimeType.select(0);
			// select does not notify listeners, so a selection event is sent by hand to make
			// SelectListener store the chosen runtime.
			runtimeType.notifyListeners(SWT.Selection, new Event());
		} else {
			// On failure the combo is emptied and the error stays in hostStatus for validate to
			// report.
			runtimeType.setItems(new String[] {});
		}
	}

	@Override
	public boolean setFocus() {
		// From the first focus on, messages show their real severity instead of INFORMATION.
		isFirstVisualisationForPage = false;
		return fieldJpApplication.setFocus();
	}


	private void showHideFixHostLink(boolean option) {
		// Returns early if the layout data does not exist yet or already matches; for example
		// option true with exclude false means the link is already shown.
		if (fixHostLayoutData == null || fixHostLayoutData.exclude == !option) {
			// no layout data or already in correct state
			return;
		}

		fixHostLayoutData.exclude = !option;
		if (fixHostComposite != null && !fixHostComposite.isDisposed()) {
			fixHostComposite.setVisible(option);
			// Relayout so the rows below the link move when it appears or disappears.
			layout(true);
		}
	}

	protected void validate() {
		// Each checkAndReportStatus call first clears the wizard message, and the chain stops at
		// the first status of ERROR severity or higher. So the message left is that failing
		// status's message, or empty if all pass, since the last OK check clears any earlier
		// warning or info.
		IStatus applicationFieldStatus = CloudValidationUtil.checkApplication(getApplication());
		boolean allIsValid = false;
		if (checkValidAndAccessibleHost() && checkAndReportStatus(applicationFieldStatus)
				&& checkAndReportStatus(CloudValidationUtil.checkAccount(getAccount()))
				&& checkAndReportStatus(CloudValidationUtil.checkMaxShortnameLength(getApplication(), getAccount()))
				&& checkAndReportStatus(CloudValidationUtil.checkEmptyUsername(getUser(), CloudMessages.JPaaSArtefactsComposite_userFieldLabel))
				&& checkAndReportStatus(CloudValidationUtil.checkForDuplicatedCloudComponent(server))) {
			allIsValid = true;
		}

		// A non-OK trial status always shows the link, but its message replaces the wizard message
		// only when every earlier check passed; otherwise the earlier error stays.
		IStatus cloudTrialAccountStatus = CloudValidationUtil.checkTrialAccount(server.getHost(), getAccount());
		if (cloudTrialAccountStatus.getSeverity() != IStatus.OK) {
			// offer the link for switching to the trial host
			showHideFixHostLink(true);

			if (allIsValid) {
				checkAndReportStatus(cloudTrialAccountStatus);
			}
		} else {
			showHideFixHostLink(false);
		}

		// An INFO result for the application name is shown again last, so with the trial check
		// also failing the application info message is the one left visible.
		if (applicationFieldStatus.getSeverity() == IStatus.INFO && allIsValid) {
			checkAndReportStatus(applicationFieldStatus);
		}
	}

	/**
	 * All four getters trim, so attributes and checks never see leading or trailing spaces,
	 * including in the password.
	 */
	private String getUser() {
		return fieldUserText.getText().trim();
	}

	private String getAccount() {
		return fieldJpAccount.getText().trim();
	}

	private String getApplication() {
		return fieldJpApplication.getText().trim();
	}

	private String getPassword() {
		return fieldPasswordText.getText().trim();
	}

	private boolean checkValidAndAccessibleHost() {
		// check for valid hostname
		IStatus status = CloudValidationUtil.checkValidHost(server.getHost());
		// The host name syntax is checked first; only then is the stored fetch status reported.
		if (!checkAndReportStatus(status)) {
			return false;
		}
		// check for accessible URL
		if (!checkAndReportStatus(this.hostStatus)) {
			return false;
		}
		return true;
	}

	/**
	 * Sets the wizard's message according to the severity
	 *
	 * @param status
	 *            the current validation status
	 * @return true if the status severity is below error
	 */
	private boolean checkAndReportStatus(IStatus status) {

		// Clearing first means an OK status leaves the message area empty.
		wizard.setMessage(null, IMessageProvider.NONE);
		if (!status.isOK()) {
			int severity = IMessageProvider.ERROR;
			if (status.getSeverity() == IStatus.WARNING) {
				severity = IMessageProvider.WARNING;
			} else if (status.getSeverity() == IStatus.INFO) {
				severity = IMessageProvider.INFORMATION;
			}
			wizard.setMessage(status.getMessage(),isFirstVisualisationForPage ? IMessageProvider.INFORMATION : severity);
		}
		// IStatus severities are OK 0, INFO 1, WARNING 2, ERROR 4 and CANCEL 8, so OK, INFO and
		// WARNING pass.
		if (status.getSeverity() < IStatus.ERROR) {
			return true;
		}

		return false;
	}

	/**
	 * Retrieve available runtimes on the host to which the project will be deployed
	 *
	 */
	private IStatus fetchRuntimes() {
		try {
			FetchingLandscapeRuntimesRunnable fetchAvailableRuntimes = new FetchingLandscapeRuntimesRunnable();
			// Runs in a forked thread and cannot be cancelled. DeployClientException is caught
			// inside the runnable and returned as its status; other exceptions arrive wrapped in
			// InvocationTargetException and become an error naming the host.
			wizard.run(true, false, fetchAvailableRuntimes);
			return fetchAvailableRuntimes.getStatus();
		} catch (InvocationTargetException e) {
			return CloudServerPlugin.errorStatus(
					NLS.bind(CloudMessages.CloudArtefactsComposite_CannotReachHostStatusErrorMSG, server.getHost()), e);
		} catch (InterruptedException e) {
			// An interruption becomes CANCEL_STATUS, which checkValidAndAccessibleHost then treats
			// as a failure.
			return Status.CANCEL_STATUS;
		}

	}

	private class FetchingLandscapeRuntimesRunnable implements IRunnableWithProgress {

		/**
		 * Stays null until run finishes without throwing; it is only read after wizard.run returns
		 * normally.
		 */
		private IStatus status;

		@Override
		public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
			try {
				// Three work units are declared and one is marked done before the fetch; the
				// monitor is handed to the fetch.
				monitor.beginTask(CloudMessages.CloudArtefactsComposite_FetchRuntimesJobTaskName, 3);
				monitor.worked(1);
				RuntimeUtil.fetchRuntimesForLandscape(server.getHost(), false, monitor);
				status = Status.OK_STATUS;
			} catch (DeployClientException e) {
				status = CloudServerPlugin.errorStatus(e.getLocalizedMessage(), e);
			}
		}

		public IStatus getStatus() {
			return status;
		}

	}

	/**
	 * Sets the name of a projet as default app name in the appliance field.
	 *
	 */
	void setInitialApplicationName(String projectName) {
		// A null name is ignored. The setText goes through the lowercase listener and the modify
		// listener, which already validates, and validate then runs once more.
		if (projectName != null) {
			fieldJpApplication.setText(projectName);
			validate();
		}
	}

}
