/*
 * Adds server-log actions to the Servers view's common navigator. The context menu and the
 * Enter/double-click handler are offered only on a ServerLogsNode. A toolbar button appears only
 * while the selected element resolves to a server whose type id has the cloud prefix. setContext
 * feeds the selection to the menu action, and fillActionBars and fillContextMenu read that same
 * stored context. Running either OpenAction opens the Server Logs view and schedules a
 * GetLogFilesJob for the server currently selected in the Servers view.
 */
package com.sap.core.tools.eclipse.logging.navigator;

import com.sap.core.tools.eclipse.logging.LoggingPlugin;
import com.sap.core.tools.eclipse.logging.i18n.Messages;
import com.sap.core.tools.eclipse.logging.jobs.GetLogFilesJob;
import com.sap.core.tools.eclipse.logging.view.ServerLogsView;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionContext;
import org.eclipse.ui.actions.SelectionListenerAction;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.ICommonActionConstants;
import org.eclipse.ui.navigator.ICommonActionExtensionSite;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.ui.IServerModule;
import org.eclipse.wst.server.ui.internal.actions.NewServerWizardAction;
import org.eclipse.wst.server.ui.internal.cnf.ServersView2;
import org.eclipse.wst.server.ui.internal.view.servers.ModuleServer;

@SuppressWarnings("restriction")
public class LoggingActionProvider extends CommonActionProvider {

    /**
     * Server type ids beginning with this prefix get the toolbar button. For any other server
     * type, the button is removed.
     */
    private static final String SAP_CLOUD_SERVERS_PREFIX = "com.sap.core.server."; //$NON-NLS-1$
    private OpenAction openAction;
    private OpenAction openActionSpeedButton;
    /**
     * Wraps the speed-button action for the toolbar. Its id, the OpenAction class name, is how
     * fillActionBars finds an existing copy so that the button is added at most once.
     */
    private ActionContributionItem actionContributionItem;

    public LoggingActionProvider() {
        super();
    }

    @Override
    public void init(ICommonActionExtensionSite aSite) {
        super.init(aSite);
        // Two separate instances are used: one for the context menu and the global open handler,
        // and one for the toolbar. run reads the Servers view selection itself, so neither depends
        // on a stored selection to find its server.
        openAction = new OpenAction(Messages.ActionProvider_OPEN_ACTION);
        openActionSpeedButton = new OpenAction(Messages.LoggingActionProvider_SHOW_SERVER_LOGS);
        openActionSpeedButton.setToolTipText(Messages.LoggingActionProvider_SHOW_SERVER_LOGS);
        try {
            // The icon URL is resolved against the plugin's icon base URL. If it is malformed, the
            // error is logged and the button has no image.
            openActionSpeedButton.setImageDescriptor(ImageDescriptor.createFromURL(new URL(LoggingPlugin
                    .getIconBaseURL(), ServerLogsLabelProvider.LOGS_IMAGE_FILE)));
        } catch (MalformedURLException e) {
            LoggingPlugin.logError("Could not find Logs icon.", e); //$NON-NLS-1$
        }
        actionContributionItem = new ActionContributionItem(openActionSpeedButton);
        actionContributionItem.setId(OpenAction.class.getName());
    }

    @Override
    public void setContext(ActionContext aContext) {
        // Only structured selections are forwarded. Calling selectionChanged runs
        // OpenAction.updateSelection, which may bring the Servers view forward. super.setContext
        // must still run, because getContext in the fill methods reads what it stores.
        if (aContext != null && aContext.getSelection() instanceof IStructuredSelection) {
            final IStructuredSelection selection = (IStructuredSelection) aContext.getSelection();
            // The selection is valid for the OpenAction == same selection from Servers View 
            if (selection != null) {
                openAction.selectionChanged(selection);
            }
        }
        super.setContext(aContext);
    }

    @Override
    public void fillActionBars(IActionBars actionBars) {
        super.fillActionBars(actionBars);

        // Non-structured or missing context leaves the action bars untouched.
        if (getContext() == null || !(getContext().getSelection() instanceof IStructuredSelection)) {
            return;
        }
        final IStructuredSelection selection = (IStructuredSelection) getContext().getSelection();
        if (selection != null && !selection.isEmpty()) {
            IToolBarManager toolBarManager = actionBars.getToolBarManager();
            IServer server = null;
            // Selecting the logs node also binds the navigator's Open command (Enter or
            // double-click) to openAction. Servers and server modules only affect the toolbar
            // button.
            if (ServerLogsNode.class.isInstance(selection.getFirstElement())) {
                actionBars.setGlobalActionHandler(ICommonActionConstants.OPEN, openAction);
                server = ((ServerLogsNode) selection.getFirstElement()).getServer();
            } else if (IServer.class.isInstance(selection.getFirstElement())) {
                server = (IServer) selection.getFirstElement();
            } else if (IServerModule.class.isInstance(selection.getFirstElement())) {
                server = ((IServerModule) selection.getFirstElement()).getServer();
            }
            // A null server type would not get past getId here. Any selection that resolves to no
            // server, or to a non-cloud type, takes the removal branch.
            if (server != null && server.getServerType().getId().startsWith(SAP_CLOUD_SERVERS_PREFIX)) {
                // There is only one item, added once.
                if (toolBarManager.find(actionContributionItem.getId()) == null) {
                    toolBarManager.add(actionContributionItem);
                }
            } else {
                // Remove the action in case there is one previously added.
                if (toolBarManager.find(actionContributionItem.getId()) != null) {
                    toolBarManager.remove(actionContributionItem);
                }
            }
        }
    }

    @Override
    public void fillContextMenu(IMenuManager menu) {
        if (getContext() == null || !(getContext().getSelection() instanceof IStructuredSelection)) {
            return;
        }
        final IStructuredSelection selection = (IStructuredSelection) getContext().getSelection();
        // The context menu entries are added only when the first selected element is a logs node.
        // Other selections contribute nothing here, not even the default entries.
        if (selection != null && !selection.isEmpty() && ServerLogsNode.class.isInstance(selection.getFirstElement())) {
            // default menu actions:
            super.fillContextMenu(menu);
            // Rebuilds a "New > Server" submenu using the server UI's own id and label, so that
            // the logs node offers the same creation entry as server nodes.
            MenuManager newMenu = new MenuManager(org.eclipse.wst.server.ui.internal.Messages.actionNew,
                    "org.eclipse.wst.server.ui.internal.cnf.newMenuId"); //$NON-NLS-1$
            @SuppressWarnings("rawtypes")
            IAction newServerAction = new NewServerWizardAction();
            newServerAction.setText(org.eclipse.wst.server.ui.internal.Messages.actionNewServer);
            newMenu.add(newServerAction);
            menu.add(newMenu);
            menu.add(openAction);
        }
    }

    @SuppressWarnings("restriction")
    public class OpenAction extends SelectionListenerAction {

        /**
         * Runs on every selection change. If some part other than the Servers view is active, the
         * Servers view is shown, which activates it. The inherited enablement result is returned
         * unchanged.
         */
        @Override
        protected boolean updateSelection(IStructuredSelection selection) {
            // Make sure the Servers View is shown whenever another part is active.
            final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

            if (window != null) {
                IWorkbenchPage page = window.getActivePage();
                if (page != null) {
                    IWorkbenchPart wbPart = page.getActivePart();
                    if (wbPart != null && !ServersView2.class.isInstance(wbPart)) {
                        try {
                            page.showView("org.eclipse.wst.server.ui.ServersView"); //$NON-NLS-1$
                        } catch (PartInitException e) {
                            LoggingPlugin.logError("Could not initialize Servers View", e); //$NON-NLS-1$
                        }
                    }
                }
            }
            return super.updateSelection(selection);
        }

        protected OpenAction(String text) {
            super(text);
        }

        @Override
        public void run() {
            // Without an active window or page, the action does nothing.
            final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            if (window == null) {
                return;
            }
            IWorkbenchPage page = window.getActivePage();
            if (page == null) {
                return;
            }

            try {
                // Get the server corresponding to the selection of the Servers view
                IStructuredSelection selection = getViewSelection();
                Object element = selection.getFirstElement();

                // Open the Server Logs View
                IViewPart showView = page.showView("com.sap.core.tools.eclipse.logging.view.ServerLogsView"); //$NON-NLS-1$

                // Load the log file list of the selected server into the ServerLogsView
                if (ServerLogsNode.class.isInstance(element)) {
                    IServer server = ((ServerLogsNode) element).getServer();
                    loadLogs(server, showView);
                } else if (IServer.class.isInstance(element)) {
                    IServer server = (IServer) element;
                    loadLogs(server, showView);
                } else if (ModuleServer.class.isInstance(element)) {
                    // Module nodes are recognised here as ModuleServer, whereas fillActionBars
                    // tests IServerModule.
                    IServer server = ((ModuleServer) element).getServer();
                    loadLogs(server, showView);
                }
            } catch (PartInitException e) {
                LoggingPlugin.logError("Could not initialize Server Logs View", e); //$NON-NLS-1$
            }
        }

        /**
         * Reads the selection of the Servers view by its id, independent of the part that is
         * currently active. Returns null when that selection is not structured.
         */
        private IStructuredSelection getViewSelection() {
            final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            ISelection selection = window.getActivePage().getSelection("org.eclipse.wst.server.ui.ServersView"); //$NON-NLS-1$
            if (selection instanceof IStructuredSelection) {
                return (IStructuredSelection) selection;
            }
            return null;
        }

        private void loadLogs(IServer server, IViewPart showView) {
            // The job name includes the server name. The view returned by showView is cast to
            // ServerLogsView, so the view id above must map to that class.
            GetLogFilesJob getLogFilesJob = new GetLogFilesJob(NLS.bind(
                    Messages.ViewLogsHandler_RetrievingListWithLogFilesMetadata, server.getName()),
                    (ServerLogsView) showView, server, null);
            // schedule returns at once, and the log file list is fetched in the background.
            getLogFilesJob.schedule();
        }
    }
}
