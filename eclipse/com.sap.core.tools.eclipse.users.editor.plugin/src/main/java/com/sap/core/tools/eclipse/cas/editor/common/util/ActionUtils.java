/*
 * Static helpers behind the editor's user, role, property, import and export actions. Each action
 * opens an SWT or JFace dialog, and only when the first button or OK returns 0 does it build an
 * operation object. That operation is then handed to
 * editorPart.getEditorSpecificActions().executeOperation, so every change goes through the same
 * execution path. Export first offers to save a dirty editor, then schedules a SaveUsersJob for
 * the chosen file. Import asks for confirmation only when users already exist, and reports through
 * its boolean whether the import operation was run.
 */
package com.sap.core.tools.eclipse.cas.editor.common.util;

import com.sap.core.tools.eclipse.cas.editor.common.UISections;
import com.sap.core.tools.eclipse.cas.editor.common.dialog.AddEditPropDialog;
import com.sap.core.tools.eclipse.cas.editor.common.dialog.ChangePasswordDialog;
import com.sap.core.tools.eclipse.cas.editor.common.dialog.NewRoleDialog;
import com.sap.core.tools.eclipse.cas.editor.common.dialog.NewUserDialog;
import com.sap.core.tools.eclipse.cas.editor.common.i18n.Messages;
import com.sap.core.tools.eclipse.cas.editor.common.operations.AddPropOperation;
import com.sap.core.tools.eclipse.cas.editor.common.operations.AddRoleOperation;
import com.sap.core.tools.eclipse.cas.editor.common.operations.AddUserOperation;
import com.sap.core.tools.eclipse.cas.editor.common.operations.ChangeUserPasswordOperation;
import com.sap.core.tools.eclipse.cas.editor.common.operations.EditPropOperation;
import com.sap.core.tools.eclipse.cas.editor.common.operations.ImportOperation;
import com.sap.core.tools.eclipse.cas.editor.common.operations.RemovePropOperation;
import com.sap.core.tools.eclipse.cas.editor.common.operations.RemoveRoleOperation;
import com.sap.core.tools.eclipse.cas.editor.common.operations.RemoveUserOperation;
import com.sap.core.tools.eclipse.cas.editor.common.viewers.UsersListViewer;
import com.sap.core.tools.eclipse.cas.editor.jobs.SaveUsersJob;

import java.io.File;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;

public class ActionUtils {

	/**
	 * File name proposed in the save dialog when exporting.
	 */
	private static final String LOCALUSERS_JSON = "localusers.json";
	
	/**
	 * Common Add User operation.
	 * 
	 * @param editorPart
	 */
	public static void callAddUserOperation(UISections editorPart) {

		NewUserDialog dialog = new NewUserDialog(editorPart.getForm()
				.getShell(), editorPart);
		dialog.open();
		// Return code 0 is OK; on cancel no operation is created, so the model stays untouched.
		if (dialog.getReturnCode() == 0) {
			AddUserOperation addUserOperation = new AddUserOperation(editorPart,
					dialog.getNewUserID(), dialog.getNewUserPassword(),
					dialog.getEmail(), dialog.getFirstName(), dialog
							.getLastName());
			editorPart.getEditorSpecificActions().executeOperation(
					addUserOperation);
		}
	}

	/**
	 * Common Delete User operation.
	 * 
	 * @param editorPart
	 */
	public static void callDeleteUserOperation(UISections editorPart) {		
		
		UsersListViewer usersListViewer = editorPart.getUsersListTableViewer();
		TableViewer usersListTableViewer = usersListViewer.getViewer();
		
		// Assumes the selection holds at least one User; if several users are selected, only the
		// first one's UID appears in the question.
		IStructuredSelection sel = (IStructuredSelection) usersListTableViewer.getSelection();	
		User user = (User) sel.getFirstElement();
		
		String[] dialogButtonLabels = { IDialogConstants.YES_LABEL,
				IDialogConstants.NO_LABEL };

		// Button index 0 is Yes and is also the default, so pressing Enter confirms the delete.
		MessageDialog dialog = new MessageDialog(Display.getCurrent()
				.getActiveShell(),
				Messages.ActionUtils_DeleteUserDialogTittle, null, NLS.bind(
						Messages.ActionUtils_deleteUserConfirmationQuestionMsg,
						user.getUID()),
				MessageDialog.QUESTION, dialogButtonLabels, 0);

		dialog.open();

		if (dialog.getReturnCode() == 0) { 
			// No user is passed here; the operation receives only the editor part.
			RemoveUserOperation removeDestOperation = new RemoveUserOperation(
					editorPart);		
			editorPart.getEditorSpecificActions().executeOperation(
							removeDestOperation);
		}
	}
	/**
	 * Common call Change Password operation.
	 * 
	 * @param editorPart
	 */
	public static void callChangePasswordOperation(
			UISections editorPart, Image changePasswordWizban) {
		// The wizard banner image must be set before open so it shows in the title area.
		ChangePasswordDialog dialog = new ChangePasswordDialog(editorPart.getForm()
				.getShell());
		dialog.setTitleImage(changePasswordWizban);
		dialog.open();
		if (dialog.getReturnCode() == 0) {
			ChangeUserPasswordOperation changePasswordOperation = new ChangeUserPasswordOperation(
					editorPart, dialog.getNewUserPassword());
			editorPart.getEditorSpecificActions().executeOperation(
					changePasswordOperation);
		}
	}
	
	/**
	 * Common add property operation.
	 * 
	 * @param editorPart
	 */
	public static void callAddPropertyOperation(UISections editorPart) {

		// Add mode uses "", no initial Attribute and false, whereas edit mode passes the selected
		// Attribute and true.
		AddEditPropDialog dialog = new AddEditPropDialog(editorPart.getSite()
				.getShell(), "", null, false);
		if (dialog.open() == 0) {
			// A fresh Attribute is built from the entered name and value and handed to the add
			// operation.
			Attribute attribute = new Attribute();
			attribute.setAttributeName(dialog.getPropName());
			attribute.setAttributeValue(dialog.getPropValue());
			AddPropOperation addOperation = new AddPropOperation(editorPart,
					attribute);
			editorPart.getEditorSpecificActions().executeOperation(addOperation);
		}
	}	
	
	/**
	 * Common delete property operation.
	 * 
	 * @param editorPart
	 */
	public static void callRemovePropertyOperation(UISections editorPart) {
		

		// The operation comes ready-made from the editor part and runs without a confirmation
		// dialog.
		RemovePropOperation removeOperation = editorPart
				.getRemovePropOperation();

		editorPart.getEditorSpecificActions().executeOperation(removeOperation);
	}

	/**
	 * Common edit property operation.
	 * 
	 * @param editorPart
	 */
	public static void callEditPropertyOperation(UISections editorPart) {

		// Requires at least one selected row in the properties table; with none, index 0 throws
		// ArrayIndexOutOfBoundsException, and with several only the first is edited.
		TableItem item = editorPart.getPropsTableSection().getTable()
				.getSelection()[0];
		Attribute initialAttribute = (Attribute) item.getData();

		AddEditPropDialog dialog = new AddEditPropDialog(editorPart.getSite()
				.getShell(), "", initialAttribute, true);
		if (dialog.open() == 0) {

			// The edited values go into a new Attribute; the one stored on the table item is only
			// used to pre-fill the dialog.
			Attribute attribute = new Attribute();
			attribute.setAttributeName(dialog.getPropName());
			attribute.setAttributeValue(dialog.getPropValue());

			EditPropOperation editOperation = new EditPropOperation(
					editorPart, attribute);
			editorPart.getEditorSpecificActions().executeOperation(editOperation);
		}

	}

	/**
	 * Same flow as the change-password action: set the banner, open, and act only on return code
	 * 0.
	 */
	public static void callAddRoleOperation(UISections editorPart, Image roleWizban) {		
		NewRoleDialog dialog = new NewRoleDialog(editorPart.getForm()
				.getShell());
		dialog.setTitleImage(roleWizban);
		dialog.open();
		if (dialog.getReturnCode() == 0) {
			AddRoleOperation addRoleOperation = new AddRoleOperation(editorPart,
					dialog.getRoleName());
			editorPart.getEditorSpecificActions().executeOperation(
					addRoleOperation);
		}		
	}


	public static void callRemoveRoleOperation(UISections editorPart) {
		// Unlike user deletion, role removal runs immediately with no confirmation.
		RemoveRoleOperation removeRoleOperation = new RemoveRoleOperation(
				editorPart);
		editorPart.getEditorSpecificActions().executeOperation(
				removeRoleOperation);
	}
	

	/**
	 * Get appropriate selection index when user removes user/property etc from
	 * list of user/property etc.
	 * 
	 * @param thisIndex
	 * @param length
	 * @return
	 */
	public static int getNewSelectionIndex(int thisIndex, int length) {
		// Moves the selection to the next row, or to the previous one when the removed row was
		// last. Examples: length 5, index 4 gives 3; index 2 gives 3; length 1, index 0 gives -1.
		if (thisIndex == length - 1) {
			return thisIndex - 1;
		} else {
			return thisIndex + 1;
		}
	}

	/**
	 * Find index of element from array
	 * 
	 * @param array
	 * @param object
	 * @return
	 */
	public static int getArrayIndex(Object[] array, Object object) {
		// Matches by UID equality, not identity, and returns the first match or -1. Every element
		// and object must be a User, or the cast throws ClassCastException.
		for (int i = 0; i < array.length; i++)
			if (((User) array[i]).getUID().equals(((User) object).getUID())) {
				return i;
			}
		return -1;
	}	
	
	
	/**
	 * Lets the user pick a JSON file.
	 * 
	 * @param shell
	 * @param fileName
	 * @param style
	 * @return
	 */
	private static File selectFile(Shell shell, String fileName, int style) {
		// The style, SWT.SAVE or SWT.OPEN, decides whether this is a save or an open dialog.
		FileDialog dialog = new FileDialog(shell, style);
		dialog.setFilterExtensions(new String[] { "*.json" });
		if (fileName != null) {
			dialog.setFileName(fileName);
		}

		// open the dialog and retrieve the selected file
		if (dialog.open() == null) {
			return null;
		}

		// The name is trimmed, so a blank name is treated like a cancel.
		String selectedFileName = dialog.getFileName().trim();
		if ("".equals(selectedFileName)) {
			return null;
		}

		// The chosen directory comes from the filter path and is joined with the file name.
		return new File(dialog.getFilterPath(), selectedFileName);
	}
	
	public static void exportUsersOperation(UISections editorPart){
		// The save question defaults to No (index 1). Export continues whether or not the editor
		// was saved.
		if (editorPart.getActiveEditor() != null && editorPart.getActiveEditor().isDirty()) {
			MessageDialog messageDialog =new MessageDialog(
					editorPart.getSite().getShell(),
					Messages.ActionUtils_SaveResourceTitle, null,
					Messages.ActionUtils_SaveResourceText,
					MessageDialog.QUESTION,
					new String[]{IDialogConstants.YES_LABEL,
							IDialogConstants.NO_LABEL}, 1);
			
			if (messageDialog.open() == 0) {
				editorPart.getActiveEditor().doSave(new NullProgressMonitor());
			}
		}
		File exportFile = ActionUtils.selectFile(editorPart.getSite().getShell(), LOCALUSERS_JSON, SWT.SAVE);
		if (exportFile == null) {
			return;
		}
		  SaveUsersJob saveUsersJob = new SaveUsersJob(editorPart, exportFile);
		  // Marks the job as user-initiated, so the Eclipse job framework shows its progress to
		  // the user.
		  saveUsersJob.setUser(true);
		  saveUsersJob.schedule();		
	}
	
	public static boolean importUsersOperation(UISections editorPart) {
		// No file name is proposed when opening for import.
		File importFile = ActionUtils.selectFile(editorPart.getSite().getShell(), null, SWT.OPEN);
		if (importFile == null) {
			return false;
		}
		
		// The confirmation dialog is built up front but opened only if users already exist,
		// because of the short-circuit on size; its default is No.
		MessageDialog messageDialog =new MessageDialog(
				Display.getDefault().getActiveShell(),
				Messages.ActionUtils_QuestionTitle, null,
				Messages.ActionUtils_QuestionText,
				MessageDialog.QUESTION,
				new String[]{IDialogConstants.YES_LABEL,
						IDialogConstants.NO_LABEL}, 1);
		
		// if any user exists
		if (editorPart.getUsers().size() != 0 && 
				messageDialog.open() != 0) {
			// Reached when users exist and the answer is anything other than Yes, including
			// closing the dialog.
			return false;
		}
		
		ImportOperation importOperation = new ImportOperation(editorPart, importFile);
		editorPart.getEditorSpecificActions().executeOperation(
				importOperation);
		
		// True means the import operation was handed off for execution.
		return true;
	}
}
