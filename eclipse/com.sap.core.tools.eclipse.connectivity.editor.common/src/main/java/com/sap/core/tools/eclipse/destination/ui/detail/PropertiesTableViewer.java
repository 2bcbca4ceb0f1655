/*
 * Builds a two-column table of property entries beside Add, Edit and Remove buttons, then waits
 * for bind to supply the editing domain and the observable of the selected destination. Buttons
 * and double-click lead to addProperty, editProperty or removeProperty, which read the destination
 * from master, open a PropertyDialog with the names already in use, and hand the result to the
 * protected do methods. Those build EMF add, remove or set commands and run them on the domain's
 * command stack; removals and edits then report the old key to the destination service if one was
 * set. Button enablement is recomputed on every selection change and every change of master.
 */
package com.sap.core.tools.eclipse.destination.ui.detail;

import com.sap.core.tools.eclipse.connectivity.editor.common.i18n.Messages;
import com.sap.core.tools.eclipse.destination.IDestinationService;
import com.sap.core.tools.eclipse.destination.ui.dialog.PropertyDialog;
import com.sap.core.tools.eclipse.destinations.model.destination.Destination;
import com.sap.core.tools.eclipse.destinations.model.destination.DestinationFactory;
import com.sap.core.tools.eclipse.destinations.model.destination.DestinationPackage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.util.BasicEMap;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.RemoveCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.databinding.edit.EMFEditProperties;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Table of a destination's properties with Add, Edit and Remove buttons. The rows are the entries
 * of the selected destination's properties map that the filter lets through; every change runs as
 * a command of the editing domain, so it can be undone and marks the editor dirty.
 */
public class PropertiesTableViewer {

	/**
	 * (?i) makes the rest case-insensitive and the surrounding .* let the word sit anywhere, so
	 * "ProxyPassword" and "db.passwd" match while "pass" or "passport" do not.
	 */
	private static final String PASSWORD_PATTERN = ".*(?i)((passw)(or)?(d)).*"; //$NON-NLS-1$
	/**
	 * Only the label shows this; the model keeps the real value.
	 */
	private static final String HIDDEN_VALUE = "********"; //$NON-NLS-1$

	private final TableViewer viewer;
	private final Button addButton;
	private final Button editButton;
	private final Button removeButton;
	/**
	 * Each dialog gets the whole list, so a validator added later applies to every dialog opened
	 * after it.
	 */
	private final List<IValidator> nameValidators = new ArrayList<IValidator>();
	private IDestinationService destinationService;
	private EditingDomain editingDomain;
	/**
	 * Null until bind; getDestination then yields null, which keeps all buttons disabled.
	 */
	private IObservableValue master;

	public PropertiesTableViewer(Composite parent, IManagedForm managedForm, ViewerFilter filter) {
		FormToolkit toolkit = managedForm.getToolkit();
		Composite composite = toolkit.createComposite(parent);
		composite.setLayout(new GridLayout(2, false));
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		// SWT.SINGLE limits the selection to one row, so the first selected element is the whole
		// selection.
		Table table = toolkit.createTable(composite, SWT.FULL_SELECTION | SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		GridData tableData = new GridData(GridData.FILL_BOTH);
		tableData.heightHint = 100;
		table.setLayoutData(tableData);
		TableColumn nameColumn = new TableColumn(table, SWT.LEFT);
		nameColumn.setText(Messages.DestinationPropsEditorPart_columnHeaderPropertyName);
		nameColumn.setWidth(200);
		TableColumn valueColumn = new TableColumn(table, SWT.LEFT);
		valueColumn.setText(Messages.DestinationPropsEditorPart_columnHeaderPropertyValue);
		valueColumn.setWidth(250);

		viewer = new TableViewer(table);
		// The filter only hides rows: hidden entries stay in the map and still count in
		// getNamesInUse.
		viewer.addFilter(filter);
		viewer.setLabelProvider(new PropertyLabelProvider());

		Composite buttons = toolkit.createComposite(composite);
		buttons.setLayout(new GridLayout());
		buttons.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		addButton = createButton(toolkit, buttons, Messages.AddPropertyAction_addPropertyMenuAction,
				Messages.DestinationPropsEditorPart_buttonAddPropertyToolTip);
		editButton = createButton(toolkit, buttons, Messages.EditPropertyAction_editPropertyMenuAction,
				Messages.DestinationPropsEditorPart_buttonEditPropertyToolTip);
		removeButton = createButton(toolkit, buttons, Messages.RemovePropetyAction_removePropertyMenuAction,
				Messages.DestinationPropsEditorPart_buttonRemovePropertyToolTip);
		toolkit.paintBordersFor(composite);

		addButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				addProperty();
			}
		});
		editButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				editProperty();
			}
		});
		removeButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				removeProperty();
			}
		});
		// Double-click on empty space does nothing, since editProperty returns when nothing is
		// selected.
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				editProperty();
			}
		});
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				updateButtons();
			}
		});
		// Before bind there is no destination, so all three buttons start disabled.
		updateButtons();
	}

	private static Button createButton(FormToolkit toolkit, Composite parent, String text, String toolTip) {
		Button button = toolkit.createButton(parent, text, SWT.PUSH);
		button.setToolTipText(toolTip);
		button.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return button;
	}

	public TableViewer getViewer() {
		return viewer;
	}

	public void setDestinationService(IDestinationService destinationService) {
		this.destinationService = destinationService;
	}

	/**
	 * Adds a check of the names typed in the property dialog.
	 */
	public void addPropertyNameValidator(IValidator validator) {
		nameValidators.add(validator);
	}

	/**
	 * Shows the properties of the destination held by master, following its changes.
	 */
	public void bind(EditingDomain editingDomain, IObservableValue master) {
		this.editingDomain = editingDomain;
		this.master = master;
		// The content provider must be in place before setInput receives the observable list.
		viewer.setContentProvider(new ObservableListContentProvider());
		// observeDetail follows master: when another destination is selected, the rows switch to
		// its properties, and when master holds null the table is empty.
		viewer.setInput(EMFEditProperties.list(editingDomain, DestinationPackage.Literals.DESTINATION__PROPERTIES)
				.observeDetail(master));
		// Add depends only on a destination being present, so a change of master alone must
		// refresh the buttons.
		master.addValueChangeListener(new IValueChangeListener() {
			public void handleValueChange(ValueChangeEvent event) {
				updateButtons();
			}
		});
		updateButtons();
	}

	private Destination getDestination() {
		return master == null ? null : (Destination) master.getValue();
	}

	@SuppressWarnings("unchecked")
	private BasicEMap.Entry<String, String> getSelectedEntry() {
		// Null on an empty selection; both callers check for it.
		return (BasicEMap.Entry<String, String>) ((IStructuredSelection) viewer.getSelection()).getFirstElement();
	}

	private void updateButtons() {
		// Changes of master can arrive after the widgets are disposed, and setEnabled would then
		// throw; the three buttons share one parent, so checking one is enough.
		if (addButton.isDisposed()) {
			return;
		}
		boolean hasDestination = getDestination() != null;
		boolean hasSelection = !viewer.getSelection().isEmpty();
		addButton.setEnabled(hasDestination);
		editButton.setEnabled(hasDestination && hasSelection);
		removeButton.setEnabled(hasDestination && hasSelection);
	}

	private Set<String> getNamesInUse(Destination destination) {
		// A copy of every key, including keys the filter hides, so the dialog sees all names in
		// use, not only the visible ones.
		return new HashSet<String>(destination.getProperties().keySet());
	}

	private void addProperty() {
		Destination destination = getDestination();
		if (destination == null) {
			return;
		}
		// The constructor without a name and value opens the dialog for a new property.
		PropertyDialog dialog = new PropertyDialog(getNamesInUse(destination));
		dialog.addNameValidators(nameValidators);
		if (dialog.open() == Window.OK) {
			@SuppressWarnings("unchecked")
			BasicEMap.Entry<String, String> entry = (BasicEMap.Entry<String, String>) DestinationFactory.eINSTANCE
					.create(DestinationPackage.Literals.STRING_TO_STRING_MAP);
			// Only the name is trimmed: " Host " is stored as "Host", while the value keeps its
			// spaces.
			entry.setKey(dialog.getName().trim());
			entry.setValue(dialog.getValue());
			doAddProperty(destination, entry);
		}
	}

	private void editProperty() {
		Destination destination = getDestination();
		BasicEMap.Entry<String, String> entry = getSelectedEntry();
		if (destination == null || entry == null) {
			return;
		}
		// Read before the dialog so doEditProperty still gets the previous name after the commands
		// change the entry.
		String oldName = entry.getKey();
		String oldValue = entry.getValue();
		PropertyDialog dialog = new PropertyDialog(oldName, oldValue, getNamesInUse(destination));
		dialog.addNameValidators(nameValidators);
		if (dialog.open() == Window.OK) {
			// As in addProperty, the new name is trimmed and the value is kept as typed.
			doEditProperty(destination, entry, dialog.getName().trim(), dialog.getValue(), oldName, oldValue);
		}
	}

	private void removeProperty() {
		Destination destination = getDestination();
		BasicEMap.Entry<String, String> entry = getSelectedEntry();
		if (destination != null && entry != null) {
			doRemoveProperty(destination, entry);
		}
	}

	/**
	 * Adds the entry to the destination's properties.
	 */
	protected void doAddProperty(Destination dest, BasicEMap.Entry<String, String> entry) {
		// The label is set in execute before the command runs, so undo menus show it.
		Command command = AddCommand.create(editingDomain, dest, DestinationPackage.Literals.DESTINATION__PROPERTIES, entry);
		execute(command, Messages.AddPropOperation_addPropertyOperationName);
	}

	/**
	 * Removes the entry from the destination's properties and reports the removal to the
	 * destination service.
	 */
	protected void doRemoveProperty(Destination dest, BasicEMap.Entry<String, String> entry) {
		Command command = RemoveCommand.create(editingDomain, dest, DestinationPackage.Literals.DESTINATION__PROPERTIES, entry);
		execute(command, Messages.RemovePropOperation_removePropertyOperationName);
		// The entry keeps its key after removal, so the key is still available to report after the
		// command ran.
		reportFieldRemoval(dest, entry.getKey());
	}

	/**
	 * Sets the entry's name and value in place. The old name counts as removed for the destination
	 * service, which also learns this way that a blanked value was filled again.
	 */
	protected void doEditProperty(Destination dest, BasicEMap.Entry<String, String> entry, String newName, String newValue,
			String oldName, String oldValue) {
		// One compound command makes renaming and revaluing a single undo step.
		CompoundCommand command = new CompoundCommand(Messages.EditPropertyAction_editPropertyMenuAction);
		command.append(SetCommand.create(editingDomain, entry, DestinationPackage.Literals.STRING_TO_STRING_MAP__KEY, newName));
		command.append(SetCommand.create(editingDomain, entry, DestinationPackage.Literals.STRING_TO_STRING_MAP__VALUE, newValue));
		editingDomain.getCommandStack().execute(command);
		// The old name is reported even when the name was not changed.
		reportFieldRemoval(dest, oldName);
	}

	private void execute(Command command, String label) {
		// Only AbstractCommand exposes setLabel; other commands keep their own label.
		if (command instanceof AbstractCommand) {
			((AbstractCommand) command).setLabel(label);
		}
		editingDomain.getCommandStack().execute(command);
	}

	private void reportFieldRemoval(Destination dest, String key) {
		// Without a service, removals are applied but not reported.
		if (destinationService != null) {
			destinationService.reportFieldRemoval(dest, key);
		}
	}

	/**
	 * Name and value of an entry; values of password properties are hidden.
	 */
	private static class PropertyLabelProvider extends LabelProvider implements ITableLabelProvider {

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		@SuppressWarnings("unchecked")
		public String getColumnText(Object element, int columnIndex) {
			Map.Entry<String, String> entry = (Map.Entry<String, String>) element;
			// Column 0 is the key; any other index shows the value.
			if (columnIndex == 0) {
				return entry.getKey();
			}
			String key = entry.getKey();
			// Key "db.Password" with value "secret" shows "********"; with an empty value it shows
			// empty, so a blank password stays visible as blank; key "user" shows its value.
			if (key != null && key.matches(PASSWORD_PATTERN) && entry.getValue() != null && !entry.getValue().isEmpty()) {
				return HIDDEN_VALUE;
			}
			return entry.getValue();
		}
	}
}
