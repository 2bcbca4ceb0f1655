/*
 * Builds an Eclipse Forms section with a two-column name/value table of Attribute rows, a vertical
 * toolbar of add, edit and remove buttons, and a context menu with matching actions. Call create()
 * first; it builds the section, then the table and viewer, then the menu actions and toolbar
 * items. The enable and selection methods dereference those widgets and actions, so they must run
 * after it. The table's selection listener routes through selectProp, which caches the selected
 * row index in propsTableSelection. Double-click and the edit button read that index before
 * delegating to ActionUtils with the owning UISections. Add controls follow whether the editor has
 * a current user; edit and remove follow whether a row is selected.
 */
package com.sap.core.tools.eclipse.cas.editor.common.viewers;

import com.sap.core.tools.eclipse.cas.editor.CASEditorPlugin;
import com.sap.core.tools.eclipse.cas.editor.common.UISections;
import com.sap.core.tools.eclipse.cas.editor.common.actions.AddPropertyAction;
import com.sap.core.tools.eclipse.cas.editor.common.actions.EditPropertyAction;
import com.sap.core.tools.eclipse.cas.editor.common.actions.RemovePropertyAction;
import com.sap.core.tools.eclipse.cas.editor.common.i18n.Messages;
import com.sap.core.tools.eclipse.cas.editor.common.providers.PropsContentProvider;
import com.sap.core.tools.eclipse.cas.editor.common.providers.PropsLabelProvider;
import com.sap.core.tools.eclipse.cas.editor.common.util.ActionUtils;
import com.sap.core.tools.eclipse.cas.editor.common.util.Attribute;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class PropsTableSection {

	private Section propsTableSection;
	private TableViewer propsTableViewer;
	protected Table propsTable;
	private UISections editorPart;
	/**
	 * Index of the selected table row, or -1 when none. Written by selectProp and
	 * setPropsTableSelection; double-click and the edit button do nothing while it is negative.
	 */
	private int propsTableSelection = -1;
	/**
	 * When true, selectProp returns at once, leaving the cached index and the button states
	 * untouched.
	 */
	private boolean readOnly;
	protected ToolItem addButton;	
	private ToolItem removeButton;
	private ToolItem editButton;

	private FormToolkit toolkit;

	private SashForm parent;

	private AddPropertyAction addPropertyAction;

	private RemovePropertyAction removePropertyAction;

	private EditPropertyAction editPropertyAction;


	/**
	 * Only stores collaborators; no widget exists until create() runs, so every getter returns
	 * null before that.
	 */
	public PropsTableSection(UISections editorPart, FormToolkit toolkit,
			SashForm parent) {
		this.editorPart = editorPart;
		this.toolkit = toolkit;
		this.parent = parent;
	}

	/**
	 * Creates the props table section
	 */

	public void create() {
		createPropsTableSection(toolkit, parent);
	}

	/**
	 * Creates the props table section.
	 * 
	 * @param toolkit -
	 *            the toolkit used to create the section.
	 * @param parent -
	 *            the parent form used for SWT calls.
	 * @return Section the created section.
	 */

	private Section createPropsTableSection(FormToolkit toolkit,
			final SashForm parent) {
		// The section and its two-column client composite come first, because the table (left
		// column) and the toolbar (right column) are created as children of that composite.
		Composite propsTableComposite = initializePropTableSection(toolkit,
				parent);

		createPropsTable(toolkit, propsTableComposite);

		propsTableViewer = new TableViewer(propsTable);
		propsTableViewer.setContentProvider(new PropsContentProvider());
		propsTableViewer.setLabelProvider(new PropsLabelProvider());
		// A non-null placeholder input. The rows come from whatever PropsContentProvider returns
		// for it, and selectProp's null-input check passes once it is set.
		propsTableViewer.setInput("");

		propsTableViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				// check if there is a selection
				if (propsTableSelection < 0) {
					return;
				}
				
				ActionUtils.callEditPropertyOperation(editorPart);
			}
		});

		// JFace's default comparator orders the rows by their label text rather than by provider
		// order.
		propsTableViewer.setComparator(new ViewerComparator());

		final ToolBar propsButtonsPanel = new ToolBar(propsTableComposite,
				SWT.FLAT | SWT.VERTICAL);
		propsButtonsPanel.setLayoutData(new GridData(
				GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING));

		// Needs propsTable to exist for the popup menu, and creates the three actions that
		// enableEditRemovePropsButtons later toggles.
		addContextMenu();

		// create the bar buttons
		createAddPropButton(propsButtonsPanel);

		createEditPropButton(propsButtonsPanel);

		createRemovePropButton(propsButtonsPanel);

		// add accessible listener on the tools
		propsButtonsPanel.getAccessible().addAccessibleListener(
				new AccessibleAdapter() {
					public void getName(AccessibleEvent e) {
						// The toolbar itself gets no name. For child n, the tooltip of the item at
						// index n is used, so with add, edit, remove the children are 0, 1, 2.
						if (e.childID != ACC.CHILDID_SELF) {
							e.result = propsButtonsPanel.getItem(e.childID)
									.getToolTipText();
						}
					}
				});
		
		propsTableSection.pack(true);
		return propsTableSection;
	}

	/**
	 * @param toolkit
	 *            - the toolkit used to create the section.
	 * @param propsTableComposite -
	 *            the composite that holds the properties table.
	 */
	private void createPropsTable(FormToolkit toolkit,
			Composite propsTableComposite) {
		// SWT.SINGLE allows at most one selected row, so getSelectionIndex and selection[0]
		// describe the whole selection.
		propsTable = toolkit.createTable(propsTableComposite, SWT.SINGLE
				| SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);

		propsTable.setHeaderVisible(true);
		propsTable.setLinesVisible(true);
		TableLayout tableLayout = new TableLayout();

		TableColumn col = new TableColumn(propsTable, SWT.NONE);
		col.setText(Messages.PropsTableSection_tableColumnNameHeader);
		// Both columns get weight 1 and are resizable, so a 300-pixel table starts with two
		// 150-pixel columns.
		ColumnWeightData colData = new ColumnWeightData(1, true);
		tableLayout.addColumnData(colData);

		TableColumn col2 = new TableColumn(propsTable, SWT.NONE);
		col2.setText(Messages.PropsTableSection_tableColumnValueHeader);
		colData = new ColumnWeightData(1, true);
		tableLayout.addColumnData(colData);

		propsTable.setLayout(tableLayout);

		GridData data = new GridData(GridData.FILL_HORIZONTAL
				| GridData.VERTICAL_ALIGN_FILL);
		data.widthHint = 300;
		data.grabExcessVerticalSpace = true;
		propsTable.setLayoutData(data);
		propsTable.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// Every selection change goes through selectProp, which keeps the cached index and
				// the button states in step.
				selectProp();
			}
		});
	}

	/**
	 * Creates the body of the props table section
	 * 
	 * @param toolkit
	 * @param parent
	 * @return - the client composite
	 */
	private Composite initializePropTableSection(FormToolkit toolkit,
			final SashForm parent) {
		propsTableSection = toolkit.createSection(parent, Section.TITLE_BAR
				| Section.DESCRIPTION);
		propsTableSection
				.setText(Messages.PropsTableSection_attributesSectionTittle);
		propsTableSection.descriptionVerticalSpacing = 5;
		propsTableSection
				.setDescription(Messages.PropsTableSection_attributesSectionDescription);
		propsTableSection.setLayoutData(new GridData(GridData.FILL_BOTH));
		Composite propsTableComposite = toolkit
				.createComposite(propsTableSection);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginBottom = 5;
		propsTableComposite.setLayout(layout);
		propsTableComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		toolkit.paintBordersFor(propsTableComposite);
		propsTableSection.setClient(propsTableComposite);
		return propsTableComposite;
	}

	/**
	 * Refreshes the cached index from the table, then enables edit/remove when a row is selected
	 * (index ≥ 0). It disables them when nothing is selected or the lookup throws. Add is
	 * re-evaluated on every call.
	 */
	public void selectProp() {
		if (readOnly)
			return;
		// Do nothing if there is not content
		if (propsTableViewer.getInput() == null) {
			return;
		}

		try {
			// Get the selection index
			propsTableSelection = propsTable.getSelectionIndex();

			// enable edit and remove buttons
			if (propsTableSelection == -1) {
				enableEditRemovePropsButtons(false);
			} else {
				enableEditRemovePropsButtons(true);
			}
		} catch (Exception ex) {
			propsTableSelection = -1;
			enableEditRemovePropsButtons(false);
		}
	}

	public void enableEditRemovePropsButtons(boolean enable) {
		// Add depends only on whether the editor has a current user, not on the argument. For
		// example, with a user and no row selected, enable(false) leaves add on and turns edit and
		// remove off.
		if (editorPart.getCurrentSelectedUser() != null) {
			addButton.setEnabled(true);
			addPropertyAction.setEnabled(true);
		} else {
			addButton.setEnabled(false);
			addPropertyAction.setEnabled(false);
		}
		
		// Each toolbar button and its context-menu action are switched together, so both entry
		// points always agree.
		removeButton.setEnabled(enable);
		removePropertyAction.setEnabled(enable);
		
		editButton.setEnabled(enable);
		editPropertyAction.setEnabled(enable);
	}

	private void createRemovePropButton(ToolBar propsButtonsPanel) {
		removeButton = new ToolItem(propsButtonsPanel, SWT.PUSH);
		removeButton
				.setToolTipText(Messages.PropsTableSection_removeAttributeButtonToolTip);
		Image image = PlatformUI.getWorkbench().getSharedImages().getImage(
				ISharedImages.IMG_TOOL_DELETE);
		removeButton.setImage(image);
		// Starts disabled; it is turned on only by enableEditRemovePropsButtons.
		removeButton.setEnabled(false);
		removeButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				ActionUtils.callRemovePropertyOperation(editorPart);
			}
		});
	}

	private void createEditPropButton(ToolBar propsButtonsPanel) {
		editButton = new ToolItem(propsButtonsPanel, SWT.PUSH);
		editButton
				.setToolTipText(Messages.PropsTableSection_editAttributeButtonToolTip);
		Image image = CASEditorPlugin.getImage("obj16/edit_obj.gif"); //$NON-NLS-1$
		editButton.setImage(image);
		editButton.setEnabled(false);
		editButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// check if there is a selection
				if (propsTableSelection < 0) {
					return;
				}
				
				ActionUtils.callEditPropertyOperation(editorPart);
			}
		});
	}

	private void createAddPropButton(ToolBar propsButtonsPanel) {
		addButton = new ToolItem(propsButtonsPanel, SWT.PUSH);
		addButton
				.setToolTipText(Messages.PropsTableSection_addAttributeButtonToolTip);
		Image image = PlatformUI.getWorkbench().getSharedImages().getImage(
				ISharedImages.IMG_OBJ_ADD);
		addButton.setImage(image);
		// Starts disabled until enableEditRemovePropsButtons finds a current user.
		addButton.setEnabled(false);
		addButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				ActionUtils.callAddPropertyOperation(editorPart);
			}
		});
	}

	/**
	 * add context menu to the props table
	 */
	private void addContextMenu() {
		// The menu actions start disabled, mirroring the toolbar buttons, and are enabled only
		// through enableEditRemovePropsButtons.
		MenuManager popupMenu = new MenuManager();
		addPropertyAction = new AddPropertyAction(editorPart);
		addPropertyAction.setEnabled(false);
		popupMenu.add(addPropertyAction);
		
		editPropertyAction = new EditPropertyAction(editorPart);
		editPropertyAction.setEnabled(false);
		popupMenu.add(editPropertyAction);
		
		removePropertyAction = new RemovePropertyAction(editorPart);	
		removePropertyAction.setEnabled(false);
		popupMenu.add(removePropertyAction);
		
		Menu menu = popupMenu.createContextMenu(propsTable);
		propsTable.setMenu(menu);
	}

	public TableViewer getPropsTableViewer() {
		return propsTableViewer;
	}

	public Table getTable() {
		return propsTable;
	}

	public ToolItem getAddButton() {
		return addButton;
	}

	public ToolItem getRemoveButton() {
		return removeButton;
	}

	public ToolItem getEditButton() {
		return editButton;
	}

	/**
	 * Overrides the cached index only; it does not change the table's selection or the button
	 * states.
	 */
	public void setPropsTableSelection(int selection) {
		propsTableSelection = selection;
	}
	
	public Section getSection() {
		return propsTableSection;
	}
	
	public Attribute getSelectedProperty() {
		// Reads the selection through editorPart.getPropsTableSection() rather than this
		// instance's own table. It returns the first selected row's data when that is an
		// Attribute, else null.
		TableItem[] selection = editorPart.getPropsTableSection()
				.getPropsTableViewer().getTable().getSelection();
		if (selection.length > 0) {
			TableItem selectedTableItem = selection[0];
			if (selectedTableItem != null) {
				Object selectedItemData = selectedTableItem.getData();
				if (selectedItemData != null
						&& selectedItemData instanceof Attribute) {
					return (Attribute)selectedItemData;
				}
			}
		} 
		return null;
	}
	
	/**
	 * set the table property selection to newly added property
	 */
	public void setTableSelectionToNewAddedProp(Attribute attribute) {
		// mark the newly added property as selected
		TableItem[] items = propsTable.getItems();
		// There is no break, so every row whose data equals the attribute is selected in turn and
		// the last match stays selected.
		for (int i = 0; i < items.length; i++) {
			TableItem item = items[i];
			if (((Attribute) item.getData()).equals(attribute)) {
				propsTable.setSelection(i);
			}
		}
	}
	
	/**
	 * set the table property selection to neighbor property after property is removed from the table
	 */
	public void setTableSelectionAfterDeleteProp(Attribute attribute) {
		 TableItem[] items = propsTable.getItems();
		// Expects the attribute to still be in the table and selects its neighbour. For example,
		// with rows [a, b, c], removing a (i=0) selects b, removing b selects a, and removing c
		// selects b.
		for (int i = 0; i < items.length; i++) {
			TableItem item = items[i];
			if (((Attribute) item.getData()).equals(attribute)) {
				if(i == 0 && (i+1) <= items.length-1){
					propsTable.setSelection(i+1);
				}
				else
				{
					propsTable.setSelection(i-1);
				}
 			}
		}
	}

}
