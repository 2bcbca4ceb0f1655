package com.sap.core.tools.eclipse.server.cloud.editor.advanced;

import com.sap.core.tools.eclipse.server.cloud.i18n.CloudMessages;

import org.eclipse.debug.internal.ui.MultipleInputDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class EnvVarInputDialog extends MultipleInputDialog {
	private final static String EQUAL_SIGN = "="; //$NON-NLS-1$

	// Spaces in the ENV variables are not allowed.
	private final static String SPACE = " "; //$NON-NLS-1$

	public EnvVarInputDialog(Shell parentShell, String dialogTitle) {
		super(parentShell, dialogTitle);
	}

	protected void createTextField(String label, String initialValue,
			final boolean allowEmpty) {
		super.createTextField(label, initialValue, allowEmpty);
		// The superclass appends each new control to controlList, so the text field just created
		// is the last entry; taking the last one relies on that order.
		final Text text = controlList.get(controlList.size() - 1);

		// Spaces are rejected only in fields that may not be empty, while an equal sign is
		// rejected in every field.
		if (!allowEmpty) {
	
			validators.add(new Validator(){
				public boolean validate() {
					return !text.getText().contains(SPACE);
				}
			});
		}
		
		validators.add(new Validator(){
			public boolean validate() {
				return !text.getText().contains(EQUAL_SIGN);
			}
		});

		// Decoration shown when the input text
		// contains a character that is not allowed
		final ControlDecoration decor = new ControlDecoration(text, SWT.CENTER);
		// The space check comes first, so text containing both a space and an equal sign shows
		// only the spaces message.
		text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent arg0) {
				if (!allowEmpty && text.getText().contains(SPACE)) {
					decor.setDescriptionText(CloudMessages.AdvancedServerEditorPart_ErrorSpacesMessage);
					Image image = FieldDecorationRegistry.getDefault()
							.getFieldDecoration(
									FieldDecorationRegistry.DEC_ERROR)
							.getImage();
					decor.setImage(image);
					decor.show();
					getButton(IDialogConstants.OK_ID).setEnabled(false);
				} else if (text.getText().contains(EQUAL_SIGN)) {
					decor.setDescriptionText(CloudMessages.AdvancedServerEditorPart_ErrorEqualSignMessage);
					Image image = FieldDecorationRegistry.getDefault()
							.getFieldDecoration(
									FieldDecorationRegistry.DEC_ERROR)
							.getImage();
					decor.setImage(image);
					decor.show();
					getButton(IDialogConstants.OK_ID).setEnabled(false);
				} else {
					decor.hide();
					validateFields();
				}
			}
		});
	}
}
