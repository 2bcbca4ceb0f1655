/*
 * Shows the log files of one chosen server in a sortable table and lets the user open them in a
 * console, an editor or, for cloud servers, a browser. A combo lists the servers from ServerUtils
 * and is kept current through the server lifecycle callbacks; picking a different server schedules
 * a GetLogFilesJob, and the list comes back through setLogFiles. A PageBook switches between a
 * message page and the table page. displayedServer, logFiles and isCloud are shared by the
 * listeners and actions. Widget work from public methods and callbacks is wrapped in
 * Display.syncExec, so the calling thread blocks until the UI has been updated.
 */
package com.sap.core.tools.eclipse.logging.view;

import com.sap.core.log.dev.app.logs.AppLogFile;
import com.sap.core.tools.eclipse.logging.LoggingPlugin;
import com.sap.core.tools.eclipse.logging.PluginImages;
import com.sap.core.tools.eclipse.logging.console.LogConsole;
import com.sap.core.tools.eclipse.logging.i18n.Messages;
import com.sap.core.tools.eclipse.logging.jobs.FetchLogFileJob;
import com.sap.core.tools.eclipse.logging.jobs.GetLogFilesJob;
import com.sap.core.tools.eclipse.logging.jobs.VisualizeInEditorDelegate;
import com.sap.core.tools.eclipse.logging.util.ServerUtils;
import com.sap.core.tools.eclipse.server.cloud.CloudServer;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.resources.IFolder;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;
import org.eclipse.ui.console.IConsoleConstants;
import org.eclipse.ui.part.PageBook;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerLifecycleListener;
import org.eclipse.wst.server.core.ServerCore;

public class ServerLogsView extends ViewPart implements IServerLifecycleListener {
    public static final String ID = "com.sap.core.tools.eclipse.logging.view.ServerLogsView";
    
    /**
     * Only files whose names start with this prefix get the browser action, and only on cloud
     * servers.
     */
    private static final String LJS_TRACE_PREFIX = "ljs_trace";
    private static final String HTTPS_SLASH = "https://";
    /**
     * Pieces of the log viewer URL that openInBrowser builds by concatenation.
     */
    private static final String HTTPS_ACCOUNT = "https://account.";
    private static final String LOGVIEWER_TRACE = "/logviewer/defaulttrace/";
    private static final String SLASH = "/";            
    /**
     * Relative to the server configuration folder; File.separator gives the platform's separator.
     */
    private static final String LOG_DIRECTORY = "log" + File.separator;                     
    private static final String EMPTY_STRING = "";

    /**
     * Server whose logs the table shows, or null when there is none; the refresh and open actions
     * all use it.
     */
    private IServer displayedServer;
    /**
     * Last list passed to setLogFiles; it is the table input each time refreshTable runs.
     */
    private List<AppLogFile> logFiles;
    private PageBook pageBook;
    private Label messageLabel;
    private Composite messageComposite;
    private Composite tableComposite;
    private ComboViewer serversComboViewer;

    private TableViewer logsTableViewer;
    private LogsViewComparator comparator;
    private Action refreshAction;
    private Action openInBrowserAction;
    private MenuManager popupMenu;
    private Table loggersTable;
    /**
     * Set by the combo listener on every non-empty selection, and read by the context menu and by
     * openInEditor to choose between the local and remote branches.
     */
    private final AtomicBoolean isCloud = new AtomicBoolean(false);

    public ServerLogsView() {
        // The view receives serverAdded, serverChanged and serverRemoved from now until dispose.
        ServerCore.addServerLifecycleListener(this);
    }

    @Override
    public void dispose() {
        // Unregisters before the widgets are disposed, so later server events do not reach this
        // view.
        ServerCore.removeServerLifecycleListener(this);
        super.dispose();
    }

    /**
     * Enable the refresh action only if a server is given and select the
     * server in the combo, see {@link #setComboSelection(IServer)}.
     * 
     * @param server
     *            - server to display.
     */
    public void setServer(IServer server) {
        // Assigned before the combo is updated, so the combo listener sees the same server and
        // does not schedule a second fetch.
        this.displayedServer = server;

        // refreshAction is still null until createToolbarActions has run.
        if (refreshAction != null) {
            refreshAction.setEnabled(server != null);
        }
        setComboSelection(server);
    }

    public void showMessage(final String message) {
        // Blocks the caller until the UI thread has shown the message page, so job threads may
        // call this.
        Display.getDefault().syncExec(new Runnable() {
            @Override
            public void run() {
                messageLabel.setText(message);
                pageBook.showPage(messageComposite);
            }
        });

    }

    @Override
    public void setFocus() {
        // Row 0 is the first row in the current sort order, which by default is the newest file.
        if (logsTableViewer != null && logsTableViewer.getTable() != null && logsTableViewer.getTable().getItemCount() > 0) {
            if (logsTableViewer.getTable().getSelection().length > 0) {
                logsTableViewer.getTable().deselectAll();
            }
            logsTableViewer.getTable().select(0);
            logsTableViewer.getTable().setFocus();
        } else if (serversComboViewer != null && serversComboViewer.getCombo() != null) {
            // Lays out the combo's parent before the combo takes focus.
            serversComboViewer.getCombo().getParent().layout();
            serversComboViewer.getCombo().setFocus();
        }
    }

    @Override
    public void createPartControl(final Composite parent) {
        // Scrolled composite holding the view content
        final ScrolledComposite sc = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
        final GridLayout parentLayout = new GridLayout(1, true);

        final Composite child = new Composite(sc, SWT.NONE);
        child.setLayout(parentLayout);

        sc.setMinSize(100, 100); // TODO what should be min size of the
                                 // section?
        sc.setExpandHorizontal(true);
        sc.setExpandVertical(true);
        sc.setContent(child);

        // The combo is created first, so it sits above the page book in the single-column grid.
        createServerSelectionCombo(child);
        pageBook = new PageBook(child, SWT.FILL);
        pageBook.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        createMessagePage(pageBook);
        createLogFilesTablePage(pageBook);
        createToolbarActions();

        // Both viewers must exist before their inputs are set. The combo is filled last, so its
        // listeners can already show messages on the message page.
        refreshTable();
        updateServersCombo();
    }

    /**
     * Create combo section.
     * 
     * @param parent
     */
    private void createServerSelectionCombo(Composite parent) {
        // Server selection combo
        Composite comboComposite = new Composite(parent, SWT.NONE);
        comboComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        comboComposite.setLayout(new GridLayout(2, false));

        Label comboLabel = new Label(comboComposite, SWT.LEFT);
        comboLabel.setText(Messages.ServerLogsView_ServerName);
        // Read-only, so the user can only pick a server from the list.
        Combo combo = new Combo(comboComposite, SWT.READ_ONLY);
        combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        serversComboViewer = new ComboViewer(combo);
        serversComboViewer.setContentProvider(new ArrayContentProvider() {
            @Override
            public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
                super.inputChanged(viewer, oldInput, newInput);
                // An empty server list shows a message right away, whatever the previous selection
                // was.
                if (getElements(newInput).length == 0) {
                    showMessage(Messages.ServerLogsView_NoServerAreAvailable);
                }
            }
        });

        serversComboViewer.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                return ((IServer) element).getName();
            }
        });

        // The default comparator sorts servers by their label, which is the server name.
        serversComboViewer.setComparator(new ViewerComparator());

        serversComboViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                ISelection selection = serversComboViewer.getSelection();
                if (selection.isEmpty()) {
                    showMessage(Messages.ServerLogsView_NoServerIsSelected);
                } else if (selection instanceof IStructuredSelection) {
                    IServer selectedServer = (IServer) ((IStructuredSelection) selection).getFirstElement();

                    // Fetches only when the server differs, because updateServersCombo and
                    // setServer reselect the displayed server without wanting a new fetch.
                    if (!selectedServer.equals(displayedServer)) {
                        displayLogsForServer(selectedServer);
                    }
                    
                    // Updated even when the server did not change.
                    isCloud.set(CloudServer.isCloudServer(selectedServer));
                }
            }

        });

    }

    private void createMessagePage(Composite parent) {
        messageComposite = new Composite(parent, SWT.NONE);
        messageComposite.setLayout(new GridLayout(1, false));

        messageLabel = new Label(messageComposite, SWT.CENTER);
        messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
    }

    /**
     * Create table page.
     * 
     * @param parent
     */
    private void createLogFilesTablePage(final Composite parent) {
        tableComposite = new Composite(parent, SWT.NONE);
        tableComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
        tableComposite.setLayout(new GridLayout(1, false));

        // MULTI lets several files be selected; each open action loops over all of them.
        logsTableViewer = new TableViewer(tableComposite, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
        loggersTable = logsTableViewer.getTable();
        loggersTable.setLayoutData(new GridData(GridData.FILL_BOTH));

        loggersTable.setLinesVisible(true);
        loggersTable.setHeaderVisible(true);

        // The actions are created once and added again each time the menu opens, because the menu
        // is cleared before every show.
        Action openAction = new Action(Messages.ServerLogsView_Open, null) {
            @Override
            public void run() {
                openInConsole();
            }
        };
        Action openInEditorAction = new Action(Messages.ServerLogsView_OpenInEditor, null) {
            @Override
            public void run() {
                openInEditor();
            }
        };

        // creates `open in Browser` for Cloud, this menu item is hidden for Local
        openInBrowserAction = new Action(Messages.ServerLogsView_OpenInBrowser, null) {
            @Override
            public void run() {
                openInBrowser();
            }
        };
        
        popupMenu = new MenuManager();
        Menu contextMenu = popupMenu.createContextMenu(loggersTable);

        popupMenu.addMenuListener(new IMenuListener() {
            public void menuAboutToShow(IMenuManager manager) {
                // The menu has already been emptied, so returning here leaves it with no items.
                if (loggersTable.getSelectionCount() == 0) {
                    return; // suppress the context menu, if there is no selection
                }

                if (logsTableViewer.getSelection() instanceof IStructuredSelection) {
                    IStructuredSelection selection = (IStructuredSelection) logsTableViewer.getSelection();
                    Object obj = selection.getFirstElement();
                    popupMenu.add(openAction);
                    popupMenu.add(openInEditorAction);
                    
                    if (obj instanceof AppLogFile) {
                        // Only the first selected file decides whether the browser item appears,
                        // but openInBrowser then acts on every selected file.
                        if (((AppLogFile) obj).getName().startsWith(LJS_TRACE_PREFIX) && isCloud.get()) {
                            popupMenu.add(openInBrowserAction);
                        }
                    }
                }
            }
        });

        // Clears all items before each show so the listener rebuilds the menu; otherwise items
        // would pile up on every open.
        popupMenu.setRemoveAllWhenShown(true);
        loggersTable.setMenu(contextMenu);


        // Columns are created in the order of the IDX constants, because the label provider is
        // indexed by column position.
        TableViewerColumn fileNameColumn = new TableViewerColumn(logsTableViewer, SWT.NONE);
        fileNameColumn.getColumn().setText(Messages.ServerLogsView_FileName);
        fileNameColumn.getColumn().setWidth(250);
        // Header clicks pass the column's IDX constant to the shared comparator.
        fileNameColumn.getColumn().addSelectionListener(getSelectionAdapter(fileNameColumn.getColumn(), LogsLabelProvider.IDX_NAME));

        TableViewerColumn descColumn = new TableViewerColumn(logsTableViewer, SWT.NONE);
        descColumn.getColumn().setText(Messages.ServerLogsView_Description);
        descColumn.getColumn().setWidth(150);
        descColumn.getColumn().addSelectionListener(getSelectionAdapter(descColumn.getColumn(), LogsLabelProvider.IDX_DESC));

        TableViewerColumn sizeColumn = new TableViewerColumn(logsTableViewer, SWT.NONE);
        sizeColumn.getColumn().setText(Messages.ServerLogsView_Size);
        sizeColumn.getColumn().setAlignment(SWT.RIGHT);
        sizeColumn.getColumn().setWidth(100);
        sizeColumn.getColumn().addSelectionListener(getSelectionAdapter(sizeColumn.getColumn(), LogsLabelProvider.IDX_SIZE));

        TableViewerColumn lmdColumn = new TableViewerColumn(logsTableViewer, SWT.NONE);
        lmdColumn.getColumn().setText(Messages.ServerLogsView_Date);
        lmdColumn.getColumn().setWidth(150);
        lmdColumn.getColumn().addSelectionListener(getSelectionAdapter(lmdColumn.getColumn(), LogsLabelProvider.IDX_DATE));

        // The initial header arrow matches the comparator's default of date, descending.
        loggersTable.setSortColumn(lmdColumn.getColumn());
        loggersTable.setSortDirection(SWT.DOWN);

        comparator = new LogsViewComparator();
        logsTableViewer.setComparator(comparator);
        logsTableViewer.setContentProvider(new ArrayContentProvider());
        logsTableViewer.setLabelProvider(new LogsLabelProvider());
        // A double click does the same as the Open menu item.
        logsTableViewer.addDoubleClickListener(new IDoubleClickListener() {
            @Override
            public void doubleClick(DoubleClickEvent event) {
                openInConsole();
            }
        });
    }

    /**
     * Open the selected log file in console.
     */
    private void openInConsole() {

        // null means there is no active workbench page.
        IStructuredSelection selection = getSelection(logsTableViewer);
        if (selection == null || selection.isEmpty()) {
            return;
        }

        // Activate console view...
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        if (window != null) {
            IWorkbenchPage page = window.getActivePage();
            if (page != null) {
                try {
                    // The console view is brought forward first; if it cannot open, the error is
                    // logged and the consoles are still opened.
                    page.showView(IConsoleConstants.ID_CONSOLE_VIEW);
                } catch (PartInitException e) {
                    LoggingPlugin.logError("Console view cannot open.", e);
                }
            }
        }

        // ...and open console.
        @SuppressWarnings("unchecked")
        List<AppLogFile> list = selection.toList();
        for (AppLogFile file : list) {
            // One console per selected file, all for displayedServer.
            LogConsole.openConsole(displayedServer, file.getName());
        }
    }

    /**
     * Open the selected log file in editor.
     */
    private void openInEditor() {

        IStructuredSelection selection = getSelection(logsTableViewer);
        if (selection == null || selection.isEmpty()) {
            return;
        }

        IFolder serverConfiguration = displayedServer.getServerConfiguration();
        
        @SuppressWarnings("unchecked")
        List<AppLogFile> list = selection.toList();
        for (AppLogFile file : list) {
            String fileName = file.getName();
            
            // For a local server the path is the configuration folder plus the log directory plus
            // the file name, e.g. a file a.log resolves to log/a.log under that folder, and the
            // editor opens that OS path directly.
            if (isCloud.get() == false) {
                // local server: open the file from the server configuration folder
                String logFileLocation = serverConfiguration.getFile(LOG_DIRECTORY + fileName).getRawLocation().toOSString();
                (new VisualizeInEditorDelegate()).visualize(logFileLocation);
            } else { 
                // run job to open file in editor
                FetchLogFileJob job = new FetchLogFileJob(Messages.ServerLogsView_FetchLogFileContentAndOpenEditor, fileName, displayedServer, null, new VisualizeInEditorDelegate());
                // One job per file; it fetches the content from the server and then opens it
                // through the editor delegate.
                job.schedule();
            }
        }
    }

    /**
     * Open the selected log file in browser.
     * Branch for Cloud servers only.
     */
    private void openInBrowser() {
        IStructuredSelection selection = getSelection(logsTableViewer);
        if (selection == null || selection.isEmpty()) {
            return;
        }

        // Each attribute falls back to an empty string when it is not set, so the URL is still
        // built.
        String account = displayedServer.getAttribute("PROPERTY_JPSPACE", EMPTY_STRING);
        String applicationName = displayedServer.getAttribute("PROPERTY_JPAPPLIANCE", EMPTY_STRING);
        String host = displayedServer.getAttribute("PROPERTY_LANDSCAPE_HOST", EMPTY_STRING).replace(HTTPS_SLASH, EMPTY_STRING);
        String component = displayedServer.getAttribute("PROPERTY_JPACOMPONENT", EMPTY_STRING);

        @SuppressWarnings("unchecked")
        List<AppLogFile> list = selection.toList();
        for (AppLogFile file : list) {
            String fileName = file.getName();
            String url = HTTPS_ACCOUNT + host + LOGVIEWER_TRACE + account + SLASH + applicationName + SLASH + component + SLASH + fileName;
            try {
                IWorkbenchBrowserSupport browserSupport = PlatformUI.getWorkbench().getBrowserSupport();
                // Opens a new browser view with location and navigation bars for each file.
                IWebBrowser browser = browserSupport.createBrowser(IWorkbenchBrowserSupport.AS_VIEW | IWorkbenchBrowserSupport.LOCATION_BAR | IWorkbenchBrowserSupport.NAVIGATION_BAR, null, null, null);
                browser.openURL(new URL(url));
            } catch (PartInitException e) {
                LoggingPlugin.logError("Cannot open browser for " + url, e);
            } catch (MalformedURLException e) {
                LoggingPlugin.logError("Cannot open browser for " + url, e);
            }
        }
    }

    private IStructuredSelection getSelection(TableViewer viewer) {
        // A missing active page makes every open action do nothing.
        IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        if (activePage == null) {
            return null;
        }

        // The cast assumes a structured selection, which a TableViewer gives.
        return (IStructuredSelection) viewer.getSelection();
    }

    /**
     * Create action to show in toolbar.
     */
    private void createToolbarActions() {
        IToolBarManager manager = getViewSite().getActionBars().getToolBarManager();

        // displayedServer is read when the action runs, so the refresh always targets the server
        // shown at that moment.
        refreshAction = new Action(Messages.ServerLogsView_Toolbar_Refresh, PluginImages.getRefreshIconImageDescriptor()) {
            @Override
            public void run() {
                // Run job to get log files for selected server
                GetLogFilesJob job = new GetLogFilesJob("Refresh", ServerLogsView.this, displayedServer, null);
                job.schedule();
            }
        };
        // Enabled only when a server is already set; setServer keeps this up to date later.
        refreshAction.setEnabled(displayedServer != null);
        manager.add(refreshAction);
        // Forces the toolbar to show the newly added action.
        manager.update(true);
    }

    /**
     * Sets selection for combo in the UI thread. The selection is cleared if
     * no server is given.
     * 
     * @param server
     */
    public void setComboSelection(final IServer server) {
        Display.getDefault().syncExec(new Runnable() {
            @Override
            public void run() {
                if (server != null) {
                    // Selecting a server fires the combo listener, which fetches logs only if the
                    // server differs from displayedServer.
                    serversComboViewer.setSelection(new StructuredSelection(server));
                } else if (!serversComboViewer.getSelection().isEmpty()) {
                    // Clears the selection only when something is selected.
                    serversComboViewer.setSelection(StructuredSelection.EMPTY);
                }
            }
        });

    }

    public void refreshTable() {
        Display.getDefault().syncExec(new Runnable() {
            @Override
            public void run() {
                // The comparator sorts the new input, so the order follows the current sort
                // column.
                logsTableViewer.setInput(logFiles);
            }
        });
    }

    /**
     * Stores the list, switches to the table page or to a message page, reloads the table, then
     * focuses the first row. Each UI step runs synchronously on the UI thread.
     */
    public void setLogFiles(final List<AppLogFile> logFiles, boolean internalSelection) {
        this.logFiles = logFiles;
        Display.getDefault().syncExec(new Runnable() {
            @Override
            public void run() {
                if (logFiles == null || logFiles.isEmpty()) {
                    // The message uses displayedServer's name, so a server must be set before an
                    // empty or null list arrives.
                    messageLabel.setText(NLS.bind(Messages.ServerLogsView_NoLogsAreAvailabelForServer, displayedServer.getName()));
                    pageBook.showPage(messageComposite);
                } else {
                    pageBook.showPage(tableComposite);
                }
            }
        });

        // Runs after the page switch, so the table page shows the new rows.
        refreshTable();
        Display.getDefault().syncExec(new Runnable() {
            @Override
            public void run() {
                // setFocus selects and focuses the first row, or the combo when the table is
                // empty.
                setFocus();
            }
        });
    }

    @Override
    public void serverAdded(IServer newServer) {
        // Any change to the server set rebuilds the combo from the full server list.
        updateServersCombo();
    }

    @Override
    public void serverChanged(IServer server) {
        updateServersCombo();
    }

    @Override
    public void serverRemoved(IServer removedServer) {
        // Compared by id; clearing displayedServer disables refresh and clears the combo selection
        // before the list is rebuilt.
        if (displayedServer != null && displayedServer.getId().equals(removedServer.getId())) {
            setServer(null);
        }

        updateServersCombo();
    }

    private void displayLogsForServer(IServer server) {
        // Run job to get log files for selected server
        GetLogFilesJob job = new GetLogFilesJob(NLS.bind(Messages.ViewLogsHandler_RetrievingListWithLogFilesMetadata, server.getName()), this, server, null);
        // Scheduled on the job system, so the combo listener returns at once without waiting for
        // the list.
        job.internalSelection().schedule();
    }

    private SelectionAdapter getSelectionAdapter(final TableColumn column, final int index) {
        SelectionAdapter selectionAdapter = new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Same header again flips the direction; another header sorts by that column,
                // descending. E.g. from the default date descending, clicking Date gives
                // ascending, then clicking Size gives size descending.
                comparator.setColumn(index);
                int dir = comparator.getDirection();
                logsTableViewer.getTable().setSortDirection(dir);
                logsTableViewer.getTable().setSortColumn(column);
                // refresh makes the viewer sort again with the updated comparator.
                logsTableViewer.refresh();
            }
        };
        return selectionAdapter;
    }

    /**
     * Update combo section after server list is updated.
     */
    private void updateServersCombo() {
        // The server list is read on the calling thread, before the UI work runs.
        final List<IServer> sapServers = ServerUtils.getSapServers();

        Display.getDefault().syncExec(new Runnable() {
            @Override
            public void run() {
                // A new empty input triggers the content provider's "no server available" message.
                serversComboViewer.setInput(sapServers);
                serversComboViewer.refresh();
                // setInput can drop the selection, so the displayed server is selected again;
                // since it equals displayedServer, no new fetch starts.
                setComboSelection(displayedServer);

                // Servers exist but none is selected, so the user is asked to pick one.
                if (serversComboViewer.getSelection().isEmpty() && !sapServers.isEmpty()) {
                    showMessage(Messages.ServerLogsView_NoServerIsSelected);
                }
            }
        });
    }

}
