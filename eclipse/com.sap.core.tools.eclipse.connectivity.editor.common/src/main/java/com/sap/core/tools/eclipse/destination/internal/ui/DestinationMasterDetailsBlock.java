/*
 * Shows a server's destinations in a table, shows the details page for the selected destination,
 * and offers add, remove, import, export and keystore actions. The table is bound to the
 * destinations list through the editing domain. A single-selection observable feeds the vetoable
 * masterObservable, whose changes are sent to the form so the page provider can choose a page by
 * destination type. Each action is passed to an ActionInterceptor as a Runnable. Add and remove
 * run as commands on the editing domain's command stack. createContent must run before setFocus,
 * getShell or initializeDefaultSelection, because it builds the viewer, masterObservable and the
 * help page.
 */
package com.sap.core.tools.eclipse.destination.internal.ui;

import com.sap.core.tools.eclipse.connectivity.editor.common.CommonConnectivityEditorPlugin;
import com.sap.core.tools.eclipse.connectivity.editor.common.i18n.Messages;
import com.sap.core.tools.eclipse.connectivity.editor.common.runnables.ExportDestinationRunnableWithProgress;
import com.sap.core.tools.eclipse.connectivity.editor.common.runnables.ImportDestinationRunnableWithProgress;
import com.sap.core.tools.eclipse.destination.DestinationUtils;
import com.sap.core.tools.eclipse.destination.IDestinationService;
import com.sap.core.tools.eclipse.destination.model.IDestinationType;
import com.sap.core.tools.eclipse.destination.ui.detail.DefaultDetailsPage;
import com.sap.core.tools.eclipse.destination.ui.detail.HelpInfoPage;
import com.sap.core.tools.eclipse.destination.ui.detail.IDestinationDetails;
import com.sap.core.tools.eclipse.destination.ui.dialog.DestinationDialog;
import com.sap.core.tools.eclipse.destination.ui.dialog.ManageKeystoresDialog;
import com.sap.core.tools.eclipse.destinations.model.destination.Destination;
import com.sap.core.tools.eclipse.destinations.model.destination.DestinationPackage;
import com.sap.core.tools.eclipse.destinations.model.destination.ServerDestinations;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.core.databinding.observable.list.IListChangeListener;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.ListChangeEvent;
import org.eclipse.core.databinding.observable.list.ListDiffVisitor;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.core.databinding.observable.value.ChangeVetoException;
import org.eclipse.core.databinding.observable.value.DecoratingVetoableValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.IValueChangingListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.observable.value.ValueChangingEvent;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.property.Properties;
import org.eclipse.core.databinding.property.value.IValueProperty;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.databinding.EMFProperties;
import org.eclipse.emf.databinding.IEMFListProperty;
import org.eclipse.emf.databinding.edit.EMFEditProperties;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.RemoveCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.databinding.viewers.IViewerObservableValue;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.ObservableMapLabelProvider;
import org.eclipse.jface.databinding.viewers.ViewerProperties;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.DecoratingStyledCellLabelProvider;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.DetailsPart;
import org.eclipse.ui.forms.IDetailsPage;
import org.eclipse.ui.forms.IDetailsPageProvider;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.MasterDetailsBlock;
import org.eclipse.ui.forms.SectionPart;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.wst.server.core.IServer;

/**
 * Master details block for Destination editor. 
 */
@SuppressWarnings("restriction")
public class DestinationMasterDetailsBlock extends MasterDetailsBlock {

	/**
	 * Table bound in bindViewer to the destinations list of serverDestinations, with one row per
	 * Destination.
	 */
	private TableViewer destinationsViewer;
	/**
	 * Observables manager for managing the life cycle of the observables.
	 */
	private ObservablesManager observablesManager;
	/**
	 * Server destinations model reference.
	 */
	private ServerDestinations serverDestinations;
	/**
	 * Master selection observable.
	 */
	private DecoratingVetoableValue masterObservable;
	/**
	 * Destinations service.
	 */
	private IDestinationService destinationService;
	/**
	 * Editing domain.
	 */
	private EditingDomain editingDomain;
	/**
	 * Help info page.
	 */
	private HelpInfoPage helpInfoPage;
	/**
	 * Context attributes.
	 */
	private Map<String, Object> contextAttributes = new HashMap<String, Object>();
	/**
	 * Master part.
	 */
	private SectionPart masterPart;
	/**
	 * Details page provider.
	 */
	private IDetailsPageProvider pageProvider;
	/**
	 * Action interceptor. 
	 */
	private ActionInterceptor actionInterceptor;
	/**
	 * Cache for pages.
	 */
	Map<String, IDestinationDetails> pages = new HashMap<String, IDestinationDetails>();
	
	/**
	 * Used in ExportDestinationRunnable to limit the save dialog to zip files when the destination
	 * has keystore or truststore locations.
	 */
	private static final String ZIP_FILE_EXTENSION = ".zip"; //$NON-NLS-1$	

	/**
	 * Single marker instance used for every empty table selection.
	 */
	private static final EmptySelection EMPTY_SELECTION = new EmptySelection();

	/**
	 * Stays false until the runnable queued by initializeDefaultSelection runs. Until then, adding
	 * or removing list entries does not move the table selection.
	 */
	private boolean adaptViewerSelectionToChanges = false;
	
	/**
	 * Represents specific label provider, which is responsible for
	 * destination type images in table.
	 * 
	 */
	private final class InternalLabelProvider extends ObservableMapLabelProvider implements DelegatingStyledCellLabelProvider.IStyledLabelProvider {
		
		/**
		 * The attribute maps come from bindViewer and hold one map, the name of each known
		 * element, so getText yields the destination name and a rename refreshes the row.
		 */
		private InternalLabelProvider(
				IObservableMap[] attributeMaps) {
			super(attributeMaps);
		}
		
		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			// Resolves the type string through the plugin to a destination type, then loads the
			// image registered under that type's id; any other element gets no image.
			if(element instanceof Destination) {
				IDestinationType destinationType;
				String type = ((Destination) element).getType();
				destinationType = CommonConnectivityEditorPlugin.getDefault().getDestinationType(type);
				return CommonConnectivityEditorPlugin.getDefault().getImage(destinationType.getId());
			} 
			return null;
		}
		
		public StyledString getStyledText(Object element) {
			// Wraps the plain column text, so the decorating label provider set up in bindViewer
			// can add decorations to it.
			return new StyledString(getText(element));
		}
		
	}
	
	/**
	 * Action interceptor adapter.
	 */
	static class ActionInterceptorAdapter implements ActionInterceptor {

		/**
		 * The adapter runs every action at once with no check; getInterceptor returns a new
		 * adapter whenever no interceptor was set.
		 */
		@Override
		public void interceptAdd(Runnable action) {
			action.run();
		}

		@Override
		public void interceptImport(Runnable action) {
			action.run();
		}

		@Override
		public void interceptExport(Runnable action) {
			action.run();
		}

		@Override
		public void interceptKeystores(Runnable action) {
			action.run();
		}

		@Override
		public void interceptRemove(Runnable action) {
			action.run();
		}

		@Override
		public boolean acceptSelectionChange(Object oldSelection) {
			// Always accepting means the changing listener on masterObservable never vetoes while
			// this adapter is in use.
			return true;
		}
		
	}
	
	/**
	 * Structure required for interception of actions. 
	 */
	interface ActionInterceptor {
		
		/**
		 * Each intercept method receives the Runnable that performs the action, so the action only
		 * happens if the implementation runs it.
		 */
		void interceptAdd(Runnable action);		
		
		void interceptImport(Runnable action);
		
		void interceptExport(Runnable action);
		
		void interceptKeystores(Runnable action);
		
		void interceptRemove(Runnable action);
		
		/**
		 * Receives the value selected before the change; returning false makes the changing
		 * listener in createMasterPart veto the change and restore that selection.
		 */
		boolean acceptSelectionChange(Object oldSelection);
		
	}
	
	/**
	 * Master detail block constructor.
	 * @param observablesManager observables manager
	 * @param serverDestinations server destinations model
	 * @param editingDomain editing domain
	 * @param destinationService destinations service
	 */
	public DestinationMasterDetailsBlock(
			ObservablesManager observablesManager,
			ServerDestinations serverDestinations,
			EditingDomain editingDomain,
			IDestinationService destinationService) {
		// Only stores the collaborators; no widgets or observables exist until createContent runs.
		this.observablesManager = observablesManager;
		this.serverDestinations = serverDestinations;
		this.editingDomain = editingDomain;
		this.destinationService = destinationService;
	}
	
	/**
	 * Returns master observable.
	 * @return master observable.
	 */
	public IObservableValue getMasterObservable() {
		// The same observable is handed to every details page in getPage, so pages and master
		// share one selection.
		return this.masterObservable;
	}
	
	/**
	 * Sets context attributes.
	 * @param key
	 * @param value
	 */
	public void setContextAttribute(String key, Object value) {
		// Pages get an unmodifiable view of this map, so values put here later are still seen by
		// pages. The key "server" is read as an IServer by import, export and keystore management.
		contextAttributes.put(key, value);
	}
	
	/**
	 * Gets context attribute.
	 * @param key
	 * @return
	 */
	public Object getContextAttribute(String key) {
		// Returns null for a key that was never set.
		return contextAttributes.get(key);
	}
	
	/**
	 * Sets action interceptor.
	 * @param interceptor
	 */
	public void setActionInterceptor(ActionInterceptor interceptor) {
		// Passing null makes getInterceptor fall back to the run-at-once adapter.
		this.actionInterceptor = interceptor;
	}
	
	/**
	 * Gets parent shell.
	 * @return the shell
	 */
	protected Shell getShell() {
		// sashForm belongs to MasterDetailsBlock and exists only after createContent, so this must
		// not be called earlier.
		return this.sashForm.getShell();
	}
	
	/**
	 * Sets all actions to enabled state according to specified parameter.
	 * @param enabled true if actions should be enabled, false otherwise
	 */
	public void setEnabled(boolean enabled) {
		// Forwards to the state listeners; the one registered in createToolbarAndMenu switches the
		// add, import, remove and export actions.
		fireEnabledStateChange(enabled);
	}
	
	/**
	 * Listeners to state of vertical tool bar.
	 * Currently there is only enabled/disabled state.
	 *
	 */
	interface IStateListener {
		/**
		 * newState is true when the actions should be enabled.
		 */
		public void stateChanged(boolean newState);
	}
	
	/**
	 * Identity mode compares listeners with ==, and adding an already registered instance has no
	 * effect.
	 */
	private ListenerList stateListeners = new ListenerList(ListenerList.IDENTITY);
	
	/**
	 * adds state listener
	 * @param listener
	 */
	private void addStateListener(IStateListener listener) {
		// Registered once per createToolbarAndMenu call.
		stateListeners.add(listener);
	}
	
	/**
	 * Notifies all registered actions about the new enablement state.
	 * @param enabled the enablement state
	 */
	private void fireEnabledStateChange(boolean enabled) {
		
		// getListeners returns an array copy, so a listener added during notification does not
		// disturb this loop.
		for(Object object:  stateListeners.getListeners()) {
			((IStateListener) object).stateChanged(enabled);
		}
		
	}
	
	@Override
	protected void applyLayout(Composite parent) {
		// The parent gets one grid column with a 10 pixel top and bottom margin, holding the sash.
		GridLayout layout = new GridLayout();
		layout.marginHeight = 10;
		parent.setLayout(layout);
	}
	
	@Override
	protected void applyLayoutData(SashForm form) {
		// The sash fills the parent in both directions.
		form.setLayoutData(new GridData(GridData.FILL_BOTH));
	}
	
	@Override
	public void createContent(final IManagedForm managedForm) {
		// super.createContent builds sashForm and calls createMasterPart and registerPages, so the
		// weights can only be set afterwards: 30 for the master table, 70 for the details.
		super.createContent(managedForm);
		sashForm.setWeights(new int [] {30, 70});
	}
	
	@Override
	protected void createMasterPart(final IManagedForm managedForm, Composite parent) {
		// Builds the master section: the table on the left, its vertical toolbar on the right,
		// then wires the viewer selection through masterObservable to the form.
		FormToolkit toolkit = managedForm.getToolkit();
		Section section = createMasterSection(parent, toolkit);
		Composite masterSectionComposite = toolkit.createComposite(section);
		masterSectionComposite.setLayoutData(
				new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL));
		section.setClient(masterSectionComposite);
		GridLayout layout = new GridLayout();
		// Two columns: the table in the first and the toolbar created below in the second.
		layout.numColumns = 2;
		layout.marginHeight = 10;
		layout.marginWidth = 10;
		layout.verticalSpacing = 8;
		layout.horizontalSpacing = 15;
		masterSectionComposite.setLayout(layout);
		toolkit.paintBordersFor(masterSectionComposite);
		destinationsViewer = createDestinationsTableViewer(masterSectionComposite, toolkit);
		// Binding must come before the selection observables below, so that the viewer has content
		// to select.
		bindViewer(destinationsViewer);
		// decorated writable value is also vetoable, so that the content of the details page
		// will not loose changes on changing of the master selection
		masterObservable = new DecoratingVetoableValue(new WritableValue(), true);
		masterObservable.addValueChangingListener(new IValueChangingListener() {
			
			@Override
			public void handleValueChanging(ValueChangingEvent event) {
				try {
					// The listener takes itself off while it runs because the setSelection below
					// feeds back into masterObservable.setValue; without removing it, that nested
					// set would ask the interceptor again. The finally block re-adds it even if
					// the interceptor throws.
					masterObservable.removeValueChangingListener(this);
					// Vetoes only when an interceptor is set and rejects the change. For example,
					// if the old value is destination A and acceptSelectionChange(A) returns
					// false, veto is true and the table is put back on A.
					event.veto = actionInterceptor != null && !actionInterceptor.acceptSelectionChange(event.diff.getOldValue());
					if (event.veto ) {
						destinationsViewer.setSelection(new StructuredSelection(event.diff.getOldValue()));
					} else {
						// An accepted change clears the form's messages, which belonged to the
						// page being left.
						managedForm.getMessageManager().removeAllMessages();
					}
				} finally {
					masterObservable.addValueChangingListener(this);
				}
				
			}
		});
		// Tracks the single selected element of the table, or null when the selection is empty.
		IViewerObservableValue viewerObservable = ViewerProperties.singleSelection().observe(destinationsViewer);
		viewerObservable.addValueChangeListener(new IValueChangeListener() {

			@Override
			public void handleValueChange(ValueChangeEvent event) {
				try {
					// A vetoed change throws ChangeVetoException; the changing listener has
					// already restored the table, so the exception is dropped.
					masterObservable.setValue(event.diff.getNewValue());
				} catch (ChangeVetoException e) {
					// do nothing, it was handled before
				}
			}
		});
		// Flat vertical toolbar placed at the top left of the second grid column, beside the
		// table.
		ToolBar viewerToolbar = new ToolBar(masterSectionComposite, SWT.FLAT | SWT.VERTICAL);
		viewerToolbar.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING));
		createToolbarAndMenu(viewerToolbar, destinationsViewer);
		// Focusing the master part moves focus on to the toolbar after the section's own focus
		// handling.
		masterPart = new SectionPart(section) {
			@Override
			public void setFocus() {
				super.setFocus();
				viewerToolbar.setFocus();
			}
		};
		// Registering the part lets the managed form route focus and lifecycle calls to it.
		managedForm.addPart(masterPart);
		toolkit.paintBordersFor(masterSectionComposite);
		
		destinationsViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			
			public void selectionChanged(SelectionChangedEvent event) {
				//further details page provider is based on existence
				//of destination type so we can not return null even if
				//selection is empty
				ISelection selection = event.getSelection();
				// Only empty selections are handled here; non-empty ones reach the form through
				// the masterObservable listener below.
				if (event.getSelection().isEmpty()) {
					selection = new StructuredSelection(EMPTY_SELECTION);
					managedForm.fireSelectionChanged(masterPart, selection);
				}
			}
		});
		
		// Turns each accepted value into a form selection for the details part: the element
		// itself, or an empty selection when the value is null.
		masterObservable.addValueChangeListener(new IValueChangeListener() {

			@Override
			public void handleValueChange(ValueChangeEvent event) {
				Object element = event.diff.getNewValue();
				StructuredSelection selection = new StructuredSelection();
				if (element != null) {
					selection = new StructuredSelection(element);
				}
				managedForm.fireSelectionChanged(masterPart, selection);
			}
		});
	}

	/**
	 * masterPart is null until createMasterPart runs, so calls made before that do nothing.
	 */
	public void setFocus() {
		//should be called e.g. from editor
		if (masterPart != null)
			masterPart.setFocus();
	}
	
	/**
	 * Binds the content and labels of the destinations table viewer to the server destinations.
	 * @param viewer destinations table viewer
	 */
	private void bindViewer(final TableViewer viewer) {
		// Observes the destinations feature through the editing domain, so the table follows
		// changes to the model list, including those made by add and remove commands.
		IEMFListProperty listProperty = EMFEditProperties.list(editingDomain, DestinationPackage.Literals.SERVER_DESTINATIONS__DESTINATIONS);
		ObservableListContentProvider contentProvider = new ObservableListContentProvider();
		viewer.setContentProvider(contentProvider);
		// observeEach watches the name of each element the content provider knows, so the label
		// provider refreshes rows when names change.
		InternalLabelProvider labelProvider = new InternalLabelProvider(Properties.observeEach(contentProvider.getKnownElements(),
				new IValueProperty[]{EMFProperties.value(DestinationPackage.Literals.DESTINATION__NAME)}));
		// Adds the workbench label decorations on top of the name and type image.
		viewer.setLabelProvider(
				new DecoratingStyledCellLabelProvider(labelProvider, PlatformUI.getWorkbench().getDecoratorManager().getLabelDecorator() , null));
		IObservableList observableList = listProperty.observe(serverDestinations);
		viewer.setInput(observableList);
		observableList.addListChangeListener(new IListChangeListener() {
			@Override
			public void handleListChange(ListChangeEvent event) {
				// List changes move the selection only after initializeDefaultSelection has run.
				if (adaptViewerSelectionToChanges) {
					event.diff.accept(new ListDiffVisitor() {
						@Override
						public void handleRemove(int index, Object element) {
							// Selects the row before the removed index, or row 0 when the first
							// row was removed. Example: removing index 3 selects index 2, and
							// removing index 0 selects whatever is at index 0. If the viewer
							// returns null there, the selection is left unchanged.
							int selectionIndex = 0;
							if (index != 0) {
								selectionIndex = index - 1;
							}
							Object lastElement = destinationsViewer.getElementAt(selectionIndex);
							if (lastElement != null) {
								destinationsViewer.setSelection(new StructuredSelection(lastElement));
							}
						}
						@Override
						public void handleAdd(int index, Object element) {
							// A newly added destination becomes the selection, and focus moves to
							// its details page so it can be edited at once.
							destinationsViewer.setSelection(new StructuredSelection(element));
							detailsPart.setFocus();
						}
					});
				}
			}
		});
	}

	/**
	 * Creates a new {@link TableViewer} instance within specified composite.
	 * @param masterSectionComposite parent composite.
	 * @param toolkit the Form Toolkit to be used
	 * @return the new {@link TableViewer} instance
	 */
	private TableViewer createDestinationsTableViewer(
			Composite masterSectionComposite, FormToolkit toolkit) {
		// The table scrolls in both directions and has no column setup beyond the single label
		// column.
		TableViewer viewer = new TableViewer(toolkit.createTable(
				masterSectionComposite,
				SWT.H_SCROLL | SWT.V_SCROLL));
		GridData tableData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL);
		// The table takes the spare vertical space; the 100 pixel hints only set its preferred
		// size.
		tableData.grabExcessVerticalSpace = true;
		tableData.heightHint = 100;
		tableData.widthHint = 100;
		viewer.getTable().setLayoutData(tableData);
		return viewer;
	}

	/**
	 * Crates master section for the master details block.
	 * @param parent
	 * @param toolkit
	 * @return
	 */
	private Section createMasterSection(Composite parent, FormToolkit toolkit) {
		// Section with a title bar and a description line above the table.
		Section section = toolkit.createSection(
				parent,
				Section.TITLE_BAR | Section.DESCRIPTION);
		section.setText(Messages.DestinationPropsEditorPart_sectionDestinationsTitle);
		section.descriptionVerticalSpacing = 5;
		section.setDescription(Messages.FileListViewer_sectionDestinationsDescription);
		GridData layoutData = new GridData(GridData.FILL_BOTH);
		section.setLayoutData(layoutData);
		return section;
	}

	@Override
	protected void registerPages(DetailsPart details) {
		// Destinations are keyed by their type string, so all destinations of one type share one
		// page. Any other object, such as the EMPTY_SELECTION marker, is its own key.
		pageProvider = new IDetailsPageProvider() {

			@Override
			public Object getPageKey(Object object) {
				if (object instanceof Destination) {
					return ((Destination) object).getType();
				} 
				// default page key for all other objects is equal to object itself
				return object;
				}

			@Override
			public IDetailsPage getPage(Object key) {
				// The empty-selection marker maps to the help page. Every other key is expected to
				// be a destination type string.
				if (key instanceof EmptySelection) {
					return getHelpInfoPage();
				} else {
					String type = (String) key;
					// Builds a new page for the type and gives it the context attributes, editing
					// domain, observables manager, masterObservable and destination service it
					// needs to edit the selected destination.
					IDestinationType destinationType = CommonConnectivityEditorPlugin.getDefault().getDestinationType(type);
					IDestinationDetails page = destinationType.createDetailsPage();
					page.setContextAttributes(Collections.unmodifiableMap(contextAttributes));
					page.setEditingDomain(editingDomain);
					page.setObservablesManager(observablesManager);
					page.setObservableValue(masterObservable);
					page.setDestinationService(destinationService);
					// Keeps the page by type here so getHttpDetailsPage and doRemove can reach the
					// "HTTP" page.
					pages.put(type, page);
					return page;
				}
			}
			
		};
		// Assumes createMasterPart already ran: destinationsViewer must exist when the empty
		// selection below is set.
		details.setPageProvider(pageProvider);
		// Start with an empty selection.
		destinationsViewer.setSelection(new StructuredSelection());
	}
	
	/**
	 * Gets help info page.
	 * @return help info page
	 */
	private HelpInfoPage getHelpInfoPage() {
		// Null until createToolbarAndMenu has run, because the help page is built there from the
		// add and import actions.
		return this.helpInfoPage;
	}

	@Override
	protected void createToolBarActions(IManagedForm managedForm) {
		
	}
	
	/**
	 * creates tool bar tool and menu tool (the same as tool bar to assure same behaviour
	 * between both menus same internal action instances are used)
	 * @param toolbar toolbar
	 * @param viewer destination table viewer
	 */
	private void createToolbarAndMenu(ToolBar toolbar, TableViewer viewer) {
		// The same action objects go into both the toolbar and the context menu, so one setEnabled
		// call updates both.
		final InnerAction addAction = new InnerAction(Messages.AddDestinationAction_addDestinationMenuAction, 
				Messages.FileListViewer_addDestinationButtonToolTip,
				PlatformUI.getWorkbench().getSharedImages()
				.getImageDescriptor(ISharedImages.IMG_OBJ_ADD)) {
			@Override
			public void run() {
				doAdd();
			}
		};
		final InnerAction removeAction = new InnerAction(Messages.RemoveDestinationAction_deleteDestinationMenuAction, 
				Messages.DestinationPropsEditorPart_DeleteDestinationButtonToolTip,
				PlatformUI.getWorkbench().getSharedImages()
				.getImageDescriptor(ISharedImages.IMG_ETOOL_DELETE)) {
				@Override
				public void run() {
					doRemove();
				}
		};
		// Remove starts disabled because nothing is selected until masterObservable gets a value.
		removeAction.setEnabled(false);
		final InnerAction importAction = new InnerAction(
				Messages.ImportDestinationAction_importDestinationMenuAction, 
				Messages.FileListViewer_importButtonToolTip,
				CommonConnectivityEditorPlugin.getDefault()
				.getImageDescriptor("etool16/import_wiz.png")) { //$NON-NLS-1$
			@Override
			public void run() {
				doImport();
			}
		};
		final InnerAction exportAction = 
				new InnerAction(Messages.ExportDestinationAction_exportDestinationMenuAction, 
						Messages.FileListViewer_exportButtonToolTip,
						CommonConnectivityEditorPlugin.getDefault().getImageDescriptor("etool16/export_wiz.png")) { //$NON-NLS-1$
					@Override
					public void run() {
						doExport();
					}
				};
		// Export likewise needs a selected destination.
		exportAction.setEnabled(false);
		final InnerAction manageCertAction =
				new InnerAction(Messages.ManageKeystoresDialog_ManageKeystores, 
						Messages.DestinationMasterDetailsBlock_manageKeystoreTooltipButton, 
						CommonConnectivityEditorPlugin.getDefault().getImageDescriptor("etool16/managecert.png")){
					@Override
					public void run() {
						doManageKeystores();
				}
			};
			// Keystore management does not depend on the selection, and the state listener below
			// never changes it.
			manageCertAction.setEnabled(true);

		// On each master value change, remove and export follow whether a destination is selected,
		// and add is switched back on. Import is left as it is.
		masterObservable.addValueChangeListener(new IValueChangeListener() {

			@Override
			public void handleValueChange(ValueChangeEvent event) {
				IObservableValue value = event.getObservableValue();
				boolean valueSelected = !(value == null) && !(value.getValue() == null);
				addAction.setEnabled(true);
				removeAction.setEnabled(valueSelected);
				exportAction.setEnabled(valueSelected);
			}
		});
		// Disabling turns off add, import, remove and export; enabling turns on add and import and
		// lets remove and export follow the current table selection.
		addStateListener(new IStateListener() {
			
			@Override
			public void stateChanged(boolean newState) {
				if (newState) {
					addAction.setEnabled(true);
					importAction.setEnabled(true);
					removeAction.setEnabled(!(destinationsViewer.getSelection().isEmpty()));
					exportAction.setEnabled(!(destinationsViewer.getSelection().isEmpty()));
				} else {
					addAction.setEnabled(false);
					importAction.setEnabled(false);
					removeAction.setEnabled(false);
					exportAction.setEnabled(false);
				}
			}
		});
		// Toolbar order: add, remove, then import and export, then keystores, with separators
		// between the groups.
		ToolBarManager barManager = new ToolBarManager(toolbar);
		barManager.add(addAction);
		barManager.add(removeAction);
		barManager.add(new Separator());
		barManager.add(importAction);
		barManager.add(exportAction);
		barManager.add(new Separator());
		barManager.add(manageCertAction);
		barManager.update(true);
		// Gives each toolbar item an accessible name taken from its tooltip; childID is the item
		// index, and the toolbar itself keeps its default name.
		toolbar.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				if (e.childID != ACC.CHILDID_SELF) {
					e.result = toolbar.getItem(e.childID).getToolTipText();
				}
			}
		});

		//extra menu for context menu must be created manually
		MenuManager popupMenu = new MenuManager();
		// The context menu repeats the toolbar layout, using separators named "additions".
		popupMenu.add(addAction);
		popupMenu.add(removeAction);
		popupMenu.add(new Separator("additions"));
		popupMenu.add(importAction);
		popupMenu.add(exportAction);
		popupMenu.add(new Separator("additions"));
		popupMenu.add(manageCertAction);
		Menu contextMenu = popupMenu.createContextMenu(viewer.getTable());
		viewer.getTable().setMenu(contextMenu);
		// The help page shown for an empty selection gets the add and import actions, so it can
		// offer the same actions.
		helpInfoPage = new HelpInfoPage(addAction, importAction);
	}
	
	private void doAdd() {
		// Collects the names already in use and passes them to the dialog. On OK it creates a
		// destination of the chosen type, fills in defaults, name and type, and adds it with an
		// AddCommand on the command stack, which makes the add undoable. The list listener then
		// selects the new row.
		getInterceptor().interceptAdd(new Runnable() {
			
			@Override
			public void run() {
				Set<String> names = new HashSet<String>();
				for (Destination d : serverDestinations.getDestinations()) {
					names.add(d.getName());
				}
				DestinationDialog dialog = new DestinationDialog(names);
				if (dialog.open() == Window.OK) {
					Destination destination = DestinationUtils.createNewDestination(dialog.getType());
					destination.initializeDefaultValues();
					destination.setName(dialog.getName());
					destination.setType(dialog.getType());
					Command addCommand = AddCommand.create(editingDomain, serverDestinations, DestinationPackage.Literals.SERVER_DESTINATIONS__DESTINATIONS, destination);
					((AddCommand) addCommand).setLabel(Messages.AddDestinationOperation_addDestinationOperationName);
					editingDomain.getCommandStack().execute(addCommand);
				}
			}
		});
	}
	
	/**
	 * does the destination removal
	 */
	private void doRemove() {
		getInterceptor().interceptRemove(new Runnable() {
		
			@Override
			public void run() {
					// Uses the current master value; the remove action is enabled only while a
					// destination is selected.
					Destination value = (Destination) masterObservable.getValue();
					// When the cached "HTTP" page is the one showing, it is reset before removal
					// so it stops working on the destination being deleted.
					IDetailsPage detailsPage = pages.get("HTTP"); //$NON-NLS-1$
					// reset the HTTP details page before the destination is removed
					if(detailsPart.getCurrentPage().equals(detailsPage)){
						DefaultDetailsPage httpDestinationPage = (DefaultDetailsPage) detailsPage;
						httpDestinationPage.updateControl(null, true ,false , 0);
					}
					// Removing through the command stack makes the removal undoable; the list
					// listener in bindViewer then selects the neighbouring row.
					Command removeCommand = RemoveCommand.create(editingDomain,
							serverDestinations,
							DestinationPackage.Literals.SERVER_DESTINATIONS__DESTINATIONS 
								, value);
					((RemoveCommand)removeCommand).setLabel(Messages.RemoveDestinationOperation_deleteDestinationOperationName);
					editingDomain.getCommandStack().execute(removeCommand);	
				
			}
		});
	}
	
	/**
	 * does the destination import
	 */
	private void doImport() {
		// The runnable receives this block so the import task can call back into it.
		getInterceptor().interceptImport(new ImportDestinationRunnable(this));

	}
	
	private class ImportDestinationRunnable implements Runnable {
		
		/**
		 * Passed on to ImportDestinationRunnableWithProgress.
		 */
		private DestinationMasterDetailsBlock masterBlock;
		
		public ImportDestinationRunnable(DestinationMasterDetailsBlock masterBlock) {
			this.masterBlock = masterBlock;
		}

		@Override
		public void run() {
			// Nothing happens when the dialog is cancelled, since open returns null then.
			FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
			dialog.setOverwrite(true);
			if (dialog.open() == null) {
				return;
			}
			for (String fileName : dialog.getFileNames()) {
				// Each returned name is resolved against the dialog's filter path and imported in
				// its own forked, cancelable progress dialog. A failure shows an error dialog for
				// that file, and the loop goes on with the next one.
				File destinationFileToImport = new File(dialog.getFilterPath(), fileName);
				try {
					// The server comes from the "server" context attribute and may be null if it
					// was never set.
					IServer server = (IServer) getContextAttribute("server"); //$NON-NLS-1$
					new ProgressMonitorDialog(Display.getDefault().getActiveShell()).run(true, true, 
							new ImportDestinationRunnableWithProgress(masterBlock, server, editingDomain, 
										serverDestinations,	fileName, destinationFileToImport));
				} catch (InvocationTargetException | InterruptedException e) {
					MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.DestinationMasterDetailsBlock_importDestinationErrorDialogTitle, e.getMessage());
				}
				
			}

		}
	}
	
	private void doExport() {
		getInterceptor().interceptExport(new ExportDestinationRunnable());
	}
	
	private class ExportDestinationRunnable implements Runnable {
		
		@Override
		public void run() {
			// Export needs a selected destination; with none it returns at once.
			Destination d = (Destination) masterObservable.getValue();
			if (d == null) {
				return;
			}
			FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
			dialog.setOverwrite(true);
			//if at least one of KeyStore properties is defined then destination export has to be persisted also to .zip file
			if(containsKeyStoreLocationProperty(d, "KeyStoreLocation") //$NON-NLS-1$
					|| containsKeyStoreLocationProperty(d, "TrustStoreLocation")){ //$NON-NLS-1$
				// A non-blank KeyStoreLocation or TrustStoreLocation property restricts the save
				// dialog to zip files; otherwise no filter is set.
				dialog.setFilterExtensions(new String[] {"*" + ZIP_FILE_EXTENSION}); //$NON-NLS-1$
			}
			// The destination's name is the suggested file name.
			dialog.setFileName(d.getName());
			if (dialog.open() == null){
				return;
			}
			String [] fileNames = dialog.getFileNames();
			if (fileNames.length != 1) {
				// silent return, the save dialog does not allow selecting more than
				// one file
				return;
			}
			try {
				IServer server = (IServer) getContextAttribute("server"); //$NON-NLS-1$
				// The export runs forked and cancelable with the chosen folder and file name; both
				// failure types are shown in the same error dialog.
				new ProgressMonitorDialog(Display.getDefault().getActiveShell()).run(true, true, 
						new ExportDestinationRunnableWithProgress(server, d, dialog.getFilterPath(), fileNames[0]));
			} catch (InvocationTargetException e) {
				MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.DestinationMasterDetailsBlock_ExportDestinationErrorDialogTitle, e.getMessage());
			} catch (InterruptedException e) {
				MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.DestinationMasterDetailsBlock_ExportDestinationErrorDialogTitle, e.getMessage());
			}
			
		}
	}

	/**
	 * checks if destination to be exported contains property which containts certificate info
	 * @param d destination to be exported
	 * @param propertyKey name of the property which would be searched
	 * @return true if the property is present and has non empty value
	 */
	private boolean containsKeyStoreLocationProperty(Destination d,
			String propertyKey) {
		// True only for a value with at least one non-whitespace character. Example: "  " gives
		// false, and a missing key gives false.
		String propertyValue = d.getProperties().get(propertyKey);
		if(propertyValue != null && !propertyValue.trim().isEmpty()){
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * does certificates management
	 */
	private void doManageKeystores() {
		getInterceptor().interceptKeystores(new Runnable() {
			
			@Override
			public void run() {
				// Runs only when the "server" attribute holds an IServer; otherwise the action
				// does nothing.
				Object contextAttribute = getContextAttribute("server"); //$NON-NLS-1$
				if (contextAttribute instanceof IServer) {
					ManageKeystoresDialog dialog = new ManageKeystoresDialog((IServer) contextAttribute, 1);
					dialog.open();
					// After open returns, the keystore chosen in the dialog and whether the
					// keystore list changed are passed on so the HTTP page's combo can be
					// refreshed.
					Object selectedKeystore = dialog.getSelectedKeyStoreInTable();
					requestUpdateOfKeystoreCombo(selectedKeystore, dialog.isInputChanged() , false , 1);					
				}
			}
		});
	}
	
	/**
	 * Performs call of updateControl method on default destination page with provided selectedKeystore argument.
	 * Methods which should provide behavior of final combo state are implemented in DefaultDetailsPage.
	 * @param selectedKeystore object which signalize which value should be selected after update ends
	 * @param isInputChanged true if list of the keystores changed
	 * @param updateOnlyInput passed further to updateControl method
	 * @param storeType type used to set proper possition on which selection should be performed
	 */
	public void requestUpdateOfKeystoreCombo(Object selectedKeystore, boolean isInputChanged, boolean updateOnlyInput, int storeType){
		// Updates only when the HTTP page has been created, is a DefaultDetailsPage, and there is
		// something to apply: a chosen keystore or a changed list. Example: with no keystore
		// chosen and no list change, nothing is updated.
		IDetailsPage detailsPage = getHttpDetailsPage();
		if(detailsPage != null && detailsPage instanceof DefaultDetailsPage && (selectedKeystore != null || isInputChanged)){
			DefaultDetailsPage httpDestinationPage = (DefaultDetailsPage) detailsPage;
			httpDestinationPage.updateControl(selectedKeystore, false, updateOnlyInput , storeType);
		}		
	}
	
	/**
	 * Return the instance of HTTPDetailsPage
	 */
	public IDetailsPage getHttpDetailsPage(){
		// Returns null until a destination of type "HTTP" has been shown, because pages are stored
		// only when getPage creates them.
		return pages.get("HTTP"); //$NON-NLS-1$
	}
	
	/**
	 * Gets action interceptor. If interceptor is not set, returns empty 
	 * interceptor adapter. 
	 * @return actiont interceptor
	 */
	private ActionInterceptor getInterceptor() {
		// A new run-at-once adapter is returned on each call while no interceptor is set.
		if (actionInterceptor == null) {
			return new ActionInterceptorAdapter();
		} else {
			return actionInterceptor;
		}
	}
	
	/**
	 * Marker type only; getPage recognises it by instanceof and shows the help page for it.
	 */
	private static class EmptySelection{};


	/**
	 * Initializes default selection of the Destination Master Block.
	 * Selects first destination of the list if any.
	 */
	public void initializeDefaultSelection() {
		
		// Queued with asyncExec so it runs after the current UI work, when the table has been
		// filled. It turns on selection tracking for list changes, then selects the first row; an
		// empty table gets no selection.
		Display.getDefault().asyncExec(new Runnable() {
			
			@Override
			public void run() {
				adaptViewerSelectionToChanges = true;
				Object firstElement = destinationsViewer.getElementAt(0);
				if (firstElement != null) {
					destinationsViewer.setSelection(new StructuredSelection(firstElement));
				}
			}
		});
		
	}

}
