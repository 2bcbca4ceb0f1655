/*
 * Shows a server's loggers in a filterable two-column tree (name and level), lets the user edit
 * levels, and sends changes or a reset to the server through background jobs. createPartControl
 * builds the form, tree, keyboard editing, columns, providers and toolbar in that order, and the
 * providers and editing support are handed this part, whose loggers array and changed-logger set
 * they share. Server state events and focus changes lead to refreshTable, which fetches loggers
 * only when the server is started, the loggers page is selected and the fetch flag is set. Saving
 * schedules an apply job when a loggers page in the active multi-page editor is dirty.
 */
package com.sap.core.tools.eclipse.logging.editor;

import com.sap.core.tools.eclipse.logging.LoggingPlugin;
import com.sap.core.tools.eclipse.logging.PluginImages;
import com.sap.core.tools.eclipse.logging.api.ILogConnector;
import com.sap.core.tools.eclipse.logging.api.Logger;
import com.sap.core.tools.eclipse.logging.i18n.Messages;
import com.sap.core.tools.eclipse.logging.jobs.ApplyLoggersJob;
import com.sap.core.tools.eclipse.logging.jobs.GetLoggersJob;
import com.sap.core.tools.eclipse.logging.jobs.ResetLoggersJob;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ControlContribution;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.FocusCellOwnerDrawHighlighter;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.TreeViewerEditor;
import org.eclipse.jface.viewers.TreeViewerFocusCellManager;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.dialogs.PatternFilter;
import org.eclipse.ui.forms.ManagedForm;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerListener;
import org.eclipse.wst.server.core.ServerEvent;
import org.eclipse.wst.server.ui.editor.ServerEditorPart;

/**
 * Registers itself as a listener on the original server while building its controls and
 * unregisters in dispose.
 */
public class LoggersEditorPart extends ServerEditorPart implements IServerListener {
	
	private static final String LOGGERS_IMAGE_NAME = "loggers.png";
	private Form form;
	/**
	 * Filled lazily by getConnector for the original server and then reused.
	 */
	private ILogConnector connector = null;
	/**
	 * Null until getChangedLoggers first runs; resetChangedLoggers sets it back to null so the
	 * next call starts from a new empty set.
	 */
	private Set<Logger> changedLoggers;
	private Composite parentComposite;
	/**
	 * Emptied by serverChanged whenever the server leaves the started state.
	 */
	private Logger[] loggers;
	/**
	 * True means the next refresh while the server is started should schedule a fetch; it is read
	 * and written only through the synchronized accessors.
	 */
	private boolean shouldGetLoggers;
	/**
	 * Changed through setDirty so that each change also fires PROP_DIRTY.
	 */
	protected boolean dirty = false;
	private TreeViewer loggersTreeViewer;
	private LoggersEditorComparator comparator;
	private LoggerFilteredTree loggerFilteredTree;
	private Action refreshAction;
	private ImageHyperlink resetHyperlink;
	private FormToolkit toolkit;
	/**
	 * Kept only so dispose can release the image that createIcon made.
	 */
	private Image loggersImage;
	
	public LoggersEditorPart() {
		// Starts as an empty array, so callers of getLoggers see no loggers rather than null
		// before the first fetch.
		loggers = new Logger[0];
		shouldGetLoggers = true;
	}
	
	@Override
	public void createPartControl(Composite parent) {
		// Kept for LoggersEditorRefreshCallback, which enables or disables every control below
		// this composite.
		this.parentComposite = parent;
		createServerListener();
      ManagedForm managedForm = new ManagedForm(parent);
      setManagedForm(managedForm);
      toolkit = managedForm.getToolkit(); 
      form = managedForm.getForm().getForm();
      
      // The order matters: createTable creates loggersTreeViewer, which the keyboard, column and
      // provider steps all use, and createProviders sets the comparator that the column header
      // listeners read when clicked.
      createIcon(toolkit);
      Composite composite = setLayout();
      createTable(toolkit, composite);
      addKeyboardEditingSupport();
      createTableColumns();
      createProviders();
      createToolbarActions();
	}
	

	private void createToolbarActions() {
		// The reset link is added first and the refresh button after it; update(true) forces the
		// toolbar to rebuild with both.
		IToolBarManager manager = getManagedForm().getForm().getToolBarManager();
		ControlContribution resetHyperlinkToolbarContribution = createResetHyperlinkToolbarContribution();
		manager.add(resetHyperlinkToolbarContribution);
		createRefreshAction();
		manager.add(refreshAction);
		manager.update(true);
	}


	private void createRefreshAction() {
		refreshAction = new Action(Messages.Editor_RefreshButtonTooltip, PluginImages.getRefreshIconImageDescriptor()) {
			public void run() {
				// With unsaved level edits the user must confirm the forced refresh; answering no
				// leaves the page unchanged.
				if (isDirty()) {
					if (!MessageDialog.openQuestion(getSite().getShell(), 
							Messages.Editor_Refresh_ConfirmationTitle, 
							Messages.Editor_Refresh_ConfirmationText))
						return;
				}
				refreshTable(true);
			}
		};
		// Initial state only; serverChanged keeps this in step with later state changes.
		refreshAction.setEnabled(getServer().getOriginal().getServerState() == IServer.STATE_STARTED);
	}
	
	private ControlContribution createResetHyperlinkToolbarContribution() {
		return new ControlContribution("reset") {
			@Override
			protected Control createControl(Composite parent) {
				// The link exists only once the toolbar builds this contribution, so
				// refreshResetHyperlink has to allow for it still being null.
				resetHyperlink = new ImageHyperlink(parent, SWT.NONE);
				resetHyperlink.setText(Messages.Editor_ResetWidgetText);
				resetHyperlink.setToolTipText(Messages.Editor_ResetWidgetTooltip);
				resetHyperlink.setUnderlined(true);
				resetHyperlink.setForeground(toolkit.getHyperlinkGroup().getForeground());
				// Uses the same state rule as refreshResetHyperlink, so the link looks the same
				// whether it is built before or after a state change.
				resetHyperlink.setEnabled(shouldEnableReset(getServer().getOriginal().getServerState()));
				resetHyperlink.addHyperlinkListener(new IHyperlinkListener() {
					@Override
					public void linkExited(HyperlinkEvent e) {
						resetHyperlink.setForeground(toolkit.getHyperlinkGroup().getForeground());
					}		
		
					@Override
					public void linkEntered(HyperlinkEvent e) {
						resetHyperlink.setForeground(toolkit.getHyperlinkGroup().getActiveForeground());
					}		
		
					@Override
					public void linkActivated(HyperlinkEvent e) {
						openResetDialog();
					}
				});
				return resetHyperlink;
			} 
		};
	}


	/**
	 * True for started, stopped and stopping, false for any other state; for example STARTING
	 * gives false and STOPPING gives true.
	 */
	private boolean shouldEnableReset(int serverState) {
		if(serverState != IServer.STATE_STARTED && 
		      serverState != IServer.STATE_STOPPED && 
		      serverState != IServer.STATE_STOPPING) {
			return false;
		}
		return true;
	}


	private void openResetDialog() {
		// Defaults to the stopped-server wording and switches to the started-server wording only
		// when the server is started.
		String resetButtonText = Messages.Editor_ResetButtonStoppedServerCase;
		String resetDialogMessage = MessageFormat.format(Messages.Editor_ResetDialogMessageStoppedServerCase, getServer().getName());
		int serverState = getServer().getOriginal().getServerState();
		if(IServer.STATE_STARTED == serverState) {
			resetButtonText = Messages.Editor_ResetButtonStartedServerCase;
			resetDialogMessage = MessageFormat.format(Messages.Editor_ResetDialogMessageStartedServerCase, getServer().getName());
		}
		MessageDialog messageDialog = new MessageDialog(getSite().getShell(), 
				Messages.Editor_ResetDialogTitle, null, resetDialogMessage, MessageDialog.QUESTION, new String[] {resetButtonText, IDialogConstants.CANCEL_LABEL}, 0);
		// Index 0 is the reset button, so the cancel button or any other result skips the reset.
		if(messageDialog.open() == 0){
			// The mass-change combo is cleared before the reset job is scheduled, so it does not
			// show a level that the reset replaces.
			loggerFilteredTree.clearMassLevelsChangeCombo();
			ResetLoggersJob resetLoggersJob = new ResetLoggersJob(this, Messages.ResetLoggersJob_Name);
			resetLoggersJob.schedule();
		}
	}

	private void createProviders() {
		LoggersContentProvider contentProvider = new LoggersContentProvider(this);
		loggersTreeViewer.setContentProvider(contentProvider);
		LoggersLabelProvider labelProvider = new LoggersLabelProvider();
		loggersTreeViewer.setLabelProvider(labelProvider);
		// The content provider already holds this part, which is where the loggers come from, so
		// the empty string is only the viewer's input object.
		loggersTreeViewer.setInput("");
		
		// This comparator instance is the one that the header listeners from getSelectionAdapter
		// update and read the direction from.
		comparator = new LoggersEditorComparator();
		loggersTreeViewer.setComparator(comparator);
		
	}
	
	private void createTableColumns() {
		final TreeViewerColumn nameColumn = new TreeViewerColumn(loggersTreeViewer, SWT.NONE);
		nameColumn.getColumn().setText(Messages.Editor_table_column_name);
		// Clicking a header sorts by that column's index in the label provider.
		nameColumn.getColumn().addSelectionListener(getSelectionAdapter(nameColumn,LoggersLabelProvider.IDX_LOGGER));
		
		final TreeViewerColumn levelColumn = new TreeViewerColumn(loggersTreeViewer, SWT.NONE);
		levelColumn.getColumn().setText(Messages.Editor_table_column_level);
		// Only the level column can be edited; the editing support is given this part so that
		// edits can reach the changed-logger set and the dirty state.
		EditingSupport loggerLevelEditingSupport = new LoggerLevelEditingSupport(levelColumn.getViewer(), 
				LoggersEditorPart.this);
		levelColumn.setEditingSupport(loggerLevelEditingSupport);
		
		levelColumn.getColumn().addSelectionListener(getSelectionAdapter(levelColumn,LoggersLabelProvider.IDX_LEVEL));
		
		// The initial sort indicator shows the name column ascending.
		loggersTreeViewer.getTree().setSortColumn(nameColumn.getColumn());
		loggersTreeViewer.getTree().setSortDirection(SWT.UP);
		
		// Splits the usable width 3:2 between name and level on each resize. Example: client width
		// 500 and border 1 give 498; if the preferred height exceeds the visible height plus the
		// header, a scrollbar 17 wide leaves 481, so name gets 1443/5 = 288 and level gets 193.
		loggersTreeViewer.getTree().addControlListener(new ControlAdapter(){
			public void controlResized(ControlEvent e) {
				Tree parentTree = loggersTreeViewer.getTree();
				Rectangle area = parentTree.getClientArea();
				Point preferredSize = parentTree.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				int width = area.width - 2*parentTree.getBorderWidth();
				if (preferredSize.y > area.height + parentTree.getHeaderHeight()) {
					// Subtract the scrollbar width from the total column width
					// if a vertical scrollbar will be required
					ScrollBar verticalBar = parentTree.getVerticalBar();
					if (verticalBar != null) {
						Point vBarSize = verticalBar.getSize();
						width -= vBarSize.x;
					}
				}
				
				int nameColWidth = (3*width)/5;
				nameColumn.getColumn().setWidth(nameColWidth);
				// The level column takes the remainder, so truncation in the division never leaves
				// a gap.
				levelColumn.getColumn().setWidth(width - nameColWidth);
			}
		});
	}

	private SelectionAdapter getSelectionAdapter(final TreeViewerColumn column,
			final int index) {
		SelectionAdapter selectionAdapter = new SelectionAdapter() {
			  @Override
			  public void widgetSelected(SelectionEvent e) {
				// The direction is read back after setColumn, so the header arrow follows whatever
				// direction the comparator settled on.
				comparator.setColumn(index);
			    loggersTreeViewer.getTree().setSortDirection(comparator.getDirection());
			    loggersTreeViewer.getTree().setSortColumn(column.getColumn());
			    // A full refresh re-sorts the rows with the updated comparator.
			    loggersTreeViewer.refresh();
			  }
		};
		return selectionAdapter;
	}

	private void addKeyboardEditingSupport() {
		TreeViewerFocusCellManager focusCellManager = new TreeViewerFocusCellManager(loggersTreeViewer, 
				new FocusCellOwnerDrawHighlighter(loggersTreeViewer));

		ColumnViewerEditorActivationStrategy actSupport = new ColumnViewerEditorActivationStrategy(loggersTreeViewer) {
			// Editing starts on traversal, a double-click, Enter, Insert, F2 or a programmatic
			// request, so a single click only selects the cell.
			protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event) {
				if (event.eventType == ColumnViewerEditorActivationEvent.TRAVERSAL || 
						event.eventType == ColumnViewerEditorActivationEvent.MOUSE_DOUBLE_CLICK_SELECTION 
						|| (event.eventType == ColumnViewerEditorActivationEvent.KEY_PRESSED && 
						(event.keyCode == SWT.CR || event.keyCode == SWT.INSERT || event.keyCode == SWT.F2))
						|| event.eventType == ColumnViewerEditorActivationEvent.PROGRAMMATIC)
					return true;
				else
					return false;
			}
		};

		// Tab moves across cells and on to neighbouring rows, and cell editors can be opened from
		// the keyboard.
		TreeViewerEditor.create(loggersTreeViewer, focusCellManager, actSupport, ColumnViewerEditor.TABBING_HORIZONTAL
                | ColumnViewerEditor.TABBING_MOVE_TO_ROW_NEIGHBOR | ColumnViewerEditor.TABBING_VERTICAL
                | ColumnViewerEditor.KEYBOARD_ACTIVATION);	
	}

	private void createTable(FormToolkit toolkit, Composite composite) {
		Section tableSection = toolkit.createSection(composite, ExpandableComposite.TITLE_BAR|Section.DESCRIPTION);
      tableSection.setText(Messages.Editor_section_header);
      tableSection.setDescription(Messages.Editor_section_description);
      tableSection.descriptionVerticalSpacing = 5;
      	// Fills and grabs both directions; the 200 hints keep the section from asking for the
      	// tree's full natural size.
      	GridData gridData = new GridData(GridData.FILL, GridData.FILL, true, true);
		gridData.widthHint = 200;
		gridData.heightHint = 200;
      tableSection.setLayoutData(gridData);
     
      Composite tableComposite = toolkit.createComposite(tableSection, SWT.WRAP);
      GridLayout layout = new GridLayout();
      tableComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL));
      tableComposite.setLayout(layout);
      tableSection.setClient(tableComposite);
      
      // Single full-row selection with both scrollbars and a border.
      int style = SWT.V_SCROLL | SWT.SINGLE | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.BORDER;
		loggerFilteredTree = new LoggerFilteredTree(tableComposite, style, new LoggersFilter(), this);
		// The viewer is taken from the filtered tree, so filtering, sorting and editing all act on
		// one viewer.
		loggersTreeViewer = loggerFilteredTree.getViewer();
			
		Tree loggersTree = loggersTreeViewer.getTree();
		GridData data = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL);
		// Lets the tree take the leftover height in the section.
		data.grabExcessVerticalSpace = true;
		loggersTree.setLayoutData(data);
		loggersTree.setLinesVisible(true);
		loggersTree.setHeaderVisible(true);
	}


	private Composite setLayout() {
	      // One-column grid on the form body; the table section is its only child.
	      Composite composite = form.getBody();			
	      GridLayout layout = new GridLayout();
	      layout.numColumns = 1;
	      layout.marginHeight = 10;
	      layout.marginWidth = 10;
	      layout.verticalSpacing = 10;
	      layout.horizontalSpacing=2;
	      composite.setLayout(layout);
		return composite;
	}

	private void createIcon(FormToolkit toolkit) {
	      Image image = null;
		try {
			// Resolves the image against the bundle's icons folder; if the URL cannot be built the
			// error is logged and the heading is shown without an image.
			ImageDescriptor imageDescriptor =
		         ImageDescriptor.createFromURL(new URL(LoggingPlugin.getDefault().getBundle()
							.getEntry("icons/"), LOGGERS_IMAGE_NAME));
			image = imageDescriptor.createImage();
			loggersImage = image;
		} catch (MalformedURLException e) {
			LoggingPlugin.logError("Cannot load icon.", e);
		}
      // The heading is decorated and titled even when no image was loaded, because setImage then
      // just receives null.
      toolkit.decorateFormHeading(form);
	   form.setText(Messages.Editor_header);
	   form.setImage(image);
	}


	private void createServerListener() {
		// Listens on the original server rather than the working copy, so it gets real state
		// changes.
		getServer().getOriginal().addServerListener(this);
	}


	/**
	 * Callers add to the returned set directly; it is created on first use.
	 */
	public Set<Logger> getChangedLoggers() {
		if (changedLoggers == null) 
			changedLoggers = new HashSet<Logger>();
		return changedLoggers;
	}
	
	public void resetChangedLoggers(){
		changedLoggers=null;
	}


	public ILogConnector getConnector() {
		if (connector == null) {
			// Cached after the first lookup, so the connector tracks the server the part was
			// opened for.
			connector = LoggingPlugin.getLogServiceConnectionProvider().getConnector(getServer().getOriginal());
		}
		return connector;
	}


	@Override
	public void setFocus() {
		// Gaining focus also starts a non-forced refresh, so switching to this page fetches
		// loggers if a fetch is due.
		loggerFilteredTree.setFocus();
		refreshTable(false);
	}
	

	private void refreshLoggers() {
		// All three conditions must hold: the flag is set, the loggers page is selected and the
		// server is started.
		if (isShouldGetLoggers() && isLoggersTabSelected() && (getServer().getOriginal().getServerState() == IServer.STATE_STARTED)) {
			// Cleared before scheduling, so repeated focus or state events do not queue more fetch
			// jobs until something sets the flag again.
			setShouldGetLoggers(false);
			
			GetLoggersJob getLoggersJob = new GetLoggersJob(this, new LoggersEditorRefreshCallback(this), Messages.LoggersEditorPart_GetLoggersJobName);
			// The control that has focus before the job runs, restored when the job finishes.
			final Control focusControl = getSite().getShell().getDisplay().getFocusControl();
		   getLoggersJob.addJobChangeListener(new JobChangeAdapter() {
            public void done(IJobChangeEvent event) {
            		// done may run outside the UI thread, so focus is restored through syncExec on
            		// the shell's display.
            		getSite().getShell().getDisplay().syncExec(new Runnable() {
						@Override
						public void run() {
							// restore focus to the control that had it before the job ran
							if ( (focusControl != null) && (!focusControl.isDisposed()) ) {
								focusControl.setFocus();
							}
						}
            		});
            }
         });
			getLoggersJob.schedule();	
		} 
	}

	public void doSave(IProgressMonitor monitor) {
		// The inherited save runs first; the logger changes are then applied by a job and not
		// waited for.
		super.doSave(monitor);
		if (isLoggersTabDirty()) {
			ApplyLoggersJob applyLoggersJob = new ApplyLoggersJob(this, new LoggersEditorRefreshCallback(this), Messages.LoggersEditorPart_ApplyLoggersJobName);
			applyLoggersJob.schedule();
			// The combo is cleared right after scheduling, before the apply job finishes.
			this.loggerFilteredTree.clearCombo();
		}
	}
	

	public void refreshTable(boolean force) {
		// A forced refresh discards the connector's cache and marks a fetch as due, so the started
		// branch below schedules a new fetch.
		if(force){
			this.connector.invalidateCache();
			setShouldGetLoggers(true);
		}
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				// The editor may have been closed before this runnable runs on the UI thread.
				if (form.isDisposed()){
					return;
				}
				// Removes old header messages, so the not-started notice appears only while the
				// server is not started.
				form.getMessageManager().removeAllMessages();
				switch (server.getOriginal().getServerState()) {
				case IServer.STATE_STOPPED:
				case IServer.STATE_STARTING:
				case IServer.STATE_STOPPING:
				case IServer.STATE_UNKNOWN:
					// Clears a dirty state that belongs only to the loggers page, because level
					// edits can only be applied to a started server.
					resetDirty();
					// necessary because now the state may change from stopped to started
					setShouldGetLoggers(true);	
					// Checked again because resetDirty may have saved the editor.
					if (form.isDisposed()){
						return;
					}
					form.getMessageManager().addMessage(Messages.Editor_header_error_message_server_is_not_started,
					Messages.Editor_header_error_message_server_is_not_started, null, IMessageProvider.INFORMATION);
					// Repaints from the current loggers array, which serverChanged empties when
					// the server leaves the started state.
					refreshViewer();
					break;
				case IServer.STATE_STARTED:
					refreshLoggers();
					break;
				}
			}
		});
		
	}
	
		

	public boolean isSaveAsAllowed() {		
		return false;
	}


	public void executeOperation(AbstractOperation operation) {
		// Runs the operation through the inherited execute and then tells the workbench that the
		// dirty state may have changed.
		execute(operation);
		firePropertyChange(PROP_DIRTY);
	}


	public void clearLevels() {
		this.loggerFilteredTree.clearCombo();
	}


	public void dispose() {
		// Stops server events before the part is torn down; the image is released after the
		// inherited dispose.
		getServer().getOriginal().removeServerListener(this);
		super.dispose();
		if (loggersImage != null) {
			loggersImage.dispose();
		}
	}


	@Override
	public void serverChanged(ServerEvent event) {
		// Only state changes matter; other server events are ignored.
		if ((event.getKind() & ServerEvent.STATE_CHANGE) != 0) {
			int serverState = event.getState();
			boolean isServerInStartedState = (serverState == IServer.STATE_STARTED);
			// The refresh button is enabled only while the server is started, and the reset link
			// follows shouldEnableReset.
			refreshAction.setEnabled(isServerInStartedState);
			refreshResetHyperlink(serverState);
			if (!isServerInStartedState) {
				// set the loggers to empty array, if server is not is started state
				setLoggers(new Logger[] {});
			}
			// The connector learns of the change before refreshTable runs, so any fetch that
			// follows uses the updated connector.
			getConnector().serverChanged();
			refreshTable(false);
		}
	}


	private void refreshResetHyperlink(final int serverState) {
		// Runs on the UI thread and skips the update when the link is not yet built or is already
		// disposed.
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				if ((resetHyperlink != null) && ( !resetHyperlink.isDisposed())) {
					resetHyperlink.setEnabled(shouldEnableReset(serverState));
				}
			}
		});
	}


	public boolean isDirty() {
		return dirty;
	}


	public void setDirty(boolean value) {
		dirty = value;
		// Firing PROP_DIRTY lets the editor update its save state and asterisk.
		firePropertyChange(IEditorPart.PROP_DIRTY);
	}
	
	/**
	 * Looks at the active multi-page editor's pages for this input and returns true if any loggers
	 * page is dirty; it returns false when there is no active page or the active editor is not
	 * multi-page.
	 */
	private boolean isLoggersTabDirty() {
		if (getSite().getWorkbenchWindow().getActivePage() != null) {
			IEditorPart activepart = getSite().getWorkbenchWindow().getActivePage().getActiveEditor();
			if (!(activepart instanceof MultiPageEditorPart))
				return false;

			MultiPageEditorPart activepartmultipart = (MultiPageEditorPart) activepart;
			IEditorPart[] editors = activepartmultipart.findEditors(getEditorInput());
			for (IEditorPart editor : editors) {
				if (LoggersEditorPart.class.isInstance(editor) && ((LoggersEditorPart)editor).isDirty())
					return true;
			}
			return false;
		}
		return false;
	}
	
	/**
	 * The opposite check: true when any page of the active multi-page editor that is not a loggers
	 * page is dirty.
	 */
	private boolean areOtherTabsDirty() {
		if (getSite().getWorkbenchWindow().getActivePage() != null) {
			IEditorPart activepart = getSite().getWorkbenchWindow().getActivePage().getActiveEditor();
			if (!(activepart instanceof MultiPageEditorPart))
				return false;

			MultiPageEditorPart activepartmultipart = (MultiPageEditorPart) activepart;
			IEditorPart[] editors = activepartmultipart.findEditors(getEditorInput());
			for (IEditorPart editor :editors) {
				if (!LoggersEditorPart.class.isInstance(editor) && editor.isDirty())
					return true;
			}
			return false;
		}
		return false;
	}
	
	
	/**
	 * True when the active multi-page editor's selected page is any LoggersEditorPart, and false
	 * when there is no active page or no multi-page editor.
	 */
	private boolean isLoggersTabSelected()
	{
		if (getSite().getWorkbenchWindow().getActivePage() != null) 
		{
			IEditorPart activepart = getSite().getWorkbenchWindow().getActivePage().getActiveEditor();
			if ((activepart == null)||(!(activepart instanceof MultiPageEditorPart)))
				return false;

			MultiPageEditorPart activepartmultipart = (MultiPageEditorPart) activepart;
			Object test = activepartmultipart.getSelectedPage();
			if (test instanceof LoggersEditorPart) {
				return true;
			}
			
			return false;
		}
		return false;
	}
	
	private void resetDirty(){
		// Acts only when the loggers page is the only dirty page, so saving never writes other
		// pages' unsaved edits as a side effect. The flag is cleared first, so the doSave that
		// follows finds the loggers page clean and schedules no apply job.
		if (!areOtherTabsDirty() && isLoggersTabDirty())
		{
			setDirty(false);
			saveEditor();			
		}
	}
	
	private void saveEditor()
	{
		IEditorPart activeeditor = getSite().getWorkbenchWindow().getActivePage().getActiveEditor();
		if (activeeditor != null) {
			// Saves the whole active editor without a progress display.
			activeeditor.doSave(new NullProgressMonitor());
		}
		
	}
	
	public Composite getParentComposite() {
		return parentComposite;
	}
	
	
	public Logger[] getLoggers() {
		return loggers;
	}


	public void setLoggers(Logger[] loggers) {
		// Stores the given array itself, so later changes to it by the caller show in the viewer.
		this.loggers = loggers;
		
	}
	
	public synchronized void setShouldGetLoggers(boolean shouldGetLoggers) {
		this.shouldGetLoggers = shouldGetLoggers;
	}
	
	public synchronized boolean isShouldGetLoggers() {
		return shouldGetLoggers;
	}
	
	/**
	 * Matches a logger when either its name or its level matches the typed pattern.
	 */
	public static class LoggersFilter extends PatternFilter {
		@Override
		protected boolean isLeafMatch(Viewer viewer, Object element) {
			
			// Elements that are not loggers never count as a leaf match.
			if (element instanceof Logger) {
				Logger logEntry = (Logger)element;
				String category = logEntry.getName();
				String severity = logEntry.getLevel();
						
				if (wordMatches(category)
						|| wordMatches(severity))
					return true;
			}
			return false;
		}
		
		@Override
		public void setPattern(String patternString) {
			// The leading wildcard lets the pattern match after the start of the text, so typing
			// core can match com.sap.core.
			super.setPattern("*" + patternString);
		}
		
	}


	public void refreshViewer() {
		// Guards against a refresh before createTable runs or after the tree is disposed.
		if (loggersTreeViewer != null && !loggersTreeViewer.getControl().isDisposed()) {
			loggersTreeViewer.refresh();
		}
	}

}
