/*
 * A dialog that asks for the name and type of a new destination and keeps both in a private bean
 * through data binding, so callers read them with getName and getType after the dialog closes.
 * createDialogArea lays out a labelled text field and a labelled read-only combo in the inherited
 * two-column composite, then calls bind. bind lists the plug-in's destination types in the combo
 * and preselects the first one. It checks the typed name with a validator built from the set of
 * existing names, and calls addStatusSupport last so that both bindings drive the OK button.
 */
package com.sap.core.tools.eclipse.destination.ui.dialog;

import com.sap.core.tools.eclipse.connectivity.editor.common.CommonConnectivityEditorPlugin;
import com.sap.core.tools.eclipse.connectivity.editor.common.i18n.Messages;
import com.sap.core.tools.eclipse.destination.internal.model.ModelObject;
import com.sap.core.tools.eclipse.destination.model.IDestinationType;
import com.sap.core.tools.eclipse.destination.ui.validation.DestinationNameValidator;

import java.util.Set;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.fieldassist.ControlDecorationSupport;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.databinding.viewers.ViewerSupport;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class DestinationDialog extends AbstractAddDialog {
	/**
	 * Holds the two bound values. BeanProperties reaches them through the "name" and "type"
	 * accessor names, so renaming an accessor breaks the strings used in bind.
	 */
	private static final class DataBean extends ModelObject {
		private String name;
		private IDestinationType type;

		public String getName() {
			return this.name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public IDestinationType getType() {
			return this.type;
		}

		public void setType(IDestinationType type) {
			this.type = type;
		}
	}

	/**
	 * Passed unchanged to the DestinationNameValidator that checks the typed name.
	 */
	private Set<String> currentNames;

	private DataBean dataBean;

	public DestinationDialog(Set<String> currentNames) {
		// Requires an active workbench window, whose shell becomes the parent.
		super(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());

		this.currentNames = currentNames;
		this.dataBean = new DataBean();
	}

	public String getName() {
		return dataBean.getName();
	}

	/**
	 * With no type selected, for example when the plug-in offers no destination types, the bean's
	 * type is null and this call throws NullPointerException.
	 */
	public String getType() {
		return dataBean.getType().getId();
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);

		newShell.setText(Messages.NewDestinationPropertyFileDialog_titleNewDestination);

		// The image path is resolved by the plug-in's own getImage.
		setTitleImage(CommonConnectivityEditorPlugin.getDefault().getImage("wizban/newdestination_wiz.png"));
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		setTitle(Messages.NewDestinationPropertyFileDialog_subtitleNewDestination);
		setMessage(Messages.NewDestinationPropertyFileDialog_dialogMessage);

		Composite composite = createComposite(parent);

		Label labelPurpose = new Label(composite, SWT.NONE);
		labelPurpose.setText(Messages.NewDestinationPropertyFileDialog_labelName);

		Text destinationNameText = new Text(composite, SWT.BORDER);
		GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
		destinationNameText.setLayoutData(layoutData);

		Label labelType = new Label(composite, SWT.NONE);
		labelType.setText(Messages.NewDestinationPropertyFileDialog_labelDestinationType);

		ComboViewer comboViewer = new ComboViewer(new Combo(composite, SWT.READ_ONLY | SWT.BORDER));
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		// Keeps the combo at least 150 pixels wide even when its labels are short.
		gridData.widthHint = 150;
		comboViewer.getCombo().setLayoutData(gridData);

		bind(destinationNameText, comboViewer);

		// Called after all controls exist, so every child gets the dialog font.
		Dialog.applyDialogFont(composite);

		return composite;
	}

	private void bind(Text destinationNameText, ComboViewer comboViewer) {
		WritableList list = new WritableList(CommonConnectivityEditorPlugin.getDefault().getDestinationTypes(), IDestinationType.class);
		// Fills the combo from the list and labels each type by its displayName bean property.
		ViewerSupport.bind(comboViewer, list, BeanProperties.value("displayName"));

		// Uses default update strategies, so each combo selection reaches the bean's type at once.
		this.ctx.bindValue(ViewersObservables.observeSingleSelection(comboViewer), BeanProperties.value("type").observe(this.dataBean));
		// The selection is set after binding so that the first type is written into the bean. An
		// empty list leaves the type null.
		if (!list.isEmpty()) {
			comboViewer.setSelection(new StructuredSelection(list.get(0)));
		}

		// create validate-on-request strategy for destination name
		UpdateValueStrategy strategyName = new UpdateValueStrategy(UpdateValueStrategy.POLICY_ON_REQUEST);
		DestinationNameValidator nameValidator = new DestinationNameValidator(currentNames);
		strategyName.setBeforeSetValidator(nameValidator);
		IObservableValue widgetName = WidgetProperties.text(SWT.Modify).observe(destinationNameText);
		IObservableValue modelName = BeanProperties.value(DataBean.class, "name").observe(this.dataBean);
		Binding bindName = this.ctx.bindValue(widgetName, modelName, strategyName, null);
		// Decorates the top-left corner of the text field with this binding's validation status.
		ControlDecorationSupport.create(bindName, SWT.LEFT | SWT.TOP);

		// Must come after both bindings exist, because addStatusSupport wires only the bindings
		// present when it runs.
		addStatusSupport();
	}
}
