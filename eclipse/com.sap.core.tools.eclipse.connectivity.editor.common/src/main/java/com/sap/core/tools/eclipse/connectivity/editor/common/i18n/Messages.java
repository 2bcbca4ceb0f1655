/*
 * Supplies the localized user-interface texts of the connectivity editors as static string fields.
 * When the class is first loaded, its static initializer passes the bundle name and this class to
 * NLS.initializeMessages. That call reads the matching properties file and assigns each value to
 * the public static field whose name equals its key. Callers then just read the fields, so there
 * is no per-call lookup and no state beyond the fields themselves.
 */
package com.sap.core.tools.eclipse.connectivity.editor.common.i18n;

import org.eclipse.osgi.util.NLS;

/**
 * Extends NLS only to use its reflective binding of keys to fields; the class has no instance
 * members.
 */
public class Messages extends NLS {
	/**
	 * Base name of the resource bundle in dotted package form. NLS turns it into the path of a
	 * properties file and also looks for locale-specific variants of that file, so moving or
	 * renaming the file means changing this constant to match.
	 */
	private static final String BUNDLE_NAME = "com.sap.core.tools.eclipse.connectivity.editor.common.i18n.messages";//$NON-NLS-1$
	/**
	 * Every field below must stay public, static, non-final and of type String, because NLS
	 * assigns it by reflection. The field name is the key in the properties file and must match it
	 * exactly, including case. If a field is renamed without renaming its key, or the reverse,
	 * that field no longer receives its text.
	 */
	public static String AbstractDestinationService_UnableToSave;
	public static String AddDestinationAction_addDestinationMenuAction;
	public static String DeleteKeystoreRunnableWithProgress_CannotDeleteTrustStoreErrorMSG;
	public static String DeleteKeystoreRunnableWithProgress_DeleteKeystoreProgressMSG;
	public static String DeleteKeystoreRunnableWithProgress_DeleteTrustStoreErrorDialogTittle;
	public static String DeleteKeystoreRunnableWithProgress_DeleteTrustStoreJobName;
	public static String DeleteKeystoreRunnableWithProgress_VerifyingKeystoreIsUsedJOBTitle;
	public static String DeleteKeystoreRunnableWithProgress_VerifyingKeystoreIsUsedProgressMSG;
	public static String DeleteKeystoreRunnableWithProgress_VerifyingTrustStoreUsageJobName;
	public static String DestinationEditorPart_unableToObtainServiceErrorMSG;
	public static String AddDestinationOperation_addDestinationOperationName;
	public static String AddEditPropDialog_errorPropertyAlreadyExists;
	public static String AddEditPropDialog_labelPropertyName;
	public static String AddEditPropDialog_labelPropertyValue;
	public static String AddEditPropDialog_MessageEnterNameAndValue;
	public static String AddEditPropDialog_TitleAddProperty;
	public static String AddEditPropDialog_TitleEditProperty;
	public static String AddEditPropDialog_Subtitle;
	public static String AddPropOperation_addPropertyOperationName;
	public static String AddPropertyAction_addPropertyMenuAction;
	public static String KeyStoreUtils_fetchingDestinationsErrorMSG;
	public static String KeyStoreUtils_shouldOverwriteExistingKeystoreDialogQuestionMSG;
	public static String KeyStoreUtils_uploadKeystoreErrorMSG;
	public static String CommonEditorPart_NoDestinationsContent;
	public static String CommonEditorPart_sectionPropertiesDescription;
	public static String DestinationPropsEditorPart_areYouSureMessage;
	public static String DestinationPropsEditorPart_buttonAddPropertyToolTip;
	public static String DestinationPropsEditorPart_buttonEditPropertyToolTip;
	public static String DestinationPropsEditorPart_buttonRemovePropertyToolTip;
	public static String DestinationPropsEditorPart_columnHeaderPropertyName;
	public static String DestinationPropsEditorPart_columnHeaderPropertyValue;
	public static String DestinationPropsEditorPart_DeleteDestinationButtonToolTip;
	public static String DestinationPropsEditorPart_DialogDeleteResource;
	public static String DestinationPropsEditorPart_formTitle;
	public static String DestinationPropsEditorPart_SaveResource;
	public static String DestinationPropsEditorPart_DefaultPage_PropertiesTitle;
	public static String DestinationPropsEditorPart_SectionBasicPropertiesTitle;
	public static String DestinationPropsEditorPart_sectionAdditionalPropertiesTitle;
	public static String DestinationPropsEditorPart_sectionDestinationsTitle;
	public static String DestinationPropsEditorPart_unsavedEditorChanges;
	public static String EditPropertyAction_editPropertyMenuAction;
	public static String EditPropOperation_editPropertyOperationName;
	public static String FetchKeystoresRunnableWithProgress_cannotFetchKeyStoresErrorStatusMSG;
	public static String FetchKeystoresRunnableWithProgress_cannotFetchTrustStoresErrorMSG;
	public static String FetchKeystoresRunnableWithProgress_fetchExistingCertificatesJOBName;
	public static String FetchKeystoresRunnableWithProgress_fetchExistingKeystoresJOBName;
	public static String FileListViewer_addDestinationButtonToolTip;
	public static String FileListViewer_exportButtonToolTip;
	public static String FileListViewer_importButtonToolTip;
	public static String FileListViewer_sectionDestinationsDescription;
	public static String GeneralSectionViewer_SectionBasicPropertiesDescription;
	public static String ExportDestinationAction_exportDestinationMenuAction;
	public static String ExportDestinationRunnableWithProgress_ExportDestinationProgressRunnable;
	public static String ImportDestinationAction_importDestinationMenuAction;
	public static String ImportDestinationOperation_importDestinationOperationName;
	public static String ImportDestinationOperation_invalidFileFormatErrorStatusMSG;
	public static String ImportDestinationRunnableWithProgress_cannotfindValidDestinationStatusErrorMSG;
	public static String ImportDestinationRunnableWithProgress_createAndValidateDestinationJOBTitle;
	public static String ImportDestinationRunnableWithProgress_createAndValidateDestProgressMSG;
	public static String ImportDestinationRunnableWithProgress_extractZipContentJOBTitle;
	public static String ImportDestinationRunnableWithProgress_extractZipContentProgressMSG;
	public static String ImportDestinationRunnableWithProgress_importingDestinationProgressMSG;
	public static String ImportDestinationRunnableWithProgress_importKeyStoreProgressMSG;
	public static String ImportDestinationRunnableWithProgress_importingTrustoreJobName;
	public static String ImportDestinationRunnableWithProgress_loadDestinationJOBTitle;
	public static String ImportDestinationRunnableWithProgress_loadDestinationProgressMSG;
	public static String ManageKeystoresDialog_deleteKeyStoreErrorDialogMSG;
	public static String ManageKeystoresDialog_deleteKeystoreErrorDialogTitle;
	public static String ManageKeystoresDialog_DeleteKeystores;
	public static String ManageKeystoresDialog_ImportDeleteKeystores;
	public static String ManageKeystoresDialog_ManageKeystores;
	public static String ManageKeystoresDialog_ManageTrustStores;
	public static String ManageKeystoresDialog_manageTrustStoresDialogDescription;
	public static String ManageKeystoresDialog_selectButtonLabel;
	public static String ManageKeystoresDialog_uploadKeystoreDialogTittle;
	public static String ManageKeystoresDialog_UploadKeystores;
	public static String ManageKeystoresDialog_uploadTrustStorePushButton;
	public static String NewDestinationPropertyFileDialog_dialogErrorMessageAlreadyExists;
	public static String NewDestinationPropertyFileDialog_dialogMessage;
	public static String NewDestinationPropertyFileDialog_labelName;
	public static String NewDestinationPropertyFileDialog_labelDestinationType;
	public static String NewDestinationPropertyFileDialog_titleNewDestination;
	public static String NewDestinationPropertyFileDialog_subtitleNewDestination;

	/**
	 * Field order and grouping have no effect on loading, since NLS matches by name alone. A new
	 * text can be added anywhere in the list, as long as the properties file gets an entry with
	 * the same key.
	 */
	public static String PropsTableViewer_editPropDialogDescription;
	public static String PropsTableViewer_SectionAdditionalPropertiesDescription;
	public static String RemoveDestinationAction_deleteDestinationMenuAction;
	public static String RemoveDestinationOperation_deleteDestinationOperationName;
	public static String RemovePropetyAction_removePropertyMenuAction;
	public static String RemovePropOperation_removePropertyOperationName;
	/**
	 * Keys with no prefix before an underscore, like this one, are bound in exactly the same way.
	 * NLS gives no meaning to the prefix; only the exact field name matters.
	 */
	public static String OperationsLoad;
	public static String OperationsSave;
	public static String DestinationEditorPart_missingRequiredPropertiesErrorMSG;
	public static String DestinationMasterDetailsBlock_ExportDestinationErrorDialogTitle;
	public static String DestinationMasterDetailsBlock_importDestinationErrorDialogTitle;
	public static String DestinationMasterDetailsBlock_manageKeystoreTooltipButton;
	public static String DestinationServerEditorPart_invalidKeyStorePasswordErrorMSG;
	public static String DestinationServerEditorPart_invalidTrustStorePasswordErrorMSG;
	public static String DestinationUtils_destinationTypeErrorMSG;
	public static String DestinationUtils_errorOpenZipFile;
	public static String UnknownDestinationType_displayName;
	public static String UploadKeystoreRunnableWithProgress_cannotUploadKeyStoreErrorMSG;
	public static String UploadKeystoreRunnableWithProgress_trustoreExistsWarningMSG;
	public static String UploadKeystoreRunnableWithProgress_UploadingKeystoreJOBTitle;
	public static String UploadKeystoreRunnableWithProgress_UploadingKeystoreProgressMSG;
	public static String UploadKeystoreRunnableWithProgress_uploadingTrustStoreErrorMSG;
	public static String UploadKeystoreRunnableWithProgress_uploadingTrustStoreJobName;
	public static String UploadKeystoreRunnableWithProgress_uploadTrustStoreJobTitle;
	public static String UploadKeystoreRunnableWithProgress_VerifyingExistanceOfKeystoreProgressMSG;
	public static String UploadKeystoreRunnableWithProgress_verifyingTrustStoreJobName;
	public static String OperationCanceled;
	public static String LoadOperationCanceled;
	public static String EditorInitializationProblem;
	public static String ServerStateUnknown;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, so the class serves only as a holder of static texts. The static initializer still
	 * runs on the first access to any field, and that first access is what loads all the texts at
	 * once.
	 */
	private Messages() {
	}
}
