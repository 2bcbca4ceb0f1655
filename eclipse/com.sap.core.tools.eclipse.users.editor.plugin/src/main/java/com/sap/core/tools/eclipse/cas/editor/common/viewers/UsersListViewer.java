/*
 * Builds the left-column users section: a user table fed by UsersContentProvider and
 * UsersLabelProvider, a vertical toolbar of add, remove, change password, import and export
 * grouped by separators, and a context menu with matching actions. create() first loads the
 * change-password banner image, then builds the widgets; the image is disposed when the table is
 * disposed. Selection changes go to UsersListSelectionListener. enableDisableUserButtons switches
 * the remove, export and change-password buttons and actions together, depending on whether the
 * first selected element is a User. Toolbar clicks delegate to ActionUtils with the owning
 * UISections.
 */
package com.sap.core.tools.eclipse.cas.editor.common.viewers;

import com.sap.core.tools.eclipse.cas.editor.CASEditorPlugin;
import com.sap.core.tools.eclipse.cas.editor.common.UISections;
import com.sap.core.tools.eclipse.cas.editor.common.actions.AddUserAction;
import com.sap.core.tools.eclipse.cas.editor.common.actions.ChangePasswordAction;
import com.sap.core.tools.eclipse.cas.editor.common.actions.ExportUsersAndRolesAction;
import com.sap.core.tools.eclipse.cas.editor.common.actions.ImportUsersAndRolesAction;
import com.sap.core.tools.eclipse.cas.editor.common.actions.RemoveUserAction;
import com.sap.core.tools.eclipse.cas.editor.common.i18n.Messages;
import com.sap.core.tools.eclipse.cas.editor.common.listeners.UsersListSelectionListener;
import com.sap.core.tools.eclipse.cas.editor.common.providers.UsersContentProvider;
import com.sap.core.tools.eclipse.cas.editor.common.providers.UsersLabelProvider;
import com.sap.core.tools.eclipse.cas.editor.common.util.ActionUtils;
import com.sap.core.tools.eclipse.cas.editor.common.util.User;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * This class is used to display the list of users in the left side of the
 * editor, together with the buttons and context menu that operate on them.
 */

public class UsersListViewer {

	private final UISections editorPart;
	private Table usersListTable;
	private final FormToolkit toolkit;
	private TableViewer usersListTableViewer;
	private ToolItem removeUserButon;
	private ToolItem exportButton;
	private Section usersListSection;
	private Composite leftChildColumnComp; // create the left column composite
	/**
	 * Starts true and is read and written only through its accessors.
	 */
	private boolean selectedItemChanged = true;

	private final Composite leftColumnComp;

	private UsersContentProvider contentProvider;
	private UsersLabelProvider labelProvider;

	private ToolItem changePasswordButton;

	/**
	 * Created by initUserIcon and owned here. It stays null if the URL cannot be built, and
	 * returns to null once the table is disposed.
	 */
	private Image changePasswordWizban = null;

	private AddUserAction addNewUserAction;

	private RemoveUserAction deleteUserAction;

	private ChangePasswordAction changePasswordAction;

	private ImportUsersAndRolesAction importUsersAction;

	private ExportUsersAndRolesAction exportUsersAction;

	/**
	 * Stored and returned through setShouldCreateUI and shouldCreateUI for callers.
	 */
	private boolean shouldCreateUI;

	/**
	 * Null until create() runs, hence the check in setFocus.
	 */
	private ToolBar buttonsPanel;

	/**
	 * constructor
	 * 
	 * @param editorPart
	 * @param toolkit
	 * @param leftColumnComp
	 */
	public UsersListViewer(UISections editorPart, FormToolkit toolkit,
			Composite leftColumnComp) {
		this.editorPart = editorPart;
		this.toolkit = toolkit;
		this.leftColumnComp = leftColumnComp;
	}

	/**
	 * Creates the users list section.
	 */
	public void create() {
		// initUserIcon runs before the section is built, so changePasswordWizban is loaded
		// when addContextMenu constructs ChangePasswordAction.
		initUserIcon();
		createUsersListSection();
	}

	public void setFocus() {
		// The null check lets setFocus be called safely before the widgets exist.
		if (buttonsPanel != null)
			buttonsPanel.setFocus();
	}

	private void initUserIcon() {

		try {
			// The two-argument URL constructor resolves "wizban/login_wiz.png" relative to the
			// bundle's icons/ entry. A MalformedURLException is logged and leaves the image null.
			ImageDescriptor createFromURL = ImageDescriptor.createFromURL(new URL(CASEditorPlugin.getDefault()
					.getBundle().getEntry("icons/"), "wizban/login_wiz.png"));
			changePasswordWizban = createFromURL.createImage();
		} catch (MalformedURLException e) {
			CASEditorPlugin.logError("Cannot load wizard icon. ", e); //$NON-NLS-1$
		}
	}

	private void createUsersListSection() {		
		Composite usersListComposite = initializeUsersListSection(toolkit);

		// now fill the section
		usersListTable = toolkit.createTable(usersListComposite, SWT.H_SCROLL
				| SWT.V_SCROLL);
		GridData data = new GridData(GridData.FILL_HORIZONTAL
				| GridData.VERTICAL_ALIGN_FILL);
		data.grabExcessVerticalSpace = true;
		// Size hints of 100 by 100 pixels give the table a minimum preferred size;
		// grabExcessVerticalSpace lets it grow taller.
		data.heightHint = 100;
		data.widthHint = 100;

		usersListTable.setLayoutData(data);
		// Frees the banner image with the table and nulls the field, so later change-password
		// clicks pass null.
		usersListTable.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				if (changePasswordWizban != null) {
					changePasswordWizban.dispose();
					changePasswordWizban = null;
				}
			}
		});
		toolkit.paintBordersFor(usersListComposite);

		usersListTableViewer = new TableViewer(usersListTable);

		// the bar with buttons should have just an icon
		buttonsPanel = new ToolBar(usersListComposite, SWT.FLAT | SWT.VERTICAL);
		buttonsPanel.setLayoutData(new GridData(
				GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING));

		// Needs usersListTable for the popup menu and the already loaded changePasswordWizban for
		// ChangePasswordAction.
		addContextMenu();

		createAddUserButton(buttonsPanel);

		createRemoveButton(buttonsPanel);
		
		// Separators are tool items too, so they take toolbar indexes between the button groups.
		createSeparator(buttonsPanel);

		createChangePasswordButton(buttonsPanel);
		
		createSeparator(buttonsPanel);

		createImportButton(buttonsPanel);

		createExportButton(buttonsPanel);

		// add accessible listener on the tools
		buttonsPanel.getAccessible().addAccessibleListener(
				new AccessibleAdapter() {
					public void getName(AccessibleEvent e) {
						if (e.childID != ACC.CHILDID_SELF) {
							// Child IDs count separators: add 0, remove 1, separator 2, change
							// password 3, separator 4, import 5, export 6. A separator has no
							// tooltip, so its name is null.
							e.result = buttonsPanel.getItem(e.childID)
									.getToolTipText();
						}
					}
				});

		usersListTableViewer.addSelectionChangedListener(new UsersListSelectionListener(editorPart));

		// The providers are kept in fields so callers can reach them through getContentProvider
		// and getlabelProvider.
		contentProvider = new UsersContentProvider(editorPart);
		usersListTableViewer.setContentProvider(contentProvider);
		labelProvider = new UsersLabelProvider(editorPart);
		usersListTableViewer.setLabelProvider(labelProvider);		
				
		// A non-null placeholder input; which users appear is decided by UsersContentProvider.
		usersListTableViewer.setInput(""); //$NON-NLS-1$		

		usersListSection.pack(true);

	}

	private void createRemoveButton(ToolBar buttonsPanel) {
		removeUserButon = new ToolItem(buttonsPanel, SWT.PUSH);
		removeUserButon
				.setToolTipText(Messages.UsersListViewer_removeUserButtonToolTip);
		Image image = PlatformUI.getWorkbench().getSharedImages().getImage(
				ISharedImages.IMG_TOOL_DELETE);
		removeUserButon.setImage(image);
		// Disabled until enableDisableUserButtons sees a User selected.
		removeUserButon.setEnabled(false);
		removeUserButon.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				ActionUtils.callDeleteUserOperation(editorPart);
			}
		});
	}
	
	/**
	 * create the separator to divide buttons with similar functionality.
	 * @param propsButtonsPanel
	 */
	private void createSeparator(ToolBar propsButtonsPanel) {

		// A SEPARATOR tool item with a Label control draws a visible divider between button
		// groups.
		ToolItem itemSeparator = new ToolItem(propsButtonsPanel, SWT.SEPARATOR);
		Label label = new Label(propsButtonsPanel, SWT.HORIZONTAL | SWT.SEPARATOR);
		itemSeparator.setControl(label);
	}
	
	public void enableDisableUserButtons(){
		// Enables the six user-dependent controls only when the first selected element is a User.
		// For example, an empty selection, or a first element of another type, falls through and
		// disables all six.
		StructuredSelection structuredSelection = (StructuredSelection)usersListTableViewer.getSelection();
		if(!structuredSelection.isEmpty()){
			Object selecteElement = structuredSelection.getFirstElement();
			if (selecteElement instanceof User){
				removeUserButon.setEnabled(true);
				deleteUserAction.setEnabled(true);
				exportUsersAction.setEnabled(true);
				exportButton.setEnabled(true);
				changePasswordButton.setEnabled(true);
				changePasswordAction.setEnabled(true);
				return;
			}						
		}		
		exportUsersAction.setEnabled(false);
		exportButton.setEnabled(false);
		removeUserButon.setEnabled(false);
		deleteUserAction.setEnabled(false);
		changePasswordButton.setEnabled(false);
		changePasswordAction.setEnabled(false);
	}

	/**
	 * Creates the body of the users list section
	 * 
	 * @param toolkit
	 * @return - the client composite
	 */
	private Composite initializeUsersListSection(FormToolkit toolkit) {
		// An extra composite inside leftColumnComp hosts the section, so the section fills that
		// column through its own GridLayout.
		leftChildColumnComp = toolkit.createComposite(leftColumnComp);	
		GridLayout layout = new GridLayout();		
		leftChildColumnComp.setLayout(layout);		
		leftChildColumnComp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		usersListSection = toolkit.createSection(leftChildColumnComp, Section.TITLE_BAR
				| Section.DESCRIPTION);
		usersListSection
				.setText(Messages.UsersListViewer_allUsersSectionTittle);
		usersListSection.descriptionVerticalSpacing = 5;
		usersListSection
				.setDescription(Messages.UsersListViewer_allUsersSectionDescription);
		usersListSection.setLayoutData(new GridData(GridData.FILL_BOTH));
		Composite usersListComposite = toolkit.createComposite(usersListSection,
				SWT.WRAP);
		layout = new GridLayout();
		// Two columns: the table on the left and the vertical toolbar on the right.
		layout.numColumns = 2;
		usersListComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL
				| GridData.VERTICAL_ALIGN_FILL));
		usersListComposite.setLayout(layout);

		usersListSection.setClient(usersListComposite);
		return usersListComposite;
	}

	private void createAddUserButton(ToolBar buttonsPanel) {
		ToolItem addUserButton = new ToolItem(buttonsPanel, SWT.PUSH);
		addUserButton
				.setToolTipText(Messages.UsersListViewer_addUserButtonToolTip);
		Image image = PlatformUI.getWorkbench().getSharedImages().getImage(
				ISharedImages.IMG_OBJ_ADD);
		addUserButton.setImage(image);
		// Adding a user needs no selection, so this button starts enabled.
		addUserButton.setEnabled(true);
		addUserButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				ActionUtils.callAddUserOperation(editorPart);
			}
		});
	}

	private void createChangePasswordButton(ToolBar buttonsPanel) {
		changePasswordButton = new ToolItem(buttonsPanel, SWT.PUSH);
		changePasswordButton
				.setToolTipText(Messages.UsersListViewer_changePasswordButtonToolTip);
		Image image = CASEditorPlugin
				.getImage("obj16/change_password.png"); //$NON-NLS-1$
		changePasswordButton.setImage(image);
		changePasswordButton.setEnabled(false);
		changePasswordButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// Reads changePasswordWizban at click time.
				ActionUtils.callChangePasswordOperation(editorPart, changePasswordWizban);
				
			}
		});
	}

	/**
	 * add context menu to users table viewer.
	 */
	private void addContextMenu() {
		MenuManager popupMenu = new MenuManager();
		// The add, change-password and import actions are not disabled here; only remove and
		// export start disabled.
		addNewUserAction = new AddUserAction(editorPart);
		popupMenu.add(addNewUserAction);
		
		deleteUserAction = new RemoveUserAction(editorPart);
		deleteUserAction.setEnabled(false);
		popupMenu.add(deleteUserAction);
		
		popupMenu.add(new Separator("additions")); //$NON-NLS-1$
		
		// Receives the banner image as loaded by initUserIcon, which is null if loading failed.
		changePasswordAction = new ChangePasswordAction(editorPart, changePasswordWizban);
		popupMenu.add(changePasswordAction);
		
		popupMenu.add(new Separator("additions")); //$NON-NLS-1$
		
		importUsersAction = new ImportUsersAndRolesAction(editorPart);
		popupMenu.add(importUsersAction);
		
		exportUsersAction = new ExportUsersAndRolesAction(editorPart);
		exportUsersAction.setEnabled(false);
		popupMenu.add(exportUsersAction);
		
		Menu menu = popupMenu.createContextMenu(usersListTable);
		usersListTable.setMenu(menu);
	}

	private void createImportButton(ToolBar buttonsPanel) {
		ToolItem importButton = new ToolItem(buttonsPanel, SWT.PUSH);
		importButton.setToolTipText(Messages.UsersListViewer_ImportButtonToolTip);
		Image image = CASEditorPlugin
				.getImage("etool16/import_wiz.gif"); //$NON-NLS-1$
		importButton.setImage(image);
		// Importing needs no selection, so this button starts enabled.
		importButton.setEnabled(true);
		importButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				ActionUtils.importUsersOperation(editorPart);
			}
		});
	}

	private void createExportButton(ToolBar buttonsPanel) {
		exportButton = new ToolItem(buttonsPanel, SWT.PUSH);
		exportButton.setToolTipText(Messages.UsersListViewer_ExportButtonToolTip);
		Image image = CASEditorPlugin
				.getImage("etool16/export_wiz.gif"); //$NON-NLS-1$
		exportButton.setImage(image);
		// Exporting starts disabled and follows the user selection through
		// enableDisableUserButtons.
		exportButton.setEnabled(false);
		exportButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				ActionUtils.exportUsersOperation(editorPart);
			}
		});
	}

	public TableViewer getViewer() {
		return usersListTableViewer;
	}

	public boolean isSelectedItemChanged() {
		return selectedItemChanged;
	}

	public void setSelectedItemChanged(boolean selectedItemChanged) {
		this.selectedItemChanged = selectedItemChanged;
	}

	public Table getTable() {
		return this.usersListTable;
	}

	public UsersContentProvider getContentProvider() {
		return contentProvider;
	}

	public UsersLabelProvider getlabelProvider() {
		return labelProvider;
	}

	public void setShouldCreateUI(boolean shouldCreateUI) {
		this.shouldCreateUI = shouldCreateUI;
	}

	public boolean shouldCreateUI() {
		return shouldCreateUI;

	}



}
