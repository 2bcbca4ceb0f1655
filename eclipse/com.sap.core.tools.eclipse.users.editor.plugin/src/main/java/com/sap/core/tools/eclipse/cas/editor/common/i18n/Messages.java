/*
 * Binds the user-visible texts of the users editor. NLS.initializeMessages runs once, in the
 * static block, when the class is first used. It reads the properties bundle named by BUNDLE_NAME
 * and assigns each public static String field the value whose key equals the field name. Callers
 * read the fields directly; for example, AddPropOperation passes
 * AddPropOperation_addAttributeOperationName to its AbstractOperation constructor as the label. A
 * field whose key is missing from the bundle gets a marker text from NLS instead of a translation.
 */
package com.sap.core.tools.eclipse.cas.editor.common.i18n;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	
    /**
     * The base name is resolved through the class loader, so the texts live in a
     * messages.properties file in this package, with locale variants such as
     * messages_de.properties chosen by the current locale.
     */
    private static final String BUNDLE_NAME = "com.sap.core.tools.eclipse.cas.editor.common.i18n.messages"; //$NON-NLS-1$

	/**
	 * Lookup is by exact field name. A field renamed without renaming its key in the bundle, or
	 * the reverse, loses its text, so every field name here must keep the spelling the bundle
	 * uses.
	 */
	public static String ActionUtils_deleteUserConfirmationQuestionMsg;
	public static String ActionUtils_DeleteUserDialogTittle;
	public static String ActionUtils_QuestionText;
	public static String ActionUtils_QuestionTitle;
	public static String ActionUtils_SaveResourceText;
	public static String ActionUtils_SaveResourceTitle;

	/**
	 * The part before the underscore names the class that shows the text, which keeps similar keys
	 * of different dialogs apart; AddEditPropDialog and NewUserDialog both have title entries, for
	 * example.
	 */
	public static String AddEditPropDialog_addAttributeDialogTittle;
	public static String AddEditPropDialog_attributeDialogDescription;
	public static String AddEditPropDialog_attributeNameLabel;
	public static String AddEditPropDialog_attributeTittle;
	public static String AddEditPropDialog_attributeValueLabel;
	public static String AddEditPropDialog_editAttributeDialogDescription;
	public static String AddEditPropDialog_editAttributeDialogTittle;

	public static String AddPropertyAction_addAttributeActionItem;

	public static String AddPropOperation_addAttributeOperationName;
	/**
	 * AddPropOperation returns this text in an ERROR status from both execute and undo when it has
	 * no user to work on.
	 */
	public static String AddPropOperation_noUserSelectedStatusErrorMsg;
	
	public static String AddRoleAction_addRoleActionItem;

	public static String AddRoleOperation_addRoleOperationName;

	public static String AddUserAction_addUserActionitem;
	
	/**
	 * Used as the AbstractOperation label, which is what the operation history displays for the
	 * step.
	 */
	public static String AddUserOperation_addUserOperationName;	

	
	public static String ChangePasswordAction_changePasswordActionItem;
	
	public static String ChangePasswordDialog_changePasswordDialogDescription;
	public static String ChangePasswordDialog_changePasswordDialogTittle;
	public static String ChangePasswordDialog_configrmPasswordLabel;
	public static String ChangePasswordDialog_notConfirmedErrorMsg;
	public static String ChangePasswordDialog_notEmptyPasswordErrorMsg;
	public static String ChangePasswordDialog_passwordLabel;
	public static String ChangePasswordDialog_passwordTittle;

	public static String ChangeUserPasswordOperation_changePasswordOperationName;

	
	public static String EditPropertyAction_editAttributeMenuActionItem;

	public static String ExportUsersAction_exportUsersActionItem;

	/**
	 * Shared by the import action and by ImportOperation, which takes it as its operation label.
	 */
	public static String ImportUsersAction_importUsersActionItem;
	
	public static String LoadUsersJob_loadingUsersJobName;
	
	public static String LoadUsersJob_userConfigNotExists;

	public static String NewRoleDialog_duplicateRoleErrorMsg;
	public static String NewRoleDialog_notEmptyRoleErrorMsg;
	public static String NewRoleDialog_roleDialogDescription;
	public static String NewRoleDialog_roleDialogTittle;
	public static String NewRoleDialog_roleLabel;
	public static String NewRoleDialog_roleTittle;

	public static String NewUserDialog_confirmPasswordLabel;
	public static String NewUserDialog_duplicateUserIdErrorMsg;
	public static String NewUserDialog_emailLabel;
	public static String NewUserDialog_firstNameLabel;
	public static String NewUserDialog_invalidUserIdErrorMsg;
	public static String NewUserDialog_lastNameLabel;
	public static String NewUserDialog_notConfirmedPasswrodErrorMsg;
	public static String NewUserDialog_notEmptyPasswordErrorMsg;
	public static String NewUserDialog_notEmptyUserIdErrorMsg;
	public static String NewUserDialog_passwordLabel;
	public static String NewUserDialog_userDialogDescription;
	public static String NewUserDialog_userDialogTittle;
	public static String NewUserDialog_userIdLabel;
	public static String NewUserDialog_userTittle;
	
	public static String PropsTableSection_addAttributeButtonToolTip;
	public static String PropsTableSection_attributesSectionDescription;
	public static String PropsTableSection_attributesSectionTittle;
	public static String PropsTableSection_editAttributeButtonToolTip;
	public static String PropsTableSection_removeAttributeButtonToolTip;
	public static String PropsTableSection_tableColumnNameHeader;
	public static String PropsTableSection_tableColumnValueHeader;

	public static String RemovePropertyAction_removeAttributeActionItem;
	
	public static String RemovePropOperation_removeAttributeOperationName;
	
	public static String RemoveRoleAction_removeRoleActionItem;
	
	public static String RemoveRoleOperation_removeRoleOperationName;

	public static String RemoveUserAction_deleteUserActionItem;

	public static String RemoveUserOperation_removeUserOperationName;

	public static String RightSection_NoUsersContent;
	public static String SaveUsersJob_savingUsersJobName;
	public static String SaveUsersJob_unsuccessfulUserFileSavingErrorMsg;

	public static String UISections_usersEditorHeaderTitle;
    public static String UsersListViewer_addUserButtonToolTip;
    public static String UsersListViewer_allUsersSectionDescription;
    public static String UsersListViewer_allUsersSectionTittle;
    public static String UsersListViewer_changePasswordButtonToolTip;
    public static String UsersListViewer_ExportButtonToolTip;  

	public static String UsersListViewer_ImportButtonToolTip;

	public static String UsersListViewer_InvisibleButtonToolTip;

	public static String UsersListViewer_removeUserButtonToolTip;

	public static String UsersRolesSection_addRoleButtonToolTip;
    public static String UsersRolesSection_removeRoleButtonToolTip;
    public static String UsersRolesSection_rolesSectionDescription;
    public static String UsersRolesSection_rolesSectionTittle;
    
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is never instantiated; every text is reached through the static fields.
	 */
	private Messages() {
	}
}
