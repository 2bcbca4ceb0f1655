/*
 * Shows a dialog that collects a name/value pair in either an add or an edit mode, pre-filled from
 * an Attribute when one is given. The constructor captures the starting values, and
 * createDialogArea builds two text fields whose modify listeners call validate. validate copies
 * the trimmed texts into propName and propValue only when the name is non-blank, and those fields
 * are what the getters return after the dialog closes. createContents sets the initial OK state,
 * and close disposes the title image.
 */
package com.sap.core.tools.eclipse.cas.editor.common.dialog;

import com.sap.core.tools.eclipse.cas.editor.CASEditorPlugin;
import com.sap.core.tools.eclipse.cas.editor.common.i18n.Messages;
import com.sap.core.tools.eclipse.cas.editor.common.util.Attribute;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AddEditPropDialog extends TitleAreaDialog {

	private String propName;

	private String propertyFile;

	/**
	 * In edit mode the dialog uses the edit texts, focuses the value field and leaves OK enabled
	 * at open; when false, OK stays disabled until a name is typed.
	 */
	private boolean edit;

	private Image propsImage;

	private String title;

	private String propValue;

	public String getPropName() {
		return propName;
	}

	public String getPropValue() {
		return propValue;
	}

	/**
	 * A null attribute leaves both values null, so both fields start empty. The title stored here
	 * is applied by configureShell, but createDialogArea runs later during contents creation and
	 * replaces it.
	 */
	public AddEditPropDialog(Shell parentShell, String title, Attribute attribute, boolean edit) {
		super(parentShell);
		this.title = title;
		if (attribute != null) {
			this.propName = attribute.getAttributeName();
			this.propValue = attribute.getAttributeValue();
		}
		this.edit = edit;

	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(title);
	}

	public boolean isHelpAvailable() {
		return false;
	}

	protected Control createDialogArea(Composite parent) {
		if (edit) {
			getShell().setText(Messages.AddEditPropDialog_editAttributeDialogTittle);
			setMessage(Messages.AddEditPropDialog_editAttributeDialogDescription);
		} else {
			getShell().setText(Messages.AddEditPropDialog_addAttributeDialogTittle);
			setMessage(Messages.AddEditPropDialog_attributeDialogDescription);
		}
		setTitle(Messages.AddEditPropDialog_attributeTittle);
		// Get the plugin image for the title bar
		propsImage = CASEditorPlugin.getImage("wizban/props_wiz.gif");
		setTitleImage(propsImage);
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setFont(parent.getFont());

		Label propNameLabel = new Label(composite, SWT.NONE);
		propNameLabel.setText(Messages.AddEditPropDialog_attributeNameLabel);
		// The initial text is set before the modify listeners are attached below, so filling the
		// fields does not run validate. validate needs the OK button, which JFace creates only
		// after this dialog area.
		final Text propNameText = new Text(composite, SWT.BORDER);
		if (propName != null) {
			propNameText.setText(propName);
		}

		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		propNameText.setLayoutData(data);

		Label propValueLabel = new Label(composite, SWT.NONE);
		propValueLabel.setText(Messages.AddEditPropDialog_attributeValueLabel);
		final Text propValueText = new Text(composite, SWT.BORDER);
		if (propValue != null) {
			propValueText.setText(propValue);
		}

		data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = 150;
		propValueText.setLayoutData(data);

		// The value text is selected so that typing replaces the existing value.
		if (edit) {
			propValueText.setFocus();
			propValueText.selectAll();
		}

		propNameText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validate(propNameText.getText(), propValueText.getText());

			}
		});

		propValueText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validate(propNameText.getText(), propValueText.getText());
			}
		});

		applyDialogFont(composite);
		return composite;
	}

	/**
	 * Disposes the title image obtained in createDialogArea and nulls the field so a repeated
	 * close skips the dispose.
	 */
	public boolean close() {
		if (propsImage != null) {
			propsImage.dispose();
			propsImage = null;
		}
		return super.close();
	}

	/**
	 * With a blank trimmed name, OK is disabled and the stored values keep their previous
	 * contents. Otherwise the trimmed name and value are stored and OK is enabled. Example: typing
	 * "  port " and " 8080" stores "port" and "8080".
	 */
	private void validate(String propertyName, String propertyValue) {
		boolean isValid = true;

		propertyName = propertyName.trim();
		propertyValue = propertyValue.trim();
		if (propertyName == null || propertyName.equals("")) {
			isValid = false;
			getButton(IDialogConstants.OK_ID).setEnabled(false);
		}

		if (isValid) {
			setErrorMessage(null);
			propName = propertyName;
			propValue = propertyValue;
			getButton(IDialogConstants.OK_ID).setEnabled(true);
		}
	}

	public void setPropertyFile(String propertyFile) {
		this.propertyFile = propertyFile;
	}

	public String getPropertyFile() {
		return propertyFile;
	}

	/**
	 * The super call has already built the button bar, so getButton finds OK here. In add mode OK
	 * starts disabled because the name is empty.
	 */
	protected Control createContents(Composite parent) {

		Control control = super.createContents(parent);
		if (!edit) {
			getButton(IDialogConstants.OK_ID).setEnabled(false);
		}
		return control;
	}
}
