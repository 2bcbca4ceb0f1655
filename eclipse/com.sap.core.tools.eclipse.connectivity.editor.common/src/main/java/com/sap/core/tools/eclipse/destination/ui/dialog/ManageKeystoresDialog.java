/*
 * A resizable dialog that lists a server's key stores, showing only keystore or truststore files
 * depending on the mode. It offers upload (YES button), delete (NO button) and an OK button that
 * acts as close or select. createDialogArea loads the list under a progress dialog and builds a
 * one-column table, and createContents wires the upload and delete buttons once the button bar
 * exists. Upload and delete each run a runnable with progress, report failures in an error dialog,
 * then refetch the list, clear the selection and record whether it differs from the first load.
 * The caller reads the chosen element through getSelectedKeyStoreInTable and the change flag
 * through isInputChanged after the dialog closes.
 */
package com.sap.core.tools.eclipse.destination.ui.dialog;

import com.sap.core.configuration.client.api.KeyStore;
import com.sap.core.tools.eclipse.connectivity.editor.common.CommonConnectivityEditorPlugin;
import com.sap.core.tools.eclipse.connectivity.editor.common.i18n.Messages;
import com.sap.core.tools.eclipse.connectivity.editor.common.keystore.KeyStoreUtils;
import com.sap.core.tools.eclipse.connectivity.editor.common.keystore.KeystoreTypesMessages;
import com.sap.core.tools.eclipse.connectivity.editor.common.runnables.DeleteKeystoreRunnableWithProgress;
import com.sap.core.tools.eclipse.connectivity.editor.common.runnables.FetchKeystoresRunnableWithProgress;
import com.sap.core.tools.eclipse.connectivity.editor.common.runnables.UploadKeystoreRunnableWithProgress;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wst.server.core.IServer;

public class ManageKeystoresDialog extends TitleAreaDialog {

	private TableViewer viewer;
	private IServer server;
	/**
	 * The filter shows key stores for 1 and trust stores for 2, and any other value hides every
	 * row. The same value is passed to the messages and to each runnable.
	 */
	private int dialogMode;
	/**
	 * Holds a table element, StructuredSelection.EMPTY after the selection is cleared, or null
	 * before any selection, so callers must check its type.
	 */
	private Object selectedKeyStoreInTable;
	/**
	 * The list from the first load. It is never replaced, so every refetch is compared against
	 * that baseline.
	 */
	private List<KeyStore> tableInput;
	/**
	 * Once set it stays true for the dialog's lifetime.
	 */
	private boolean isInputChanged = false;
	private KeystoreTypesMessages messagesInstance;

	private class StoreTypeFilter extends ViewerFilter {

		@Override
		public boolean select(Viewer viewer, Object parentElement, Object element) {
			boolean isFiltered = false;
			switch (getDialogMode()) {
			// keystore mode
			case 1:
				if (element instanceof KeyStore) {
					if (KeyStore.isValidKeyStoreFile(((KeyStore) element).getKeyStoreFileName())) {
						isFiltered = true;
					}
				}
				break;
			// truststore mode
			case 2:
				if (element instanceof KeyStore) {
					if (KeyStore.isValidTrustStoreFile(((KeyStore) element).getKeyStoreFileName())) {
						isFiltered = true;
					}
				}
				break;
			default:
				break;
			}

			return isFiltered;
		}

	}

	/**
	 * @param server
	 *            the server whose keystores are managed
	 * @param dialogMode
	 *            the dialog window mode e.g. keystore or truststore dialog
	 */
	public ManageKeystoresDialog(IServer server, int dialogMode) {
		// Requires an active workbench window, and adds SWT.RESIZE to the inherited shell style.
		super(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		this.server = server;
		this.dialogMode = dialogMode;
		messagesInstance = KeystoreTypesMessages.getInstance(dialogMode);
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	private TableViewer getViewer() {
		return this.viewer;
	}

	@Override
	protected Control createContents(Composite parent) {
		Control control = super.createContents(parent);

		// Delete stays disabled until a row is selected.
		getButton(IDialogConstants.NO_ID).setEnabled(false);

		getButton(IDialogConstants.NO_ID).addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				if (getViewer() != null) {
					int selectedIndex = getViewer().getTable().getSelectionIndex();
					Object selectedObject = getViewer().getElementAt(selectedIndex);
					tryToDeleteSelectedKeystore(selectedObject);
					// updateAndRefreshTableViewerInput has just cleared the selection, so this
					// disables Delete again.
					getButton(IDialogConstants.NO_ID).setEnabled(!getViewer().getSelection().isEmpty());
				}
			}

			private void tryToDeleteSelectedKeystore(Object selectedObject) {
				try {
					// Runs forked and cancellable. Errors from the runnable arrive wrapped in
					// InvocationTargetException, and a cancellation arrives as
					// InterruptedException.
					new ProgressMonitorDialog(getParentShell()).run(true, true, new DeleteKeystoreRunnableWithProgress(
							server, (KeyStore) selectedObject, getDialogMode()));
				} catch (InvocationTargetException | InterruptedException exception) {
					MessageDialog.openError(getParentShell(),
							Messages.ManageKeystoresDialog_deleteKeystoreErrorDialogTitle, exception.getMessage());
				}

				// The list is refetched even after a failed delete.
				updateAndRefreshTableViewerInput();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
				// Pressing Enter on the button behaves like a click.
				widgetSelected(event);
			}
		});

		getButton(IDialogConstants.YES_ID).addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				if (getViewer() != null) {
					FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
					// The allowed extensions depend on the dialog mode.
					dialog.setFilterExtensions(messagesInstance.getPossibleFileExtensions());
					// Returns the chosen path, or null when the user cancels, in which case
					// nothing is uploaded.
					String newKeyStore = dialog.open();
					if (newKeyStore != null) {
						addKeyStore(newKeyStore);
					}
				}
			}

			private void addKeyStore(String fileName) {
				KeyStore keystore = new KeyStore(fileName);
				try {
					new ProgressMonitorDialog(getParentShell()).run(true, true, new UploadKeystoreRunnableWithProgress(
							server, keystore, getDialogMode()));
				} catch (InvocationTargetException | InterruptedException exception) {
					// Upload failures are logged and, like delete failures, open an error
					// dialog.
					CommonConnectivityEditorPlugin.logError(exception.getMessage(), exception);
					MessageDialog.openError(getParentShell(), messagesInstance.getShellTitle(),
							exception.getMessage());
				}

				// The list is refetched even after a failed upload.
				updateAndRefreshTableViewerInput();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
				widgetSelected(event);
			}
		});

		return control;
	}

	protected Composite createComposite(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, true);
		layout.numColumns = 1;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		composite.setFont(parent.getFont());

		return composite;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(messagesInstance.getShellTitle());
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		setTitle(messagesInstance.getShellTitle());
		setMessage(messagesInstance.getDialogDescription());

		Composite composite = createComposite(parent);

		Table table = new Table(composite, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
		table.setLinesVisible(true);

		viewer = new TableViewer(table);

		TableColumnLayout columnLayout = new TableColumnLayout();
		// TableColumnLayout has to sit on the table's direct parent, which is this composite.
		table.getParent().setLayout(columnLayout);

		TableViewerColumn nameColumn = new TableViewerColumn(viewer, SWT.LEFT);

		// The only column takes weight 100, so it fills the table's full width.
		columnLayout.setColumnData(nameColumn.getColumn(), new ColumnWeightData(100));

		viewer.setContentProvider(new ArrayContentProvider());

		viewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return KeyStoreUtils.getKeyStoreName(element);
			}
		});

		// Kept as the baseline for setInputChanged.
		tableInput = loadExistingKeystores();
		viewer.setInput(tableInput);

		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				int selectedIndex = viewer.getTable().getSelectionIndex();
				// getSelectionIndex returns -1 when no row is selected.
				if (selectedIndex != -1) {
					setSelectedKeyStoreInTable(viewer.getElementAt(selectedIndex));
					getButton(IDialogConstants.NO_ID).setEnabled(getSelectedKeyStoreInTable() != null);
					// Only the label changes; both labels belong to OK_ID, so pressing the button
					// closes the dialog with the current selection either way.
					getButton(IDialogConstants.OK_ID).setText(Messages.ManageKeystoresDialog_selectButtonLabel);
				} else {
					// Stores EMPTY rather than null, so after deselection the getter returns an
					// empty selection object.
					setSelectedKeyStoreInTable(StructuredSelection.EMPTY);
					getButton(IDialogConstants.NO_ID).setEnabled(false);
					getButton(IDialogConstants.OK_ID).setText(IDialogConstants.CLOSE_LABEL);
				}
			}
		});

		viewer.addDoubleClickListener(new IDoubleClickListener() {

			@Override
			public void doubleClick(DoubleClickEvent event) {
				// Records the clicked element and presses OK, which closes the dialog with that
				// element selected.
				setSelectedKeyStoreInTable(((StructuredSelection) event.getSelection()).getFirstElement());
				buttonPressed(IDialogConstants.OK_ID);
			}
		});

		viewer.addFilter(new StoreTypeFilter());

		return composite;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Creates the buttons in the order upload, delete, close, and the third one is the default
		// button.
		createButton(parent, IDialogConstants.YES_ID, messagesInstance.getUploadButtonLabel(), false);
		createButton(parent, IDialogConstants.NO_ID, Messages.ManageKeystoresDialog_DeleteKeystores, false);
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);
	}

	/**
	 * @return the element selected in the table
	 */
	public Object getSelectedKeyStoreInTable() {
		return selectedKeyStoreInTable;
	}

	private void setSelectedKeyStoreInTable(Object selectedKeyStore) {
		this.selectedKeyStoreInTable = selectedKeyStore;
	}

	private void updateAndRefreshTableViewerInput() {
		FetchKeystoresRunnableWithProgress fetchKeystoresRunnable = new FetchKeystoresRunnableWithProgress(this.server,
				dialogMode);
		// Fetches directly on the UI thread, without a progress dialog.
		List<KeyStore> updatedInput = fetchKeystoresRunnable.loadExistingKeystores();
		setInputChanged(updatedInput);
		getViewer().setInput(updatedInput);
		getViewer().setSelection(StructuredSelection.EMPTY);
		getViewer().refresh();
	}

	/**
	 * @return True if the table input list has been changed, otherwise false
	 */
	public boolean isInputChanged() {
		return isInputChanged;
	}

	private void setInputChanged(List<KeyStore> updatedInput) {
		// Compared with List.equals, so order and KeyStore.equals decide. The same stores in a
		// different order count as a change.
		if (!tableInput.equals(updatedInput)) {
			isInputChanged = true;
		}
	}

	@SuppressWarnings("unchecked")
	private List<KeyStore> loadExistingKeystores() {
		FetchKeystoresRunnableWithProgress fetchKeystoresProgressRunnable = new FetchKeystoresRunnableWithProgress(
				this.server, dialogMode);

		try {
			// Forked and cancellable. The result is read from the runnable afterwards.
			new ProgressMonitorDialog(getParentShell()).run(true, true, fetchKeystoresProgressRunnable);
		} catch (InvocationTargetException | InterruptedException e) {
			// Failures are only logged, and the method still returns whatever getUploadedKeystores
			// reports.
			CommonConnectivityEditorPlugin.logError(e.getMessage(), e);
		}

		return fetchKeystoresProgressRunnable.getUploadedKeystores();
	}

	private int getDialogMode() {
		return dialogMode;
	}
}
