package com.sap.core.tools.eclipse.destination.ui.dialog;

import com.sap.core.tools.eclipse.connectivity.editor.common.CommonConnectivityEditorPlugin;
import com.sap.core.tools.eclipse.connectivity.editor.common.i18n.Messages;
import com.sap.core.tools.eclipse.destination.internal.model.ModelObject;
import com.sap.core.tools.eclipse.destination.ui.validation.CompositeValidator;
import com.sap.core.tools.eclipse.destination.ui.validation.DuplicatesValidator;
import com.sap.core.tools.eclipse.destination.ui.validation.PropertyValueValidator;

import java.util.List;
import java.util.Set;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.jface.databinding.fieldassist.ControlDecorationSupport;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.PlatformUI;

/**
 * Dialog for adding or editing one name/value property. Both fields are bound to a private bean,
 * and the caller reads the result through getName() and getValue().
 */
public class PropertyDialog extends AbstractAddDialog {

  // use empty char as echo to make cleartext visible
  private static final char CLEAR_ECHO_CHAR = '\0';

  /**
   * These are the only two values ever assigned to dialogMode, so the default branches of the
   * switches below are never reached.
   */
  private static final int NEW_PROPERTY = 1;
  private static final int EDIT_PROPERTY = 2;

  private DataBean dataBean;

  private int dialogMode;
  // names already used in this view
  private Set<String> namesInUse;

  // binding listeners
  private CompositeValidator nameValidator;
  private CompositeValidator valueValidator;

  /**
   * Data bean for storing the properties (a kind of info object)
   * 
   */
  private class DataBean extends ModelObject {
    String name;
    String value;

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    public String getValue() {
      return value;
    }

    public void setValue(String value) {
      this.value = value;
    }
  }

  public PropertyDialog(Set<String> namesInUse) {
    this(null, null, namesInUse);
  }

  /**
   * The dialog is in add mode only when both name and value are null. If either one is given, it
   * opens in edit mode and pre-fills both fields. It needs an active workbench window for its
   * parent shell, so it has to be created on the UI thread.
   */
  public PropertyDialog(String name, String value, Set<String> namesInUse) {
    super(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
    this.namesInUse = namesInUse;

    dataBean = new DataBean();
    if (name == null && value == null) {
      dialogMode = NEW_PROPERTY;
    } else {
      dialogMode = EDIT_PROPERTY;
      dataBean.setName(name);
      dataBean.setValue(value);
    }

    nameValidator = new CompositeValidator();
    valueValidator = new CompositeValidator();
  }

  /**
   * Adds a new {@link IValidator validator} to be considered when validating the property name.
   * 
   * @param validator
   *          The {@link IValidator validator} instance.
   */
  public void addNameValidator(CompositeValidator validator) {
    nameValidator.addValidator(validator);
  }

  /**
   * Method to programmatically add the list of {@link IValidator validator} to validate the property name.
   * 
   * @param validators
   *          List of {@link IValidator validator} instances.
   */
  public void addNameValidators(List<IValidator> validators) {
    for (IValidator iValidator : validators) {
      nameValidator.addValidator(iValidator);
    }
  }

  /**
   * Adds a new {@link IValidator validator} to be considered when validating the property value.
   * 
   * @param validator
   *          The {@link IValidator validator} instance.
   */
  public void addValueValidator(CompositeValidator validator) {
    valueValidator.addValidator(validator);
  }

  /**
   * Method to programmatically add the list of {@link IValidator validator} to validate the property value.
   * 
   * @param validators
   *          List of {@link IValidator validator} instances.
   */
  public void addValueValidators(List<IValidator> validators) {
    for (IValidator iValidator : validators) {
      valueValidator.addValidator(iValidator);
    }
  }

  /**
   * In add mode this stays null until the binding pushes the typed text into the bean.
   */
  public String getName() {
    return dataBean.getName();
  }

  public String getValue() {
    return dataBean.getValue();
  }

  @Override
  protected void configureShell(Shell shell) {
    super.configureShell(shell);
    switch (dialogMode) {
    case NEW_PROPERTY:
      shell.setText(Messages.AddEditPropDialog_TitleAddProperty);
      break;
    case EDIT_PROPERTY:
      shell.setText(Messages.AddEditPropDialog_TitleEditProperty);
      break;
    default:
      shell.setText(Messages.AddEditPropDialog_TitleAddProperty);
      break;
    }

    setTitleImage(CommonConnectivityEditorPlugin.getDefault().getImage("wizban/props_wiz.png")); //$NON-NLS-1$
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    setTitle(Messages.AddEditPropDialog_Subtitle);
    switch (dialogMode) {
    case NEW_PROPERTY:
      setMessage(Messages.AddEditPropDialog_MessageEnterNameAndValue);
      break;
    case EDIT_PROPERTY:
      setMessage(Messages.PropsTableViewer_editPropDialogDescription);
      break;
    default:
      break;
    }

    Composite composite = createComposite(parent);
    // create label for propertyName
    new Label(composite, SWT.NONE).setText(Messages.AddEditPropDialog_labelPropertyName);
    // create text field for property name
    final Text nameText = new Text(composite, SWT.BORDER);
    GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
    nameText.setLayoutData(gridData);

    // create label for propertyValue
    new Label(composite, SWT.NONE).setText(Messages.AddEditPropDialog_labelPropertyValue);
    // create text field for property value
    final Text valueText = new Text(composite, SWT.BORDER);
    gridData = new GridData(GridData.FILL_HORIZONTAL);
    gridData.widthHint = 150;
    valueText.setLayoutData(gridData);

    // show password text as stars, if the property name contains "passwd" or "password"
    nameText.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent e) {
        showHidePasswordText(((Text) e.getSource()).getText());
      }

      private void showHidePasswordText(String propertyName) {
        if (propertyName.matches(".*(?i)((passw)(or)?(d)).*")) { //$NON-NLS-1$
          if (valueText.getEchoChar() != '*') {
            valueText.setEchoChar('*');
          }
        } else {
          if (valueText.getEchoChar() == '*') {
            valueText.setEchoChar(CLEAR_ECHO_CHAR);
          }
        }
      }
    });

    bindValues(nameText, valueText);

    // setting focus
    if (dialogMode == EDIT_PROPERTY) {
      valueText.setFocus();
      valueText.selectAll();
    }

    Dialog.applyDialogFont(composite);
    return composite;
  }

  /**
   * Binds the widgets to the view model.
   * 
   * @param nameText
   *          The name text field.
   * @param valueText
   *          The value text field.
   */
  private void bindValues(Widget nameText, Widget valueText) {
    // bind name widget
    UpdateValueStrategy nameValidationStrategy = new UpdateValueStrategy(UpdateValueStrategy.POLICY_ON_REQUEST);
    // validation for error and warnings
    nameValidator.addValidator(new DuplicatesValidator(namesInUse, dataBean.getName()));
    nameValidationStrategy.setBeforeSetValidator(nameValidator);
    // Change events are delayed until 200 ms after the last modification, which keeps validation
    // from running on each character.
    IObservableValue widgetName = WidgetProperties.text(SWT.Modify).observeDelayed(200, nameText);
    IObservableValue modelName = BeanProperties.value(DataBean.class, "name").observe(dataBean); //$NON-NLS-1$
    Binding bindName = ctx.bindValue(widgetName, modelName, nameValidationStrategy, null);
    ControlDecorationSupport.create(bindName, SWT.TOP | SWT.LEFT);

    // bind value widget
    UpdateValueStrategy strategyValue = new UpdateValueStrategy(UpdateValueStrategy.POLICY_ON_REQUEST);
    // This validator is inserted first, so it runs before any value validators added by the
    // caller.
    valueValidator.addValidator(new PropertyValueValidator());
    strategyValue.setBeforeSetValidator(valueValidator);
    IObservableValue widgetValue = WidgetProperties.text(SWT.Modify).observeDelayed(200, valueText);
    IObservableValue modelValue = BeanProperties.value(DataBean.class, "value").observe(dataBean); //$NON-NLS-1$ 
    Binding bindValue = ctx.bindValue(widgetValue, modelValue, strategyValue, null);
    ControlDecorationSupport.create(bindValue, SWT.TOP | SWT.LEFT);

    addStatusSupport();
  }
}
