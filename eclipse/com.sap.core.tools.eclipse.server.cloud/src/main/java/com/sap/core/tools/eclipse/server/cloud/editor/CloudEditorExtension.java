/*
 * Builds a server editor section where the user picks an SDK runtime for a cloud server and sees
 * which runtime the landscape reports as in use. It also shows read-only account and application
 * fields, a cockpit link and a republish link. createSection lays out the widgets and registers a
 * server listener and an application-data listener on the original server's behavior; dispose
 * removes both. Choosing a combo entry runs an undoable SetRuntimeOperation that writes the
 * runtime to the working copy. doSave then decides whether a republish is needed, toggles the
 * republish link and marks the server. Both listeners route into
 * ServerStatusListener.reactOnServerChanged, which updates the widgets on the UI thread.
 */
package com.sap.core.tools.eclipse.server.cloud.editor;

import com.sap.core.tools.eclipse.server.cloud.CloudServer;
import com.sap.core.tools.eclipse.server.cloud.control.CloudServerBehavior;
import com.sap.core.tools.eclipse.server.cloud.control.IApplicationDataListener;
import com.sap.core.tools.eclipse.server.cloud.i18n.CloudMessages;
import com.sap.core.tools.eclipse.server.cloud.ui.actions.OpenInBrowserAction;
import com.sap.core.tools.eclipse.server.cloud.util.CloudPublishUtil;
import com.sap.core.tools.eclipse.server.cloud.util.RuntimeUtil;
import com.sap.core.tools.eclipse.server.common.preferences.RuntimePreferences;
import com.sap.core.utils.sdk.status.RuntimeType;

import java.util.Map;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerListener;
import org.eclipse.wst.server.core.ServerEvent;
import org.eclipse.wst.server.core.internal.Server;
import org.eclipse.wst.server.ui.editor.ServerEditorSection;
import org.eclipse.wst.server.ui.internal.view.servers.PublishAction;

/****************************************************************************************
 * Cloud Server Editor extension<br/>
 *       Provides functionality for changing the Runtime and informing the user
 *       what is the current version of the SDK that is running on the cloud.
 ****************************************************************************************/
public class CloudEditorExtension extends ServerEditorSection {

    /**
     * Stored as widget data under the key "com.sap.neo.widget.key" so the runtime combo and the
     * in-use text can be identified by that key.
     */
    private static final String ID_RUNTIMES_COMBO_EDITOR = "ID_RUNTIMES_COMBO_EDITOR"; //$NON-NLS-1$

    private static final String ID_RUNTIME_IN_USE_TEXT = "ID_RUNTIME_IN_USE_TEXT"; //$NON-NLS-1$

    private Combo runtimes;

    /**
     * Shared with ApplicationDataListenerImpl, which calls reactOnServerChanged on it, so it must
     * exist before application data changes are reported.
     */
    private ServerStatusListener listener;

    private IApplicationDataListener appDataRetrievedListener;

    private Text runtimeUsedText;

    /**
     * Row holding the republish link; it is hidden until a republish is required.
     */
    private Composite statusTextComposite;

    private Composite sectionClient;

    /**
     * GridData of statusTextComposite; its exclude flag doubles as the record of whether the
     * republish link is currently hidden.
     */
    private GridData statusLayoutData;

    /**
     * Kept so the editor hierarchy three levels above the section's parent can be relaid out when
     * the republish row appears or disappears.
     */
    private Section section;

    @Override
    public void createSection(Composite parent) {
        FormToolkit tk = getFormToolkit(parent.getDisplay());

        section = tk.createSection(parent, ExpandableComposite.TITLE_BAR | ExpandableComposite.CLIENT_INDENT);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(section);
        section.setText(CloudMessages.CentralServerEditorExtension_JPaasApplicationInfoSectionHeader);

        sectionClient = tk.createComposite(section);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(sectionClient);
        GridLayoutFactory.fillDefaults().numColumns(2).applyTo(sectionClient);

        tk.createLabel(sectionClient, CloudMessages.CloudEditorExtension_RUNTIME_LABEL);
        // Must come after sectionClient and section are assigned, because addRuntimeCombo adds the
        // republish row to sectionClient and relays out through section.
        addRuntimeCombo(tk);

        // The behavior belongs to the original server rather than the working copy the editor
        // edits.
        CloudServerBehavior serverBehaviorDelegate = CloudServerBehavior.getCloudServerBehavior(server.getOriginal());
        // Creates the field listener, which the application-data listener registered next depends
        // on, so this call must come first.
        addCurrentlyUsedRuntime(tk, serverBehaviorDelegate);

        // Register application data change listener that should synchronize the Editor's visible data accordingly
        this.appDataRetrievedListener = new ApplicationDataListenerImpl(server.getOriginal());
        serverBehaviorDelegate.addApplicationDataListener(appDataRetrievedListener);

        tk.createLabel(sectionClient, CloudMessages.JPaaSArtefactsComposite_accountNameFieldLabel);
        // Shows an empty field when the attribute is absent; the field is disabled and
        // display-only.
        Text accountText = tk.createText(sectionClient, this.server.getAttribute("PROPERTY_JPSPACE", ""),
            SWT.READ_ONLY);
        accountText.setEnabled(false);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(accountText);

        tk.createLabel(sectionClient, CloudMessages.JPaaSArtefactsComposite_applicationNameFieldLabel);
        Text applicationText = tk.createText(sectionClient,
            this.server.getAttribute("PROPERTY_JPAPPLIANCE", ""), SWT.READ_ONLY);
        applicationText.setEnabled(false);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(applicationText);

        addCockpitHyperlink(tk);

        // The runtime combo gets its horizontal fill only here, after all rows exist.
        GridDataFactory.fillDefaults().grab(true, false).applyTo(runtimes);
        section.setClient(sectionClient);
    }

    private void addCockpitHyperlink(FormToolkit tk) {
        Hyperlink showInCockpitLink = tk.createHyperlink(sectionClient,
            CloudMessages.CloudEditorExtension_showInCockpitHyperlinkText, 0);
        showInCockpitLink.addHyperlinkListener(new HyperlinkAdapter() {
            @Override
            public void linkActivated(HyperlinkEvent e) {
                OpenInBrowserAction.showInCockpit(server.getOriginal());
            }
        });
        // Spans both grid columns so the link takes a whole row.
        GridDataFactory.fillDefaults().grab(true, false).span(2, 0).applyTo(showInCockpitLink);
    }

    private void addRuntimeCombo(FormToolkit tk) {
        runtimes = new Combo(sectionClient, SWT.READ_ONLY);
        runtimes.setData("com.sap.neo.widget.key", ID_RUNTIMES_COMBO_EDITOR);
        // Combo items are display names; the same names key RuntimeUtil.runtimesPerLandscapeHost
        // for this host.
        final String[] runtimeStrings = RuntimeUtil.filteroutSupportedRuntimes(server.getHost());
        runtimes.setItems(runtimeStrings);

        // select the runtime combo to point to the existing runtime type
        final String runtimeSdkType = server.getAttribute("RUNTIME_TYPE", "auto");
        final int runtimeSdkVersion = server.getAttribute("RUNTIME_VERSION", 0);

        for (int i = 0; i < runtimeStrings.length; i++) {
            String name = runtimeStrings[i];

            // An automatic entry is selected when the stored type is also automatic, but the loop
            // does not break there. Any other entry is matched by mapping its name to a
            // RuntimeType and comparing both id and version. For example, a stored type T with
            // version 2 selects the first entry whose runtime has id T and version 2, then stops.
            if (RuntimePreferences.isAutomaticMode(runtimeSdkType) && RuntimePreferences.isAutomaticMode(name)) {
                runtimes.select(i);
            } else {
                Map<String, String> supportedRuntimes = RuntimeUtil.runtimesPerLandscapeHost.get(server.getHost());
                if (!RuntimePreferences.isAutomaticMode(name)) {
                    RuntimeType supportedRuntime = RuntimeType.getRuntimeType(supportedRuntimes.get(name));
                    if (supportedRuntime.getRuntimeId().equals(runtimeSdkType)
                        && supportedRuntime.getRuntimeVersion() == runtimeSdkVersion) {
                        runtimes.select(i);
                        break;
                    }
                }
            }
        }

        // Skips the operation when the selected text already equals the stored runtime's display
        // name, so reselecting the current entry adds no undo step.
        runtimes.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent event) {
                // check if anything in the combo list has changed
                String type = server.getAttribute("RUNTIME_TYPE", ""); //$NON-NLS-1$
                int version = server.getAttribute("RUNTIME_VERSION", 0);

                String fullRuntimeName = null;

                if ("auto".equals(type)) {
                    fullRuntimeName = RuntimePreferences.LABEL_AUTO_SELECT_RUNTIME;
                } else {
                    fullRuntimeName = RuntimeUtil.getFullRuntimeName(server.getHost(), type, version);
                }

                if (fullRuntimeName != null && !fullRuntimeName.equals(((Combo) event.getSource()).getText())) {
                    // The stored runtime's name is passed as the undo target; the new value is
                    // read from the combo inside the constructor.
                    execute(new SetRuntimeOperation(CloudMessages.CloudEditorExtension_APPLY_RUNTIME_OPERATION,
                        runtimes, fullRuntimeName));
                }
            }

            public void widgetDefaultSelected(SelectionEvent event) {
                widgetSelected(event);
            }
        });

        statusTextComposite = tk.createComposite(sectionClient, SWT.NONE);
        Hyperlink republishLink = tk.createHyperlink(statusTextComposite,
            CloudMessages.CloudEditorExtension_REPUBLISH_LINK, 0);
        // Publishes the original server using the editor's shell.
        republishLink.addHyperlinkListener(new IHyperlinkListener() {

            public void linkExited(HyperlinkEvent arg0) {

            }

            public void linkEntered(HyperlinkEvent arg0) {

            }

            public void linkActivated(HyperlinkEvent arg0) {
                PublishAction.publish(server.getOriginal(), sectionClient.getShell());
            }
        });
        GridLayoutFactory.fillDefaults().numColumns(2).applyTo(statusTextComposite);
        GridDataFactory.fillDefaults().span(2, 1).grab(true, false).applyTo(statusTextComposite);
        // The cast holds because GridDataFactory.applyTo has just set a GridData on the composite.
        statusLayoutData = (GridData) statusTextComposite.getLayoutData();
        // Excluded and invisible at first, so the row takes no space until a republish is found
        // necessary.
        statusLayoutData.exclude = true;
        statusTextComposite.setVisible(false);

        section.getParent().getParent().getParent().layout(true);
    }

    private void showHideRepublishLink(boolean shouldRepublish) {
        // Returns early when the row already has the wanted state, to avoid a needless relayout.
        // For example, if shouldRepublish is true and exclude is already false, then !true equals
        // exclude and nothing changes.
        if (statusLayoutData.exclude == !shouldRepublish) {
            return;
        }
        statusLayoutData.exclude = !shouldRepublish;
        // Guards against a disposed composite, since this also runs from deferred UI tasks that
        // can execute after the editor has closed.
        if (statusTextComposite != null && !statusTextComposite.isDisposed()) {
            statusTextComposite.setVisible(!statusLayoutData.exclude);
            section.getParent().getParent().getParent().layout(true);
        }
    }

    private boolean isRepublishRequired() {
        // Uses the working copy's stored runtime, defaulting to automatic mode with version 0, and
        // asks CloudPublishUtil to compare it against the original server's behavior.
        final String runtimeSdkType = server.getAttribute("RUNTIME_TYPE", "auto");
        final int runtimeSdkVersion = server.getAttribute("RUNTIME_VERSION", 0);
        boolean shouldRepublish = CloudPublishUtil.shouldExecuteRepublishAndRestartOperation(CloudServerBehavior
            .getCloudServerBehavior(server.getOriginal()), runtimeSdkType, runtimeSdkVersion);
        return shouldRepublish;
    }

    private void addCurrentlyUsedRuntime(FormToolkit tk, CloudServerBehavior serverBehaviorDelegate) {

        RuntimeType currentLandscapeRuntime = serverBehaviorDelegate.getCurrentLandscapeRuntime();

        tk.createLabel(sectionClient, CloudMessages.CloudEditorExtension_RUNTIME_IN_USE_LABEL);

        // Shows a waiting message while the behavior has no landscape runtime yet;
        // ServerStatusListener fills in the name later.
        runtimeUsedText = tk.createText(sectionClient, (currentLandscapeRuntime == null ? CloudMessages.CloudEditorExtension_WAIT_FOR_STATUS
            : currentLandscapeRuntime.getFullName()), SWT.READ_ONLY);
        runtimeUsedText.setData("com.sap.neo.widget.key", ID_RUNTIME_IN_USE_TEXT);
        runtimeUsedText.setEnabled(false);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(runtimeUsedText);

        // register main status listener
        listener = new ServerStatusListener(runtimeUsedText);
        serverBehaviorDelegate.getServer().addServerListener(listener);
    }

    @Override
    public void dispose() {

        // Both listeners are detached before the section is disposed, so later events no longer
        // reach its widgets.
        server.getOriginal().removeServerListener(listener);

        // remove application data listener from server behavior
        CloudServerBehavior serverBehaviorDelegate = CloudServerBehavior.getCloudServerBehavior(server.getOriginal());
        serverBehaviorDelegate.removeApplicationDataListener(appDataRetrievedListener);

        super.dispose();
    }

    /**
     * Undoable runtime change. Both values are combo display names, which are mapped through the
     * host's runtime map before being passed to CloudServer.setSdkRuntime. execute leaves the
     * combo alone because the user has already changed it, while redo and undo also set the combo
     * text.
     */
    private class SetRuntimeOperation extends AbstractOperation {

        private String current;

        private String newValue;

        private Combo viewer;

        public SetRuntimeOperation(String label, Combo viewer, String current) {
            super(label);
            this.viewer = viewer;
            // Captures the user's new choice at construction time, before any later combo change.
            this.newValue = viewer.getText();
            this.current = current;
        }

        public IStatus execute(IProgressMonitor arg0, IAdaptable arg1) throws ExecutionException {
            Map<String, String> supportedRuntimes = RuntimeUtil.runtimesPerLandscapeHost.get(server.getHost());
            CloudServer.setSdkRuntime(supportedRuntimes.get(newValue), server);
            return Status.OK_STATUS;
        }

        public IStatus redo(IProgressMonitor arg0, IAdaptable arg1) throws ExecutionException {
            Map<String, String> supportedRuntimes = RuntimeUtil.runtimesPerLandscapeHost.get(server.getHost());
            CloudServer.setSdkRuntime(supportedRuntimes.get(newValue), server);
            viewer.setText(newValue);
            viewer.update();
            return Status.OK_STATUS;
        }

        public IStatus undo(IProgressMonitor arg0, IAdaptable arg1) throws ExecutionException {
            Map<String, String> supportedRuntimes = RuntimeUtil.runtimesPerLandscapeHost.get(server.getHost());
            // Restores the runtime that was stored when the operation was created, then puts its
            // name back in the combo.
            CloudServer.setSdkRuntime(supportedRuntimes.get(current), server);
            viewer.setText(current);
            viewer.update();
            return Status.OK_STATUS;
        }
    }

    @Override
    public void doSave(IProgressMonitor monitor) {
        super.doSave(monitor);
        // Runs after the base save and updates both the link's visibility and the server's
        // republish mark from the same check.
        boolean shouldRepublish = isRepublishRequired();
        showHideRepublishLink(shouldRepublish);
        CloudPublishUtil.markServerForRepublishIfConfigurationChangesAreDetected(server.getOriginal(), shouldRepublish);
    }

    /**
     * Forwards each application-data change to the shared ServerStatusListener, passing the
     * original server, so both event sources take the same path.
     */
    private class ApplicationDataListenerImpl implements IApplicationDataListener {

        private IServer server;

        public ApplicationDataListenerImpl(IServer original) {
            this.server = original;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void applicationDataChanged() {
            listener.reactOnServerChanged(this.server);
        }

    }

    private class ServerStatusListener implements IServerListener {

        private Text runtimeText;

        public ServerStatusListener(Text runtimeUsedText) {
            runtimeText = runtimeUsedText;
        }

        public void serverChanged(ServerEvent event) {
            IServer eServer = event.getServer();
            reactOnServerChanged(eServer);

        }

        public void reactOnServerChanged(IServer eServer) {
            // Ignores events for any server other than the one this editor edits.
            if (!eServer.equals(server.getOriginal())) {
                return;
            }
            final CloudServerBehavior cloudServerBehavior = CloudServerBehavior.getCloudServerBehavior(eServer);
            // Defers the work to the UI thread with asyncExec, because SWT widgets may only be
            // touched there.
            Display.getDefault().asyncExec(new Runnable() {

                @Override
                public void run() {
                    // The republish link is refreshed on every event, even when the runtime text
                    // checks below return early.
                    showHideRepublishLink(isRepublishRequired());
                    RuntimeType landscapeRuntime = cloudServerBehavior.getCurrentLandscapeRuntime();
                    if (runtimeText == null || runtimeText.isDisposed()) {
                        return;
                    }
                    // Returns when no landscape runtime is known yet or when the shown name is
                    // already current. As a result, publish states are reset only when the
                    // displayed runtime actually changes.
                    if (landscapeRuntime == null || landscapeRuntime.getFullName().equals(runtimeText.getText())) {
                        return;
                    }
                    runtimeText.setText(landscapeRuntime.getFullName());

                    // When the displayed runtime changes, the publish state of every module and of
                    // the server is cleared to NONE through the internal Server type.
                    IModule[] modules = eServer.getModules();
                    if (modules != null && modules.length > 0) {
                        ((Server) eServer).setModulePublishState(modules, IServer.PUBLISH_STATE_NONE);
                    }
                    ((Server) eServer).setServerPublishState(IServer.PUBLISH_STATE_NONE);
                }
            });
        }

    }

}
