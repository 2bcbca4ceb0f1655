/*
 * Builds the wizard page body for creating or editing a local server runtime, where the user picks
 * either a local SDK folder or a target definition from the workspace. The constructor sets the
 * wizard title, description and banner image from the runtime type, then builds a name field and a
 * group holding two radio options, an SDK location editor, a target definition combo and a link to
 * the target platform preferences. init must be called after construction to copy the
 * RuntimeManager's state into these controls. From then on, the radio, combo and text listeners
 * push the user's choice into the manager and report a validation status through the wizard
 * handle. The isCurrentSdkSelected and validateUri fields are shared by the listeners, validate
 * and reportStatus, so a stored SDK location error can outrank a newer status. notifyFinish
 * installs the runtime, and rollback asks the manager to remove its default SDK target while the
 * local SDK option is active.
 */
package com.sap.core.tools.eclipse.server.local.ui.wizard;

import com.sap.core.tools.eclipse.server.common.runtime.LocalServerRuntime;
import com.sap.core.tools.eclipse.server.common.server.ERuntimeType;
import com.sap.core.tools.eclipse.server.common.util.ValidationUtil;
import com.sap.core.tools.eclipse.server.local.LocalServerPlugin;
import com.sap.core.tools.eclipse.server.local.i18n.LocalServerMessages;
import com.sap.core.tools.eclipse.server.local.sdk.runtime.RuntimeManager;
import com.sap.core.tools.eclipse.server.local.ui.common.SdkURLFieldEditor;
import com.sap.core.tools.eclipse.server.version.helper.TargetHelper;
import com.sap.core.tools.eclipse.server.version.utils.SDKTargetDefinition;
import com.sap.core.tools.eclipse.server.version.utils.StartingPDEBundles;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.internal.dialogs.WorkbenchPreferenceDialog;
import org.eclipse.wst.server.ui.wizard.IWizardHandle;

/**
 * JPaaS Runtime Composite that allows user to select either (a) provisioned location (target definition
 * in workspace) or (b) user-provided SDK location on file system.
 */
public class SdkRuntimeComposite extends Composite {

	/**
	 * Default runtime name, used by determineRuntimeName only when the manager has no runtime
	 * working copy.
	 */
	private static final String JPAAS_RUNTIME_NAME = "JPaaS Runtime";

	/**
	 * Stored on the controls under a fixed data key; ID_EXISTING_TARGET_FILE_BUTTON is typed
	 * Object but holds a String like the other two.
	 */
	private static final String ID_RUNTIME_NAME_FIELD = "RuntimeNameField";

	private static final String ID_SDK_LOCATION_BUTTON = "SDKLocationButton";

	private static final Object ID_EXISTING_TARGET_FILE_BUTTON = "SDKExistingTargetButton";

	private final RuntimeManager manager;
	private final IWizardHandle wizard;

	private Text txtRuntimeName;
	private ComboViewer comboTargetDefinition;
	private Hyperlink lnkManageTargetDef;
	private Button btnChooseExistingTargetDef;
	private Button btnChooseCurrentSdkTargetDef;
	/**
	 * True while the local SDK radio is the active option. It is set only by
	 * notifyCurrentSdkSelected and cleared by init and
	 * notifyChooseExistingTargetDefinitionSelected. It selects the validation path in validate,
	 * reportStatus and the runtime name listener.
	 */
	private boolean isCurrentSdkSelected;

	private SdkURLFieldEditor sdkLocation;

	/**
	 * The group that holds the SDK location editor, passed back to sdkLocation.setEnabled, which
	 * takes the parent of the editor's controls.
	 */
	private Group skdParentComposite;
	/**
	 * Result of the last SDK location check made in setCustomLocationToManager; it stays null
	 * until the location text is first modified.
	 */
	private IStatus validateUri;

	/**
	 * Flag indicating whether the composite is in the initialization
	 * mode (e.g. when {@link #determineRuntimeName()} is invoked).
	 * While it is true, changes of the Runtime Name text field are ignored:
	 * 1) the name of the runtime working copy is not updated
	 * 2) validations are not invoked within the wizard.
	 */
	private boolean initMode = false;
	/**
	 * Read by createButton_chooseCurrentSdk to pick the radio label, so it must be resolved before
	 * createControl runs.
	 */
	private ERuntimeType runtimeType;
	/**
	 * Creates {@link SdkRuntimeComposite} control that allows choice of the location of the Server Runtime SDK.
	 * @param parent parent SWT control
	 * @param wizard currently used wizard to determine status and messages
	 * @param manager {@link RuntimeManager} that handles the runtime being created or edited by the wizard
	 */
	protected SdkRuntimeComposite(Composite parent, IWizardHandle wizard, RuntimeManager manager) {
		super(parent, SWT.NONE);
		setBackground(parent.getBackground());
		this.wizard = wizard;
		this.manager = manager;
		// Order matters: initializeWizard sets runtimeType, which createControl reads while
		// creating the local SDK radio.
		initializeWizard(this.wizard);
		createControl();
	}

	private void initializeWizard(IWizardHandle wizardParam) {
		// Any type other than JAVA_WEB, including an id that matches nothing, gets the Java EE
		// title.
		runtimeType =  ERuntimeType.getERuntimeType(manager.getRuntime().getRuntime().getRuntimeType().getId());
		if (runtimeType == ERuntimeType.JAVA_WEB) {
			wizardParam.setTitle(LocalServerMessages.LJSOsgiRuntimeComposite_JPaasRuntimeWizardDialogJavaWeb);
		} else {
			wizardParam.setTitle(LocalServerMessages.LJSOsgiRuntimeComposite_JPaasRuntimeWizardDialogJavaEEWP);
		}
		wizardParam.setDescription(LocalServerMessages.LJSOsgiRuntimeComposite_SelectTargetDefinitionDialogDescr);
		try {
			// The banner URL is resolved relative to the plugin bundle's icons/ entry; a
			// MalformedURLException is only logged and leaves the image unset.
			wizardParam.setImageDescriptor(ImageDescriptor.createFromURL(new URL(LocalServerPlugin.getDefault().getBundle()
					.getEntry("icons/"), "wizban/nwcloud_wizban.png")));
		} catch (MalformedURLException e) {
			LocalServerPlugin.logError("Cannot load wizard icon. ", e);
		}
	}

	/**
	 * Initialize the composite data - mainly the {@link RuntimeManager}-restored data (like Runtime name) and
	 * selection of available Target Definitions.
	 * <p>
	 * Definition of the selected Target Definition ("knowledge") is retrieved from {@link RuntimeManager}.
	 */
	protected void init() {
		// init can run again after the preferences link is used, so it first re-enables every
		// control and clears both radios. The selectX calls below then start from a known state.
		setEnabledForAllElements(true);
		isCurrentSdkSelected = false;
		btnChooseCurrentSdkTargetDef.setSelection(false);
		btnChooseExistingTargetDef.setSelection(false);
		SDKTargetDefinition defaultSelection = null;
		// defaultSelection is the manager's stored target, else the first definition with the
		// category registered, else null; it is computed only when target definitions exist.
		if (!SDKTargetDefinition.getAllTargetDefinitions().isEmpty()) {
			defaultSelection = determineJPaaSTDefSelection();
		}

		LocalServerRuntime runtimeDelegate = manager.getRuntime();
		// Three cases. A runtime already set up with a P2 repo that uses a local SDK gets its path
		// restored and the local option. A P2 runtime with a target origin gets that definition
		// looked up. Any other runtime gets an existing target when one can be determined,
		// otherwise the local SDK option.
		if (runtimeDelegate.isInitializedWithP2Repo()) {
			if (runtimeDelegate.isLocalSdkUsed()) {
				sdkLocation.setStringValue(runtimeDelegate.getRuntimeSDKLocation());
				selectLocalSdkOption();
			} else {
				TargetHelper targetOrigin = runtimeDelegate.getRuntimeSDKTargetOrigin();
				try {
					// If the lookup throws, defaultSelection keeps the value from
					// determineJPaaSTDefSelection.
					defaultSelection = SDKTargetDefinition.findJPaaSSdkTargetDefinition(targetOrigin);
				} catch (CoreException e) {
					LocalServerPlugin.logError(
							"Target definition: " + targetOrigin.getName() + " is not found in workspace.", e);
				}
				selectExistingTarget(defaultSelection);
			}
		} else if (determineJPaaSTDefSelection() != null) {
			selectExistingTarget(defaultSelection);
		} else {
			selectLocalSdkOption();
		}
		// The name is set last; the text listener ignores the change it fires because initMode is
		// set.
		determineRuntimeName();
	}

	private void selectLocalSdkOption() {
		btnChooseCurrentSdkTargetDef.setSelection(true);
		notifyCurrentSdkSelected();
	}

	private void selectExistingTarget(SDKTargetDefinition defaultSelection) {
		btnChooseExistingTargetDef.setSelection(true);
		// A selection already in the combo wins; the default is applied only when the combo is
		// empty. The notify call below runs either way, so the manager is updated even if the
		// selection did not change.
		if (comboTargetDefinition.getSelection().isEmpty() && defaultSelection != null) {
			comboTargetDefinition.setSelection(new StructuredSelection(defaultSelection));
		}
		comboTargetDefinition.refresh();
		notifyChooseExistingTargetDefinitionSelected();
	}

	private SDKTargetDefinition determineJPaaSTDefSelection() {
		List<SDKTargetDefinition> availableJpaasTargetDefs = SDKTargetDefinition.getAllTargetDefinitions();
		if (availableJpaasTargetDefs.isEmpty()) {
			return null;
		}

		// The manager's stored target takes precedence; the category scan runs only when it is
		// null.
		SDKTargetDefinition selectedTDef = manager.getSelectedTarget();
		if (selectedTDef == null) {
			selectedTDef = selectFirstDefaultCreatedTargetDefinition(availableJpaasTargetDefs, selectedTDef);
		}
		return selectedTDef;
	}

	/**
	 * Returns the first definition, in list order, for which
	 * isJPaaSCategoryRegisteredInTheTargetFile is true. If none matches, it returns the
	 * selectedTDef passed in, which is null from its only caller. Example: for [A, B, C] where
	 * only B and C match, the result is B.
	 */
	private static SDKTargetDefinition selectFirstDefaultCreatedTargetDefinition(
			List<SDKTargetDefinition> availableJpaasTargetDefs, SDKTargetDefinition selectedTDef) {
		for (SDKTargetDefinition tDef : availableJpaasTargetDefs) {
			if (SDKTargetDefinition.isJPaaSCategoryRegisteredInTheTargetFile(tDef)) {
				selectedTDef = tDef;
				break;
			}
		}
		return selectedTDef;
	}

	/**
	 * The SDK location editor is not touched here; the two radio handlers enable and disable it.
	 */
	private void setEnabledForAllElements(boolean isEnabled) {
		btnChooseExistingTargetDef.setEnabled(isEnabled);
		enableTargetDefinitionSelection(isEnabled);
		lnkManageTargetDef.setEnabled(isEnabled);
		btnChooseCurrentSdkTargetDef.setEnabled(isEnabled);
	}

	private void enableTargetDefinitionSelection(boolean enabled) {
		comboTargetDefinition.getCombo().setEnabled(enabled);
	}

	/**
	 * Determines runtime name from the runtime working copy (see {@link #manager}) or assigns default
	 * Runtime name and sets the result to the corresponding SWT text control {@link #txtRuntimeName}.
	 * <p>
	 * Afterwards the text control requests focus for keyboard entry.
	 * <p>
	 * Modifying text control {@link #txtRuntimeName} in this method causes notification of its value change
	 * via listeners.
	 */
	private void determineRuntimeName() {
		// The flag suppresses the name text listener while setText runs below, so the working copy
		// name is not written back and no validation message is shown.
		initMode = true;
		if (txtRuntimeName == null || manager == null) {
			return;
		}

		// The working copy's current name is preferred; JPAAS_RUNTIME_NAME is used only when there
		// is no working copy.
		if (manager.getRuntimeWorkingCopy() != null) {
			txtRuntimeName.setText(manager.getRuntimeWorkingCopy().getName());
		} else {
			txtRuntimeName.setText(JPAAS_RUNTIME_NAME);
		}
		initMode = false;

		txtRuntimeName.forceFocus();
	}

	/**
	 * Creates the child controls of this composite.
	 */
	private void createControl() {
		// Two columns hold the name label and text; the separator and the group span both.
		setLayout(new GridLayout(2, false));

		txtRuntimeName = createTextField_Name();

		Label separator = new Label(this, SWT.NONE);
		// An empty label with an 8-pixel height hint gives vertical spacing between the name row
		// and the group.
		GridDataFactory.fillDefaults().span(2, 1).hint(SWT.DEFAULT, 8).applyTo(separator);

		Group grpTargetDefinition = createGroup_targetDefinition();

		// Creation order sets the grid order in the three-column group. The local SDK radio comes
		// first with its location editor, then the existing target radio, then the combo (two
		// columns) and the link (third column) on one row.
		btnChooseCurrentSdkTargetDef = createButton_chooseCurrentSdk(grpTargetDefinition);
		createSDKLocationWidget_selectSDKLocation(grpTargetDefinition);

		btnChooseExistingTargetDef = createButton_chooseExistingTarget(grpTargetDefinition);
		comboTargetDefinition = createComboViewer_selectTargetDefinition(grpTargetDefinition);
		lnkManageTargetDef = createHyperlink_manageTargetDef(grpTargetDefinition);
	}

	/**
	 * Sets the focus to the Runtime Name text field.
	 *
	 * @return boolean
	 */
	public boolean setFocus() {
		return txtRuntimeName.setFocus();
	}

	/**
	 * Creates the top UI section for the target definition setting using static
	 * (non-customizable) button, and another option where TDefs can be created.
	 *
	 * @return the parent container
	 */
	private Group createGroup_targetDefinition() {
		Group group = new Group(this, SWT.NONE);
		group.setText(LocalServerMessages.LJSOsgiRuntimeComposite_BuildEnvironmentGroup);
		// Three columns let the combo, which spans two, share a row with the link.
		GridLayoutFactory.fillDefaults().numColumns(3).margins(8, 8).applyTo(group);
		GridDataFactory.fillDefaults().span(2, 1).applyTo(group);
		return group;
	}

	private ComboViewer createComboViewer_selectTargetDefinition(Group group) {
		ComboViewer comboViewer = new ComboViewer(group, SWT.READ_ONLY);
		comboViewer.setLabelProvider(createLabelProvider_selectTargetDefinition());
		comboViewer.setContentProvider(createContentProvider_selectTargetDefinition());
		comboViewer.addSelectionChangedListener(createSelectionListener_selectTargetDefinition());
		// The input is the manager itself. The content provider only checks its type and lists
		// every target definition, so a refresh reloads the global list.
		comboViewer.setInput(manager);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).span(2, 1).indent(16, SWT.DEFAULT)
				.applyTo(comboViewer.getCombo());
		return comboViewer;
	}

	private void createSDKLocationWidget_selectSDKLocation(Group group) {
		skdParentComposite = group;
		// The field editor is created with an empty preference name, and its label text is cleared
		// right after construction.
		sdkLocation = new SdkURLFieldEditor("",
				LocalServerMessages.PreferencePage_SdkUrlLabelText, group);
		sdkLocation.setLabelText("");
		sdkLocation.setChangeButtonText(LocalServerMessages.SdkRuntimeComposite_BrowseButtonLabelText);
		sdkLocation.setPreferenceStore(LocalServerPlugin.getDefault().getPreferenceStore());
		// load fills the text from the plugin preference store before the listener below is
		// attached, so loading does not trigger validation.
		sdkLocation.load();
		sdkLocation.getTextControl(group).addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// Each text change validates the location, writes it into the runtime and the
				// manager, and reports the result.
				reportStatus(setCustomLocationToManager(sdkLocation.getStringValue()));
			}
		});

		GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.CENTER).indent(10, SWT.DEFAULT).applyTo(sdkLocation
				.getLabelControl(group));
	}

	private ISelectionChangedListener createSelectionListener_selectTargetDefinition() {
		return new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// Combo changes go through the same handler as the existing target radio, which
				// also turns off local SDK mode.
				notifyChooseExistingTargetDefinitionSelected();
			}
		};
	}

	private static IStructuredContentProvider createContentProvider_selectTargetDefinition() {
		return new IStructuredContentProvider() {
			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
				// do nothing
			}

			public void dispose() {
				// do nothing
			}

			// Any input other than a RuntimeManager yields null.
			public Object[] getElements(Object inputElement) {
				if (inputElement instanceof RuntimeManager) {
					List<SDKTargetDefinition> jpaasTDefs = SDKTargetDefinition.getAllTargetDefinitions();
					return jpaasTDefs.toArray(new SDKTargetDefinition[jpaasTDefs.size()]);
				}

				return null;
			}
		};
	}

	private static LabelProvider createLabelProvider_selectTargetDefinition() {
		return new LabelProvider() {
			public String getText(Object element) {
				// Elements that are not target definitions get a null label.
				if (element instanceof SDKTargetDefinition) {
					SDKTargetDefinition jpaasTDef = (SDKTargetDefinition) element;

					return jpaasTDef.getName();
				}

				return null;
			}
		};
	}

	private Button createButton_chooseExistingTarget(Group grpTargetDefinition) {
		final Button btnChooseExistingTarget = new Button(grpTargetDefinition, SWT.RADIO);
		GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.CENTER).grab(true, false).span(3, 1)
				.applyTo(btnChooseExistingTarget);

		btnChooseExistingTarget.setText(LocalServerMessages.LJSOsgiRuntimeComposite_ChooseExistingTargetDefinitionText);

		btnChooseExistingTarget.setData("com.sap.neo.widget.key", ID_EXISTING_TARGET_FILE_BUTTON);

		btnChooseExistingTarget.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				// SWT sends widgetSelected to a radio both when it is turned on and when it is
				// turned off; the check acts only on the one turned on.
				if (btnChooseExistingTarget.getSelection()) {
					notifyChooseExistingTargetDefinitionSelected();
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				// do nothing
			}
		});

		return btnChooseExistingTarget;
	}

	private Button createButton_chooseCurrentSdk(Group grpTargetDefinition) {
		final Button btnChooseCurrentSdk = new Button(grpTargetDefinition, SWT.RADIO);
		GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.CENTER).grab(true, false).span(3, 1)
				.applyTo(btnChooseCurrentSdk);
		if (runtimeType == ERuntimeType.JAVA_WEB) {
			btnChooseCurrentSdk.setText(LocalServerMessages.LocalOsgiRuntimeComposite_UseCurrentSDKJavaWeb);
		} else {
			btnChooseCurrentSdk.setText(LocalServerMessages.LocalOsgiRuntimeComposite_UseCurrentSDKJavaEEWP);
		}
		btnChooseCurrentSdk.setData("com.sap.neo.widget.key", ID_SDK_LOCATION_BUTTON);
		btnChooseCurrentSdk.setToolTipText(LocalServerMessages.JPaaSRuntimeComposite_CurrentSDKButton);
		btnChooseCurrentSdk.redraw();
		btnChooseCurrentSdk.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				// Same pattern as the other radio: only the newly selected button triggers the
				// handler.
				if (btnChooseCurrentSdk.getSelection()) {
					notifyCurrentSdkSelected();
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				// do nothing
			}
		});

		return btnChooseCurrentSdk;
	}

	private Text createTextField_Name() {
		Label lblname = new Label(this, SWT.NONE);
		lblname.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false, 1, 1));
		lblname.setText(LocalServerMessages.LJSOsgiRuntimeComposite_RuntimeNameText);
		final Text runtimeName = new Text(this, SWT.BORDER);
		runtimeName.setData("com.sap.neo.widget.key", ID_RUNTIME_NAME_FIELD);
		runtimeName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		runtimeName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Once init has finished, the manager must hold a working copy, because each name
				// edit is written straight into it and then validated for the current mode.
				if (!initMode) {
					manager.getRuntimeWorkingCopy().setName(runtimeName.getText());
					reportStatus(manager.validate(isCurrentSdkSelected));
				}
			}
		});
		return runtimeName;
	}

	/**
	 * Switches the composite to the existing target definition option: disables the SDK location field,
	 * passes the target definition selected in the combo and its SDK location to the {@link RuntimeManager}
	 * and reports the validation status.
	 */
	private void notifyChooseExistingTargetDefinitionSelected() {
		SDKTargetDefinition targetDefinition;
		try {
			// Local SDK state is cleared in the manager before the combo selection is applied, so
			// the local path does not outlive the switch.
			isCurrentSdkSelected = false;
			manager.setCurrentSDKUsed(false);
			manager.setCustomSdkLocation(null);

			sdkLocation.setEnabled(false, skdParentComposite);
			lnkManageTargetDef.setEnabled(true);

			List<SDKTargetDefinition> availableJPaasTargetDefs = SDKTargetDefinition
					.getAllTargetDefinitions();
			// With no target definitions, the combo is disabled and an error is shown instead of
			// running validation.
			if (availableJPaasTargetDefs.isEmpty()) {
				enableTargetDefinitionSelection(false);
				reportStatus(LocalServerPlugin.errorStatus(LocalServerMessages.LJSOsgiRuntimeManager_NoTargetPlatformSelected));
			} else {
				enableTargetDefinitionSelection(true);
				IStructuredSelection selection = (IStructuredSelection) comboTargetDefinition.getSelection();
				if (!selection.isEmpty()) {
					Object firstElement = selection.getFirstElement();
					if (firstElement instanceof SDKTargetDefinition) {
						targetDefinition = (SDKTargetDefinition) firstElement;

						manager.setSelectedTarget(targetDefinition);
						// The runtime's SDK location is derived from the chosen definition's
						// target helper, replacing any local path.
						manager.getRuntime().setRuntimeSDKLocation(SDKTargetDefinition.getSDKLocation(targetDefinition.getTargetDefinitionHelper()));
					}
				}
				// isCurrentSdkSelected is false here, so validate reduces to
				// manager.validate(false).
				reportStatus(validate());
			}
		} catch (CoreException ex) {
			// A CoreException is logged and shown directly as an error, without passing through
			// reportStatus.
			LocalServerPlugin.logError(LocalServerMessages.JPaaSRuntimeComposite_CannotConnectToHost, ex);
			wizard.setMessage(LocalServerMessages.JPaaSRuntimeComposite_CannotConnectToHost,
					IWizardHandle.ERROR);
		}
	}

	private void notifyCurrentSdkSelected() {
		try {
			// The mode flag is set first because validate, called below, reads it to run the local
			// SDK check.
			isCurrentSdkSelected = true;
			manager.setCurrentSDKUsed(true);
			manager.setSelectedTarget(null);
			sdkLocation.setEnabled(true, skdParentComposite);
			enableTargetDefinitionSelection(false);
			lnkManageTargetDef.setEnabled(false);
			reportStatus(validate());
			// Validation is reported before the location is handed to the manager; a blank or
			// whitespace-only path is not passed on.
			if (sdkLocation.getStringValue().trim().length() > 0) {
				manager.setCustomSdkLocation(new File (sdkLocation.getStringValue()));
			}
		} catch (CoreException ex) {
			// A failure is only logged; the wizard message is left as it was.
			LocalServerPlugin.logError("Setting target definition to null failed.", ex);
		}
	}


	/**
	 * Callback method to finish the wizard. Installs the runtime through the {@link #manager};
	 * a failure is logged and rethrown.
	 * @param subProgressMonitor
	 */
	protected void notifyFinish(IProgressMonitor subProgressMonitor) throws CoreException {
		try {
			manager.installRuntime(subProgressMonitor);
		} catch (CoreException e) {
			// The status is logged before rethrowing, so the caller still receives the failure.
			LocalServerPlugin.log(e.getStatus());
			throw e;
		}
	}

	/**
	 * @return true, if the local SDK is selected by the user.
	 */
	protected boolean isCurrentSdkSelected() {
		return isCurrentSdkSelected;
	}

	private Hyperlink createHyperlink_manageTargetDef(final Group group) {
		final Hyperlink lnkManageTargetDef = new Hyperlink(group, SWT.NONE);
		lnkManageTargetDef.setText(LocalServerMessages.LJSOsgiRuntimeComposite_manageTargetDefLinkLabel);
		lnkManageTargetDef.setUnderlined(true);
		GridDataFactory.fillDefaults().align(SWT.END, SWT.CENTER).grab(false, false).applyTo(lnkManageTargetDef);
		lnkManageTargetDef.addHyperlinkListener(new HyperlinkAdapter() {
			public void linkActivated(HyperlinkEvent e) {
				super.linkActivated(e);
				String id = "org.eclipse.pde.ui.TargetPlatformPreferencePage";
				// If this wizard's shell parent carries a WorkbenchPreferenceDialog, the wizard
				// dialog is closed and the target platform page opens on that preference dialog's
				// shell. Otherwise the PDE bundles are started and the page opens over this
				// wizard's shell.
				Object data = getShell().getParent().getData();
				if (WorkbenchPreferenceDialog.class.isInstance(data)) {
					((Dialog) ((WizardPage) wizard).getWizard().getContainer()).close();
					PreferencesUtil.createPreferenceDialogOn(((WorkbenchPreferenceDialog) data).getShell(), id, null,
							null).open();
				} else {
					initPDE();
					PreferencesUtil.createPreferenceDialogOn(getShell(), id, null, null).open();
				}

				try {
					// The runtime is reset so that init, below, rebuilds the controls from the
					// manager's state.
					manager.resetRuntime();
				} catch (CoreException ex) {
					LocalServerPlugin.logError(ex.getStatus().getMessage(), ex);
				}

				// Closing the wizard dialog in the first branch disposes the group, so init is
				// skipped there rather than touching disposed widgets.
				if (group.isDisposed()) {
					return;
				}

				init();
			}
		});
		return lnkManageTargetDef;
	}

	private void reportStatus(IStatus status) {
		// Message priority: a non-OK result of the runtime's own validation wins, then, while the
		// local SDK is selected, a non-OK stored result of the last SDK location edit if it is a
		// different object from status, otherwise status itself.
		IStatus validateRuntimeName = this.manager.getRuntime().validate();
		if (validateRuntimeName != null && !validateRuntimeName.isOK()) {
			setAppropriateStatusMessageWithSeverity(validateRuntimeName);
		} else if (isCurrentSdkSelected && validateUri != null && !validateUri.isOK() && !validateUri.equals(status)) {
			setAppropriateStatusMessageWithSeverity(validateUri);
		} else {
			setAppropriateStatusMessageWithSeverity(status);
		}
	}

	/**
	 * Sets appropriate error message, warn or clear message.
	 *
	 * @param status
	 */
	private void setAppropriateStatusMessageWithSeverity(IStatus status) {
		if (status != null && !status.isOK()) {
			// Only WARNING maps to a warning; every other non-OK severity is shown as an error,
			// and a null or OK status clears the message.
			if (status.getSeverity() == IStatus.WARNING) {
				wizard.setMessage(status.getMessage(), IWizardHandle.WARNING);
			} else {
				wizard.setMessage(status.getMessage(), IWizardHandle.ERROR);
			}
		} else {
			wizard.setMessage(null, IWizardHandle.NONE);
		}
	}

	/**
	 * Starts the PDE bundles through the wizard's runnable context; failures are logged.
	 */
	private void initPDE() {
		try {
			// The runnable is forked and cancelable; interruption and failure are logged, and the
			// caller opens the preference page regardless.
			wizard.run(true, true, new StartingPDEBundles());
		} catch (InterruptedException e) {
			LocalServerPlugin.logError("Cannot resolve target definition.", e);
		} catch (InvocationTargetException e) {
			LocalServerPlugin.logError("Cannot resolve target definition.", e);
		}
	}

	private IStatus validate() {
		if (isCurrentSdkSelected) {
			// In local SDK mode, a basic SDK check on the trimmed path runs first, and its failure
			// is returned without consulting the manager.
			String tUrl = sdkLocation.getStringValue().trim();
			String runtimeId;
			// The runtime type is read again from the working copy's adapter rather than from the
			// runtimeType field.
			LocalServerRuntime sapRuntime = (LocalServerRuntime) manager.getRuntimeWorkingCopy().loadAdapter(LocalServerRuntime.class, new NullProgressMonitor());
			runtimeId = sapRuntime.getRuntime().getRuntimeType().getId();
			ERuntimeType runtimeType = ERuntimeType.getERuntimeType(runtimeId);
			// The check runs with both flags false, unlike the check in
			// setCustomLocationToManager.
			IStatus validUriBasicCheck = ValidationUtil.isValidSDK(tUrl, false, false, runtimeType);
			if (!validUriBasicCheck.isOK()) {
				return validUriBasicCheck;
			}
		}

		return manager.validate(isCurrentSdkSelected);
	}

	void rollback() {
		// Only local SDK mode asks the manager to remove its default target; a failure is logged
		// and not rethrown.
		if (isCurrentSdkSelected) {
			try {
				manager.removeDefaultJPaaSSdkTarget();
			} catch (CoreException e) {
				LocalServerPlugin.logError("Target Definition cannot be removed.", e);
			}
		}
	}

	private IStatus setCustomLocationToManager(String location) {
		String runtimeId;
		LocalServerRuntime sapRuntime = (LocalServerRuntime) manager.getRuntimeWorkingCopy().loadAdapter(LocalServerRuntime.class, new NullProgressMonitor());
		runtimeId = sapRuntime.getRuntime().getRuntimeType().getId();
		ERuntimeType runtimeType = ERuntimeType.getERuntimeType(runtimeId);
		// The result is kept in validateUri for reportStatus. The untrimmed location is still
		// written into the runtime and the manager, even when the check fails.
		validateUri = ValidationUtil.isValidSDK(location, true, false, runtimeType);
		File testForLocal = new File(location);
		sapRuntime.setRuntimeSDKLocation(testForLocal);
		manager.setCustomSdkLocation(testForLocal);
		return validateUri;
	}
}
