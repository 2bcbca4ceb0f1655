/*
 * Builds an editor page that loads an application's configuration in a background job and, once
 * loaded, adds sections for VM size and process counts, JVM arguments and environment variables.
 * Each widget change becomes an operation passed to execute, and most of them receive the shared
 * request field, which gathers the pending changes. Saving copies all environment variables into
 * the request's metadata and sends it through the configuration manager. It then folds the request
 * into the loaded model and starts a fresh one. The dirty flag drives the editor's save state, and
 * doSave clears it only after a successful send.
 */
package com.sap.core.tools.eclipse.server.cloud.editor.advanced;

import com.sap.core.deploy.client.ComponentAttributesResult;
import com.sap.core.deploy.client.Result;
import com.sap.core.deploy.commons.rest.entity.RuntimeArgument;
import com.sap.core.deploy.commons.rest.entity.request.ApplicationRequest;
import com.sap.core.tools.eclipse.server.cloud.CloudServer;
import com.sap.core.tools.eclipse.server.cloud.CloudServerPlugin;
import com.sap.core.tools.eclipse.server.cloud.control.CloudServerBehavior;
import com.sap.core.tools.eclipse.server.cloud.editor.advanced.operations.AddEnvVarOperation;
import com.sap.core.tools.eclipse.server.cloud.editor.advanced.operations.RemoveEnvVarOperation;
import com.sap.core.tools.eclipse.server.cloud.editor.advanced.operations.SetMaxProcessesOperation;
import com.sap.core.tools.eclipse.server.cloud.editor.advanced.operations.SetMinProcessesOperation;
import com.sap.core.tools.eclipse.server.cloud.editor.advanced.operations.SetRuntimeArgumentOperation;
import com.sap.core.tools.eclipse.server.cloud.editor.advanced.operations.SetSizeOperation;
import com.sap.core.tools.eclipse.server.cloud.i18n.CloudMessages;
import com.sap.core.tools.eclipse.server.cloud.util.ConfigurationsModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.internal.ui.launchConfigurations.EnvironmentVariable;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.wst.server.ui.editor.ServerEditorPart;

/**
 * The Advanced page of a cloud server's editor: the application's VM size and number of processes,
 * its JVM arguments and environment variables, as the platform's configuration service keeps
 * them. Changes are undoable operations on a request that a save sends to the service.
 */
@SuppressWarnings("restriction")
public class AdvancedServerEditorPart extends ServerEditorPart {

	/**
	 * Runtime argument name under which the whole JVM argument text is put into the request.
	 */
	private static final String VM_ARGUMENTS = "vmArguments"; //$NON-NLS-1$

	/**
	 * Null until the load job's UI callback runs; doSave returns early while it is null.
	 */
	private ConfigurationsModel configuration;
	private EnvironmentVariableDataModel environment;
	/**
	 * Pending changes not yet sent; replaced by a new empty request after each successful save.
	 */
	private ApplicationRequest request = new ApplicationRequest();
	/**
	 * Backs isDirty; change it through setDirty so the editor is notified.
	 */
	private boolean dirty;
	private FormToolkit toolkit;
	private ScrolledForm form;

	@Override
	public void createPartControl(Composite parent) {
		toolkit = new FormToolkit(parent.getDisplay());
		form = toolkit.createScrolledForm(parent);
		form.setText(CloudMessages.AdvancedServerEditorPart_Title);
		form.getBody().setLayout(new GridLayout(2, true));
		// Resolved on the UI thread before the job starts; the job only uses this final reference.
		final CloudServerBehavior behavior = CloudServerBehavior.getCloudServerBehavior(getServer().getOriginal());
		Job load = new Job(CloudMessages.AdvancedServerEditorPart_LoadingConfiguration) {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				// Runs off the UI thread, so widget creation waits for the asyncExec below.
				final ConfigurationsModel loaded = new ConfigurationsModel(behavior).init();
				form.getDisplay().asyncExec(() -> {
					// The editor may have closed while loading ran, and a null model from init
					// leaves the page with only its title.
					if (!form.isDisposed() && loaded != null) {
						configuration = loaded;
						environment = loaded.getEnvironmentVariableDataModel();
						createSizeSection(form.getBody());
						createJvmSection(form.getBody());
						createEnvironmentSection(form.getBody());
						// Recomputes the scrolled form's layout, since the sections are added
						// after the form was first shown.
						form.reflow(true);
					}
				});
				return Status.OK_STATUS;
			}
		};
		load.schedule();
	}

	/**
	 * Creates a titled section that fills its grid cell and returns a two-column client, which
	 * callers fill with label and control pairs.
	 */
	private Composite section(Composite parent, String title) {
		Section section = toolkit.createSection(parent, Section.TITLE_BAR);
		section.setText(title);
		section.setLayoutData(new GridData(GridData.FILL_BOTH));
		Composite client = toolkit.createComposite(section);
		client.setLayout(new GridLayout(2, false));
		section.setClient(client);
		return client;
	}

	private void createSizeSection(Composite parent) {
		Composite client = section(parent, CloudMessages.AdvancedOptionsEditorSection_SizeAndProcessesSectionTitle);
		toolkit.createLabel(client, CloudMessages.AdvancedOptionsEditorSection_ComputeUnitSize);
		final Combo size = new Combo(client, SWT.READ_ONLY);
		for (String name : configuration.getVmSizeDisplayNames()) {
			size.add(name);
		}
		// A one-element array lets the listener lambda keep the last selected display name, which
		// becomes the old value of the next operation.
		final String[] current = { configuration.getVmSizeDisplayName(configuration.getVmSize()) };
		// A null display name leaves the combo with no selection.
		if (current[0] != null) {
			size.setText(current[0]);
		}
		size.addListener(SWT.Selection, event -> {
			String newValue = size.getText();
			// Passes both display names and their mapped VM sizes, old first, along with the
			// shared request.
			execute(new SetSizeOperation(CloudMessages.AdvancedOptionsEditorSection_SetSizeOperation, this, size, current[0], newValue,
					configuration.getVmSize(current[0]), configuration.getVmSize(newValue), request));
			// Updated only after execute, so the operation received the previous name.
			current[0] = newValue;
		});
		final Spinner min = spinner(client, CloudMessages.AdvancedOptionsEditorSection_Min, configuration.getMinProcesses());
		final Spinner max = spinner(client, CloudMessages.AdvancedOptionsEditorSection_Max, configuration.getMaxProcesses());
		// The old value comes from the request once a minimum is pending there, otherwise from the
		// loaded configuration; the spinner itself is passed rather than its selection.
		min.addListener(SWT.Selection, event -> execute(new SetMinProcessesOperation(CloudMessages.AdvancedOptionsEditorSection_SetMinProcessesOperation,
				this, min, request.getMinProcesses() == null ? configuration.getMinProcesses() : request.getMinProcesses(), request)));
		max.addListener(SWT.Selection, event -> execute(new SetMaxProcessesOperation(CloudMessages.AdvancedOptionsEditorSection_SetMaxProcessesOperation,
				this, max, request.getMaxProcesses() == null ? configuration.getMaxProcesses() : request.getMaxProcesses(), request)));
	}

	private Spinner spinner(Composite client, String label, int value) {
		toolkit.createLabel(client, label);
		Spinner spinner = new Spinner(client, SWT.BORDER);
		// Floor of 1; no maximum is set, so SWT's default maximum applies.
		spinner.setMinimum(1);
		spinner.setSelection(value);
		return spinner;
	}

	private void createJvmSection(Composite parent) {
		Composite client = section(parent, CloudMessages.AdvancedOptionsEditorSection_JvmSectionTitle);
		toolkit.createLabel(client, CloudMessages.AdvancedOptionsEditorSection_JvmArguments);
		final Text arguments = toolkit.createText(client, configuration.getJvmArguments(), SWT.BORDER);
		arguments.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		final String[] current = { configuration.getJvmArguments() };
		// Acts on focus loss rather than each keystroke, and only when the text differs from the
		// last value handed to an operation, so one edit yields at most one operation.
		arguments.addListener(SWT.FocusOut, event -> {
			if (!arguments.getText().equals(current[0])) {
				execute(new SetRuntimeArgumentOperation(CloudMessages.AdvancedOptionsEditorSection_SetJvmArgumentsOperation, this, arguments,
						current[0], request, Collections.singletonList(new RuntimeArgument(VM_ARGUMENTS, arguments.getText()))));
				current[0] = arguments.getText();
			}
		});
	}

	private void createEnvironmentSection(Composite parent) {
		Composite client = section(parent, CloudMessages.EnvironmentEditorSection_Title);
		// MULTI lets several variables be selected and removed in one operation.
		final TableViewer table = new TableViewer(client, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION);
		table.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));
		table.getTable().setToolTipText(CloudMessages.AdvancedServerEditorPart_TableTooltip);
		table.setContentProvider(ArrayContentProvider.getInstance());
		table.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				EnvironmentVariable variable = (EnvironmentVariable) element;
				// Each row reads as name, the model's EQUALS_EXPR separator, then value.
				return variable.getName() + EnvironmentVariableDataModel.EQUALS_EXPR + variable.getValue();
			}
		});
		// The table shows the model's own list, and the add and remove operations receive both the
		// table and the model.
		table.setInput(environment.getEnvVars());
		Composite buttons = toolkit.createComposite(client);
		buttons.setLayout(new GridLayout(1, true));
		Button add = toolkit.createButton(buttons, CloudMessages.EnvironmentEditorSection_Add, SWT.PUSH);
		add.addListener(SWT.Selection, event -> {
			EnvVarInputDialog dialog = new EnvVarInputDialog(getSite().getShell(), CloudMessages.EnvironmentEditorSection_Add);
			dialog.addTextField("Name", "", false); //$NON-NLS-1$ //$NON-NLS-2$
			dialog.addTextField("Value", "", true); //$NON-NLS-1$ //$NON-NLS-2$
			// Only OK creates a variable; cancelling executes nothing.
			if (dialog.open() == Window.OK) {
				EnvironmentVariable variable = new EnvironmentVariable(dialog.getStringValue("Name"), dialog.getStringValue("Value")); //$NON-NLS-1$ //$NON-NLS-2$
				execute(new AddEnvVarOperation(this, table, environment, new EnvironmentVariable[] { variable }));
			}
		});
		Button remove = toolkit.createButton(buttons, CloudMessages.EnvironmentEditorSection_Remove, SWT.PUSH);
		remove.addListener(SWT.Selection, event -> {
			// An empty selection still executes a remove operation, with an empty array.
			Object[] selected = ((IStructuredSelection) table.getSelection()).toArray();
			EnvironmentVariable[] variables = new EnvironmentVariable[selected.length];
			// Copies into a typed array because toArray returns Object[]; an element of another
			// type would make arraycopy throw ArrayStoreException.
			System.arraycopy(selected, 0, variables, 0, selected.length);
			execute(new RemoveEnvVarOperation(this, table, environment, variables));
		});
	}

	/**
	 * Sends the changes and the environment variables to the configuration service.
	 */
	@Override
	public void doSave(IProgressMonitor monitor) {
		// Nothing is sent before loading finishes or when no change is pending.
		if (configuration == null || !dirty) {
			return;
		}
		monitor.subTask(CloudMessages.AdvancedOptionsEditorSection_SavingConfigurationTask);
		Map<String, String> metadata = new HashMap<String, String>();
		// Rebuilds the metadata from every current variable, each key prefixed with ENV_PREFIX, so
		// the whole set is sent and not just the changes; a repeated name keeps the last value in
		// the map.
		for (EnvironmentVariable variable : environment.getEnvVars()) {
			metadata.put(EnvironmentVariableDataModel.ENV_PREFIX + variable.getName(), variable.getValue());
		}
		request.setMetadata(metadata);
		CloudServer cloudServer = CloudServer.getCloudServerDelegate(getServer().getOriginal());
		try {
			ComponentAttributesResult result = configuration.getConfigurationManager().setConfigurationProperty(cloudServer.getApplicationName(),
					cloudServer.getHost(), request);
			// On a non-OK code the request and dirty flag stay unchanged, so a later save sends
			// the same changes again.
			if (result.getCode() != Result.RESULT_OK) {
				MessageDialog.openError(getSite().getShell(), CloudMessages.AdvancedServerEditorPart_ErrorTitle, result.getMessage());
				return;
			}
		} catch (Exception e) {
			CloudServerPlugin.logError("Failed to save the application configuration", e); //$NON-NLS-1$
			MessageDialog.openError(getSite().getShell(), CloudMessages.AdvancedServerEditorPart_ErrorTitle, e.getMessage());
			return;
		}
		// The model takes in the sent changes before the request is replaced, so later operations
		// read their old values from the updated configuration.
		configuration.updateConfigurationModel(request);
		request = new ApplicationRequest();
		setDirty(false);
	}

	@Override
	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
		// Listeners learn of the change, so the editor's dirty marker and save action follow the
		// flag.
		firePropertyChange(PROP_DIRTY);
	}

	@Override
	public void setFocus() {
		// The form is null until createPartControl has run.
		if (form != null) {
			form.setFocus();
		}
	}

	@Override
	public void dispose() {
		// The toolkit exists only after createPartControl, and disposing it releases the resources
		// it allocated.
		if (toolkit != null) {
			toolkit.dispose();
		}
		super.dispose();
	}
}
