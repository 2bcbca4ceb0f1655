/*
 * Builds a form section with a role table, a vertical toolbar of add and remove buttons beside it,
 * and a context menu holding matching add and remove actions, all tied to the editor part. create
 * must run before enableDisableRemoveRoleButton or either setTableSelection method, since these
 * use the widgets and actions it builds. The add button and action are enabled only while the
 * editor part reports a selected user. The remove pair follow the table selection. Clicks are
 * handed to ActionUtils with the editor part, and the two setTableSelection methods move the
 * selection after a role is added or deleted.
 */
package com.sap.core.tools.eclipse.cas.editor.common.viewers;

import com.sap.core.tools.eclipse.cas.editor.CASEditorPlugin;
import com.sap.core.tools.eclipse.cas.editor.common.UISections;
import com.sap.core.tools.eclipse.cas.editor.common.actions.AddRoleAction;
import com.sap.core.tools.eclipse.cas.editor.common.actions.RemoveRoleAction;
import com.sap.core.tools.eclipse.cas.editor.common.i18n.Messages;
import com.sap.core.tools.eclipse.cas.editor.common.providers.RolesContentProvider;
import com.sap.core.tools.eclipse.cas.editor.common.providers.RolesLabelProvider;
import com.sap.core.tools.eclipse.cas.editor.common.util.ActionUtils;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class UsersRolesSection {

	private Section userDetailsSection;
	private Composite userDetailsComposite;
	private final UISections editorPart;
	private final FormToolkit toolkit;
	private final Composite parent;
	private String currentComboSelection;
	private Group basicGroup;
	private Text userLabelValue;
	private Text passwordLabelValue;
	private TableViewer rolesTableViewer;
	private Table rolesTable;
	private ToolItem removeRoleButton;
	/**
	 * Banner image created from the plugin bundle and owned by this class; it stays null if its
	 * URL cannot be formed, and it is handed to both the add button and the add action.
	 */
	private Image roleWizban;
	private ToolItem addRoleButton;
	/**
	 * Context-menu actions are kept as fields so their enabled state can be switched together with
	 * the matching toolbar buttons.
	 */
	private AddRoleAction addRoleAction;
	private RemoveRoleAction removeRoleAction;

	public UsersRolesSection(UISections editorPart, FormToolkit toolkit, Composite parent) {
		this.editorPart = editorPart;
		this.toolkit = toolkit;
		this.parent = parent;
	}

	public void create() {
		// TITLE_BAR plus DESCRIPTION gives the section a header and a description line under it;
		// GridData layout data expects the parent to use a GridLayout.
		userDetailsSection = toolkit.createSection(parent, Section.TITLE_BAR | Section.DESCRIPTION);
		userDetailsSection.setText(Messages.UsersRolesSection_rolesSectionTittle);
		userDetailsSection.descriptionVerticalSpacing = 5;
		userDetailsSection.setDescription(Messages.UsersRolesSection_rolesSectionDescription);
		userDetailsSection.setLayoutData(new GridData(GridData.FILL_BOTH));
		userDetailsComposite = toolkit.createComposite(userDetailsSection);
		GridLayout layout = new GridLayout();
		// Two columns: the table goes into the first and the toolbar into the second, in the order
		// they are created.
		layout.numColumns = 2;
		userDetailsComposite.setLayout(layout);
		GridData generalSection = new GridData(GridData.FILL_BOTH);

		userDetailsComposite.setLayoutData(generalSection);

		toolkit.paintBordersFor(userDetailsComposite);
		// The composite becomes the section's body, so everything built below appears inside the
		// section.
		userDetailsSection.setClient(userDetailsComposite);

		// initUserIcon runs before createRolesList, so roleWizban is loaded before the table,
		// toolbar and context menu are built.
		initUserIcon();
		createRolesList(toolkit);

	}

	private void initUserIcon() {
		try {
			ImageDescriptor createFromURL = ImageDescriptor.createFromURL(new URL(CASEditorPlugin.getDefault()
					.getBundle().getEntry("icons/"), "wizban/secur_role_wiz.gif")); //$NON-NLS-1$//$NON-NLS-2$
			roleWizban = createFromURL.createImage();
			// The image is created here rather than taken from a shared registry, so it is
			// disposed with the section to free its native resource.
			userDetailsSection.addDisposeListener(new DisposeListener() {
				@Override
				public void widgetDisposed(DisposeEvent e) {
					if (roleWizban != null) {
						roleWizban.dispose();
					}
				}
			});
		} catch (MalformedURLException e) {
			CASEditorPlugin.logError("Cannot load wizard icon. ", e); //$NON-NLS-1$
		}
	}

	private void createRolesList(FormToolkit toolkit) {

		rolesTable = toolkit.createTable(userDetailsComposite, SWT.H_SCROLL | SWT.V_SCROLL);
		// widthHint 300 sets the preferred table width; grabExcessVerticalSpace lets the table
		// take the section's remaining height.
		GridData data = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL);
		data.widthHint = 300;
		data.grabExcessVerticalSpace = true;
		rolesTable.setLayoutData(data);
		rolesTableViewer = new TableViewer(rolesTable);

		// A flat vertical toolbar stacks the add and remove items top-aligned in the second grid
		// column.
		final ToolBar rolesButtonsPanel = new ToolBar(userDetailsComposite, SWT.FLAT | SWT.VERTICAL);
		rolesButtonsPanel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING));
		// Must follow table creation, because the menu is attached to rolesTable.
		addContextMenu();

		createAddRoleButton(rolesButtonsPanel);

		createRemoveRoleButton(rolesButtonsPanel);

		// The toolbar items show only icons, so assistive tools asking for a child's name get the
		// tooltip of the item whose index equals childID.
		rolesButtonsPanel.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			@Override
			public void getName(AccessibleEvent e) {
				if (e.childID != ACC.CHILDID_SELF) {
					e.result = rolesButtonsPanel.getItem(e.childID).getToolTipText();
				}
			}
		});

		RolesContentProvider rolesContenetProvider = new RolesContentProvider();
		// Rows come from RolesContentProvider for the given input and are labelled by
		// RolesLabelProvider with the editor part.
		RolesLabelProvider rolesLabelProvider = new RolesLabelProvider(editorPart);
		rolesTableViewer.setContentProvider(rolesContenetProvider);
		rolesTableViewer.setLabelProvider(rolesLabelProvider);
		rolesTableViewer.setInput(""); //$NON-NLS-1$
		// Sets the starting state; a new table has no selection, so the remove pair starts
		// disabled.
		enableDisableRemoveRoleButton();
		// Every selection change enables removal only when the selection is not empty. The finer
		// check lives in enableDisableRemoveRoleButton.
		rolesTableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				removeRoleButton.setEnabled(!event.getSelection().isEmpty());
				removeRoleAction.setEnabled(!event.getSelection().isEmpty());
			}
		});

	}

	/**
	 * @return the rolesTableViewer
	 */
	public TableViewer getRolesTableViewer() {
		return rolesTableViewer;
	}

	private void createRemoveRoleButton(ToolBar rolesButtonsPanel) {
		removeRoleButton = new ToolItem(rolesButtonsPanel, SWT.PUSH);
		removeRoleButton.setToolTipText(Messages.UsersRolesSection_removeRoleButtonToolTip);
		Image image = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_TOOL_DELETE);
		removeRoleButton.setImage(image);
		// Starts disabled; enableDisableRemoveRoleButton and the selection listener switch it on.
		removeRoleButton.setEnabled(false);

		removeRoleButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				// Removal goes through ActionUtils with the editor part; this handler passes no
				// role of its own.
				ActionUtils.callRemoveRoleOperation(editorPart);

			}
		});

	}

	private void createAddRoleButton(ToolBar rolesButtonsPanel) {
		addRoleButton = new ToolItem(rolesButtonsPanel, SWT.PUSH);
		addRoleButton.setToolTipText(Messages.UsersRolesSection_addRoleButtonToolTip);
		Image image = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_ADD);
		addRoleButton.setImage(image);
		// Starts disabled until enableDisableRemoveRoleButton finds a selected user.
		addRoleButton.setEnabled(false);

		addRoleButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				// roleWizban is read at click time.
				ActionUtils.callAddRoleOperation(editorPart, roleWizban);

			}
		});

	}

	private void addContextMenu() {
		MenuManager popupMenu = new MenuManager();
		// The action gets the image as it is at this moment.
		addRoleAction = new AddRoleAction(editorPart, roleWizban);
		addRoleAction.setEnabled(false);
		popupMenu.add(addRoleAction);
		removeRoleAction = new RemoveRoleAction(editorPart);
		removeRoleAction.setEnabled(false);
		popupMenu.add(removeRoleAction);
		// The menu built from the manager is set on the table, so right-clicking a row offers both
		// actions.
		Menu menu = popupMenu.createContextMenu(rolesTable);
		rolesTable.setMenu(menu);
	}

	public String getComboSelection() {
		return currentComboSelection;
	}

	public Text getUserName() {
		return userLabelValue;
	}

	public Text getPassword() {
		return passwordLabelValue;
	}

	public Group getBasicGroup() {
		return basicGroup;
	}

	public Section getSection() {
		return userDetailsSection;
	}

	/**
	 * Despite the name, it sets the add pair as well: they are enabled exactly when the editor
	 * part has a selected user. The remove pair are enabled only when the first selected element
	 * is a String, which is stricter than the selection listener's non-empty check. Example: with
	 * a user and the role "admin" selected, all four are enabled. With no user and no selection,
	 * all four are disabled.
	 */
	public void enableDisableRemoveRoleButton() {
		if(editorPart.getCurrentSelectedUser() != null){
			addRoleButton.setEnabled(true);
			addRoleAction.setEnabled(true);
		} else {
			addRoleButton.setEnabled(false);
			addRoleAction.setEnabled(false);
		}
		
		StructuredSelection structuredSelection = (StructuredSelection) rolesTableViewer.getSelection();
		if (!structuredSelection.isEmpty()) {
			Object selecteElement = structuredSelection.getFirstElement();
			if (selecteElement instanceof String) {
				removeRoleButton.setEnabled(true);
				removeRoleAction.setEnabled(true);
			} else {
				removeRoleButton.setEnabled(false);
				removeRoleAction.setEnabled(false);
			}
		} else {
			removeRoleButton.setEnabled(false);
			removeRoleAction.setEnabled(false);
		}

	}

	/**
	 * Finds the row whose data equals role, selects it in the table, then selects its data in the
	 * viewer so viewer selection listeners run and enable removal. Row data is cast to String, so
	 * rows are expected to hold role strings. If no row matches, nothing changes; if several
	 * match, the last one ends up selected.
	 */
	public void setTableSelectionToNewAddedProp(String role) {
		TableItem[] items = rolesTable.getItems();
		for (int i = 0; i < items.length; i++) {
			TableItem item = items[i];
			if (((String) item.getData()).equals(role)) {
				rolesTable.setSelection(i);
				rolesTableViewer.setSelection(new StructuredSelection(rolesTable.getSelection()[0].getData()));
			}
		}

	}

	/**
	 * Searches for the row of role, so it must run while that row is still in the table. It
	 * selects the next row when role is first and another row follows, and the row before
	 * otherwise. Example: for rows a, b, c, role a selects b and role c selects b.
	 */
	public void setTableSelectionAfterDeleteProp(String role) {
		TableItem[] items = rolesTable.getItems();
		for (int i = 0; i < items.length; i++) {
			TableItem item = items[i];
			if (((String) item.getData()).equals(role)) {
				if(i == 0 && i+1 <= items.length - 1) { //first remove, next is exists
					rolesTable.setSelection(i+1);
				} else {
					rolesTable.setSelection(i-1);
				}
			}
			// Runs after every row, not only after the match, copying the current table selection
			// into the viewer so viewer listeners see it.
			if (rolesTable.getSelection().length > 0) {
				rolesTableViewer.setSelection(new StructuredSelection(rolesTable.getSelection()[0].getData()));
			}
		}

	}

}
