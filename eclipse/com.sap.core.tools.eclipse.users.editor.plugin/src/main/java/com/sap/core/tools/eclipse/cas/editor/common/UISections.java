/*
 * Builds and drives the users editor form: a horizontal sash with a users list on the left and, on
 * the right, a page book that switches between a help page and a details page holding property and
 * role tables in a vertical sash. setUsers replaces the held users set and refreshes every viewer
 * on the UI thread through updateDetails, which picks the page by whether a user is selected.
 * Editing actions reach the hosting editor through the IEditorsSpecificActions callback.
 * createParentComposite must run before the left and right sections are created.
 */
package com.sap.core.tools.eclipse.cas.editor.common;

import com.sap.core.tools.eclipse.cas.editor.CASEditorPlugin;
import com.sap.core.tools.eclipse.cas.editor.common.i18n.Messages;
import com.sap.core.tools.eclipse.cas.editor.common.operations.RemovePropOperation;
import com.sap.core.tools.eclipse.cas.editor.common.util.ActionUtils;
import com.sap.core.tools.eclipse.cas.editor.common.util.User;
import com.sap.core.tools.eclipse.cas.editor.common.viewers.PropsTableSection;
import com.sap.core.tools.eclipse.cas.editor.common.viewers.UsersListViewer;
import com.sap.core.tools.eclipse.cas.editor.common.viewers.UsersRolesSection;
import com.sap.core.tools.eclipse.server.cloud.ui.actions.OpenInBrowserAction;
import com.sap.core.tools.eclipse.users.editor.ui.forms.MDSashForm;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.ManagedForm;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.ScrolledPageBook;

public class UISections {

	/**
	 * Page book keys: the help page, shown when no user is selected, and the details page with the
	 * property and role tables.
	 */
	private static final Integer PAGE_HELP_INFO = 0;

	private static final Integer PAGE_USER_DETAILS = 1;

	/**
	 * Starts empty so getUsers has a set before the first load; setUsers replaces it as a whole.
	 */
	private Set<User> users = new HashSet<User>();

	private final ScrolledForm form;

	/**
	 * Form Toolkit
	 */
	private final FormToolkit toolkit;

	/**
	 * The column compositions for the left and right side of the form.
	 */
	private Composite rightColumnComp;

	private Composite rightChildColumnComp;

	private Image baseImage;

	private final RemovePropOperation removeOperation;

	private IEditorsSpecificActions editorSpecificActions;

	private Composite leftColumnComp;

	private final IEditorSite site;

	private UsersListViewer usersTableViewer;

	/**
	 * Section of the editor containing the user properties.
	 */
	private PropsTableSection propsTableSection;

	/**
	 * Section of the editor containing the user roles.
	 */
	private UsersRolesSection userRolesSection;

	private Image usersIcon;

	private ManagedForm managedForm;

	private ScrolledPageBook rightColumnPageBook;

	/**
	 * Constructor.
	 * 
	 * @param site
	 * @param managedForm
	 */
	public UISections(IEditorSite site, ManagedForm managedForm) {
		this.site = site;
		this.managedForm = managedForm;
		this.form = managedForm.getForm();
		this.toolkit = managedForm.getToolkit();
		// The remove operation is created once and reused, handed out through
		// getRemovePropOperation.
		this.removeOperation = new RemovePropOperation(this);
		initUserIcon();
	}

	private void initUserIcon() {
		try {
			ImageDescriptor id = ImageDescriptor.createFromURL(new URL(CASEditorPlugin.getDefault().getBundle()
					.getEntry("icons/"), "obj16/group_obj.gif")); //$NON-NLS-1$
			// The header icon is released in dispose; if the URL fails, usersIcon stays null and
			// the form header gets no image.
			usersIcon = id.createImage();
		} catch (MalformedURLException e) {
			CASEditorPlugin.logError("Cannot load wizard icon. ", e);
		}
	}

	/**
	 * Creates the overall editor (2 column) layout.
	 * 
	 * @param parent
	 *            the container composite that is parent to this form.
	 */
	public SashForm createParentComposite(Composite parent) {

		this.toolkit.decorateFormHeading(form.getForm());
		form.setText(Messages.UISections_usersEditorHeaderTitle);
		form.setImage(this.usersIcon);
		form.getBody().setLayout(new GridLayout());
		// MDSashForm supplies the resize listener that hookResizeListener later attaches to each
		// column.
		SashForm sashForm = new MDSashForm(form.getBody(), SWT.HORIZONTAL);
		sashForm.setData("form", this.managedForm); //$NON-NLS-1$
		// The toolkit adapts the sash to the form's colours without tracking focus or keyboard.
		this.toolkit.adapt(sashForm, false, false);
		sashForm.setMenu(form.getBody().getMenu());
		sashForm.setLayout(new GridLayout());
		GridData data = new GridData(GridData.FILL_BOTH);
		data.grabExcessVerticalSpace = true;
		sashForm.setLayoutData(data);

		return sashForm;
	}

	/**
	 * Clean up.
	 */
	public void dispose() {
		// Only the header icon is released here; SWT disposes the widgets with their parent
		// composite.
		if (this.usersIcon != null) {
			usersIcon.dispose();
			usersIcon = null;
		}
	}

	/**
	 * @return the leftColumnComp
	 */
	public Composite getLeftColumnComp() {
		return this.leftColumnComp;
	}

	/**
	 * Creates the left column contents.
	 * 
	 * @param parent
	 *            the SashForn container composite
	 */
	public Composite createLeftEditorSection(SashForm parent) {
		leftColumnComp = toolkit.createComposite(parent);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 10;
		layout.horizontalSpacing = 2;
		leftColumnComp.setLayout(layout);
		leftColumnComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL));
		// create users list section
		this.usersTableViewer = new UsersListViewer(this, toolkit, leftColumnComp);
		this.usersTableViewer.create();
		return leftColumnComp;
	}

	/**
	 * Creates the right column contents.
	 * 
	 * @param parent
	 *            the SashForn container composite
	 */
	public Composite createRightEditorSection(SashForm parent) {
		rightColumnPageBook = toolkit.createPageBook(parent, SWT.NONE);

		// The details page is created first and receives the property and role sections; the help
		// page is added afterwards, and showDetailsView decides which one is displayed.
		rightColumnComp = rightColumnPageBook.createPage(PAGE_USER_DETAILS);

		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 10;
		layout.horizontalSpacing = 2;
		rightColumnComp.setLayout(layout);
		rightColumnComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL));
		// create Right Column children with SashForm
		createDetailsSection();
		createEmptyDetailsViewPage();
		return rightColumnComp;
	}

	protected void createEmptyDetailsViewPage() {
		Composite addGroupComposite = rightColumnPageBook.createPage(PAGE_HELP_INFO);
		addGroupComposite.setLayout(new GridLayout(1, true));

		FormText formText = toolkit.createFormText(addGroupComposite, true);
		// The text is parsed as form markup with URLs not auto-detected; its hyperlinks reach the
		// listener below, and the add icon is registered under the key addNewImage for use by the
		// markup.
		formText.setText(Messages.RightSection_NoUsersContent, true, false);

		Image addImage = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_ADD);
		formText.setImage("addNewImage", addImage); //$NON-NLS-1$

		formText.addHyperlinkListener(new HyperlinkAdapter() {
			@Override
			public void linkActivated(HyperlinkEvent e) {
				// The addNew link adds a user through ActionUtils and then re-evaluates which
				// right-hand page to show; any other href is opened as a URL in a browser, and
				// malformed ones are only logged.
				if (e.getHref().equals("addNew")) { //$NON-NLS-1$
					ActionUtils.callAddUserOperation(UISections.this);
					setRightColumnVisible();
				} else {
					String urlString = e.getHref().toString();
					try {
						URL url = new URL(urlString);
						OpenInBrowserAction.openInBrowser(url, false);
					} catch (MalformedURLException ex) {
						CASEditorPlugin.logError("Error getting URL for " + urlString, ex); //$NON-NLS-1$
					}
				}
			}
		});
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.verticalIndent = 4;
		gridData.horizontalIndent = 8;
		formText.setLayoutData(gridData);
	}

	/**
	 * Creates the View/Edit section contents, under the Right Hand Column.
	 */
	public void createDetailsSection() {
		rightChildColumnComp = toolkit.createComposite(rightColumnComp);
		rightChildColumnComp.setLayout(new GridLayout());

		GridData childLayoutData = new GridData(GridData.FILL_BOTH);
		// A width hint of 200 pixels gives the details column a preferred width independent of its
		// content.
		childLayoutData.widthHint = 200;
		rightChildColumnComp.setLayoutData(childLayoutData);

		SashForm sashForm = new MDSashForm(rightChildColumnComp, SWT.VERTICAL);
		sashForm.setData("form", this.managedForm); //$NON-NLS-1$
		this.toolkit.adapt(sashForm, false, false);
		sashForm.setMenu(rightChildColumnComp.getMenu());
		sashForm.setLayout(new GridLayout());
		sashForm.setLayoutData(new GridData(GridData.FILL_BOTH));

		// create properties table section
		this.propsTableSection = new PropsTableSection(this, toolkit, sashForm);
		this.propsTableSection.create();
		Composite composite = createComposite(sashForm);
		this.userRolesSection = new UsersRolesSection(this, toolkit, composite);
		this.userRolesSection.create();
		// Properties and roles share the vertical sash equally.
		sashForm.setWeights(new int[] { 1, 1 });

		hookResizeListener(sashForm);
		// Relayouts the form's parent, marking children changed, so the new sections get sizes at
		// once.
		if (form.getParent() != null) {
			form.getParent().layout(true, true);
		}
	}

	private Composite createComposite(SashForm sashForm) {
		Composite composite = toolkit.createComposite(sashForm);
		GridLayout layout = new GridLayout();
		layout.marginTop = 5;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		return composite;
	}

	/**
	 * @return the user roles section
	 */
	public UsersRolesSection getUserRolesSection() {
		return this.userRolesSection;
	}

	/**
	 * Shows the details page if there are users, otherwise the help page, and
	 * selects the first user.
	 */
	public void setRightColumnVisible() {
		// An empty users list shows the help page and asks the list viewer to recreate its UI;
		// otherwise the details page is shown. The first table row, if there is one, is then
		// selected.
		if (this.usersTableViewer.getTable().getItemCount() != 0) {
			showDetailsView(false);
		} else {
			showDetailsView(true);
			this.usersTableViewer.setShouldCreateUI(true);
		}

		TableItem[] items = this.usersTableViewer.getTable().getItems();
		if (items.length > 0) {
			TableItem firstItem = items[0];
			Object obj = firstItem.getData();
			this.usersTableViewer.getViewer().setSelection(new StructuredSelection(obj));
		}
	}

	public void showDetailsView(boolean show) {
		// true shows the help page; false shows the details page and makes its content composite
		// visible and included in the layout again.
		if (show) {
			this.rightColumnPageBook.showPage(PAGE_HELP_INFO);
		} else {
			this.rightColumnPageBook.showPage(PAGE_USER_DETAILS);
			showHideControls(this.rightChildColumnComp, show);
		}
		form.layout(true, true);
	}

	/**
	 * Hides a control by making it invisible and excluding it from GridLayout so it leaves no gap;
	 * the control's layout data must be GridData or the cast fails.
	 */
	public void showHideControls(Control c, boolean hide) {
		GridData gd = (GridData) c.getLayoutData();
		c.setVisible(!hide);
		gd.exclude = hide;
		c.setLayoutData(gd);
	}

	/**
	 * @return the properties table section
	 */
	public PropsTableSection getPropsTableSection() {
		return this.propsTableSection;
	}

	public IEditorsSpecificActions getEditorSpecificActions() {
		return editorSpecificActions;
	}

	public void setEditorSpecificActions(IEditorsSpecificActions editorSpecificActions) {
		this.editorSpecificActions = editorSpecificActions;
	}

	public IEditorSite getSite() {
		return site;
	}

	public ScrolledForm getForm() {
		return form;
	}

	public UsersListViewer getUsersListTableViewer() {
		return usersTableViewer;
	}

	public UsersRolesSection getGeneralSectionViewer() {
		return userRolesSection;
	}

	public RemovePropOperation getRemovePropOperation() {
		return removeOperation;
	}

	public Image getBaseImage() {
		return baseImage;
	}

	/**
	 * @return the active editor of the workbench window, or null if there is no
	 *         active page
	 */
	public IEditorPart getActiveEditor() {

		if (getSite().getWorkbenchWindow().getActivePage() != null) {
			return getSite().getWorkbenchWindow().getActivePage().getActiveEditor();
		}
		return null;
	}

	public Set<User> getUsers() {
		return users;
	}

	/**
	 * The set is stored at once, but the viewers are refreshed through syncExec, so a caller on a
	 * background thread such as a job waits until the UI update completes.
	 */
	public void setUsers(Set<User> users) {
		this.users = users;
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				updateDetails();
			}
		});
	}

	public void updateDetails() {
		// The list is refreshed first so the selection reflects the new set; with a selected user
		// the details page shows it, otherwise the help page appears and both detail tables
		// receive null input.
		getUsersListTableViewer().getViewer().refresh();
		User user = getCurrentSelectedUser();
		if (user != null) {
			showDetailsView(false);
		} else {
			showDetailsView(true);
			usersTableViewer.setShouldCreateUI(true);
		}

		getUsersListTableViewer().enableDisableUserButtons();

		getUserRolesSection().getRolesTableViewer().setInput(user);
		getUserRolesSection().enableDisableRemoveRoleButton();

		getPropsTableSection().getPropsTableViewer().setInput(user);
		// Edit and remove property buttons stay disabled until a property row is selected.
		getPropsTableSection().enableEditRemovePropsButtons(false);
	}

	public User getCurrentSelectedUser() {
		TableViewer viewer = getUsersListTableViewer().getViewer();
		// Returns the first selected element when it is a User, and null for an empty or non-user
		// selection.
		StructuredSelection selection = (StructuredSelection) viewer.getSelection();
		if (selection.isEmpty() == false) {
			Object firstElement = selection.getFirstElement();
			if (firstElement instanceof User) {
				return (User) firstElement;
			}
		}
		return null;
	}

	/**
	 * Hooks the given sash form's resize listener to all its children that are
	 * not sashes.
	 * 
	 * @param sashForm
	 *            the sash form to hook the resize listener to.
	 */
	public void hookResizeListener(SashForm sashForm) {
		// The cast requires sashes created as MDSashForm, as in this class and the editor part;
		// the sash dividers themselves are skipped.
		Listener listener = ((MDSashForm) sashForm).getListener();
		Control[] children = sashForm.getChildren();
		for (Control child : children) {
			if (!(child instanceof Sash)) {
				child.addListener(SWT.Resize, listener);
			}
		}
	}

	public void setFocus() {
		if (getUsersListTableViewer() != null)
			getUsersListTableViewer().setFocus();
	}

	public void refresh() {

		// Refresh the table viewer
		UsersListViewer usersListTableViewer1 = getUsersListTableViewer();
		TableViewer viewer = usersListTableViewer1.getViewer();

		// With elements, the first one is selected and the viewer input becomes that selection;
		// with none, the input is an empty string and updateDetails switches to the help page.
		Object[] elements = usersListTableViewer1.getContentProvider().getElements(viewer.getInput());
		if (elements != null && elements.length > 0) {
			StructuredSelection selection = new StructuredSelection(elements[0]);
			viewer.setSelection(selection);
			viewer.setInput(selection);
		} else {
			viewer.setInput(""); //$NON-NLS-1$
			this.updateDetails();
		}
		viewer.refresh();

	}

}
