/*
 * Holds the plug-in's user-visible texts as public static String fields that Eclipse's NLS
 * mechanism fills from a properties bundle. The static initializer passes the bundle's base name
 * and this class to NLS.initializeMessages. That call matches each bundle key to the field of the
 * same name by reflection and assigns the text. Callers read the fields directly once the class is
 * loaded; the class is never instantiated.
 */
package com.sap.core.tools.eclipse.server.cloud.i18n;

import org.eclipse.osgi.util.NLS;

/**
 * All state is static; the superclass is used only through its static initializeMessages call.
 */
public class CloudMessages extends NLS {

	/**
	 * Base name resolved on this class's class loader: the package path plus
	 * centralservermessages, with .properties appended. Locale-specific variants, such as a file
	 * with a language suffix, are tried for the current locale. Because this is a compile-time
	 * constant, it is already set when the static block below reads it.
	 */
	private static final String BUNDLE_NAME = "com.sap.core.tools.eclipse.server.cloud.i18n.centralservermessages"; //$NON-NLS-1$

	/**
	 * Each field name is the exact, case-sensitive bundle key, spelling included, character for
	 * character. If a field is renamed without renaming its key, NLS gives that field a
	 * missing-message placeholder and logs a warning instead of failing. Fields must stay public,
	 * static and non-final so the reflective assignment can write them.
	 */
	public static String AbstractApplictionURLActionHandler_ApplicationURLDialogTitle;
	public static String AbstractApplictionURLActionHandler_NoPublishAppsDialogMessage;
	public static String AbstractApplictionURLActionHandler_PublishButtonLabel;
	/**
	 * Declaration order has no effect, since NLS matches by name alone; keeping a prefix's entries
	 * together only makes lookup easier.
	 */
	public static String AdvancedOptionsEditorSection_AdvancedOptionsSectionDescription;
	public static String AdvancedOptionsEditorSection_AdvancedOptionsSectionTitle;
	public static String AdvancedOptionsEditorSection_CompressibleMimeTypes;
	public static String AdvancedOptionsEditorSection_CompressibleMimeTypesTooltip;
	public static String AdvancedOptionsEditorSection_Compression;
	public static String AdvancedOptionsEditorSection_CompressionMinSize;
	public static String AdvancedOptionsEditorSection_CompressionMinSizeTooltip;
	public static String AdvancedOptionsEditorSection_CompressionTooltip;
	public static String AdvancedOptionsEditorSection_ComputeUnitSize;
	public static String AdvancedOptionsEditorSection_ComputeUnitSizeTooltip;
	public static String AdvancedOptionsEditorSection_ConnectionTimeout;
	public static String AdvancedOptionsEditorSection_ConnectionTimeoutTooltip;
	/**
	 * initializeMessages performs no argument substitution, so a message holding {0}-style
	 * placeholders reaches callers unformatted and has to be bound where it is shown.
	 */
	public static String AdvancedOptionsEditorSection_FixErrorsMsg;
	public static String AdvancedOptionsEditorSection_InvalidValueMsg;
	public static String AdvancedOptionsEditorSection_JavaVersion;
	public static String AdvancedOptionsEditorSection_JavaVersionTooltip;
	public static String AdvancedOptionsEditorSection_JvmArguments;
	public static String AdvancedOptionsEditorSection_JvmArgumentsTooltip;
	public static String AdvancedOptionsEditorSection_JvmSectionTitle;
	public static String AdvancedOptionsEditorSection_Max;
	public static String AdvancedOptionsEditorSection_MaxThreads;
	public static String AdvancedOptionsEditorSection_MaxThreadsTooltip;
	public static String AdvancedOptionsEditorSection_MaxTooltip;
	public static String AdvancedOptionsEditorSection_Min;
	public static String AdvancedOptionsEditorSection_MinTooltip;
	public static String AdvancedOptionsEditorSection_NumberOfProcesses;
	public static String AdvancedOptionsEditorSection_NumberOfProcessesErrorMsg;
	public static String AdvancedOptionsEditorSection_ProvideMimeTypesMsg;
	public static String AdvancedOptionsEditorSection_ProvideUriEncodingMsg;
	public static String AdvancedOptionsEditorSection_ResponseCompressionGroup;
	public static String AdvancedOptionsEditorSection_RestartLinkText;
	public static String AdvancedOptionsEditorSection_SavingConfigurationTask;
	/**
	 * The operation keys are separate from the field-label keys of the same prefix, so each text
	 * can be translated on its own.
	 */
	public static String AdvancedOptionsEditorSection_SetCompressibleMimeTypesOperation;
	public static String AdvancedOptionsEditorSection_SetCompressionMinSizeOperation;
	public static String AdvancedOptionsEditorSection_SetCompressionOperation;
	public static String AdvancedOptionsEditorSection_SetConnectionTimeoutOperation;
	public static String AdvancedOptionsEditorSection_SetJvmArgumentsOperation;
	public static String AdvancedOptionsEditorSection_SetMaxProcessesOperation;
	public static String AdvancedOptionsEditorSection_SetMaxThreadsOperation;
	public static String AdvancedOptionsEditorSection_SetMinProcessesOperation;
	public static String AdvancedOptionsEditorSection_SetSizeOperation;
	public static String AdvancedOptionsEditorSection_SetUriEncodingOperation;
	public static String AdvancedOptionsEditorSection_SizeAndProcessesSectionTitle;
	public static String AdvancedOptionsEditorSection_TomcatConnectorAttributesSection;
	public static String AdvancedOptionsEditorSection_UriEncoding;
	public static String AdvancedOptionsEditorSection_UriEncodingTooltip;
	
	/**
	 * Adding a key means adding a field here and an entry with the same name in the base bundle.
	 * Any locale variant that lacks the entry falls back to the base bundle's text for it.
	 */
	public static String AdvancedServerEditorPart_ButtonSelect;
	public static String AdvancedServerEditorPart_ErrorEmptyMessage;
	public static String AdvancedServerEditorPart_ErrorEqualSignMessage;
	public static String AdvancedServerEditorPart_ErrorSpacesMessage;
	public static String AdvancedServerEditorPart_ErrorTitle;
	public static String AdvancedServerEditorPart_LoadingConfiguration;
	public static String AdvancedServerEditorPart_TableTooltip;
	public static String AdvancedServerEditorPart_Title;
	
	public static String ApplicationURLsEditorSection_AppURLSectionTitle;
	public static String ApplicationURLsEditorSection_noDeployedAppsLabelText;
	public static String ApplicationURLsEditorSection_startingServerLabel;
	public static String ApplicationURLsEditorSection_stoppingServerLabel;
	public static String ApplicationURLsEditorSection_StartServerHelpFormText;

	public static String CASLabelProvider_LabelAtPattern; 
	public static String CASLabelProvider_NotValidHostName; 

	public static String CentralJPaasLaunchConfigurationDelegate_Error_CannotStartServer;
	public static String CentralJPaasLaunchConfigurationDelegate_errorBox;
	
	public static String CentralServerEditorExtension_JPaasApplicationInfoSectionHeader;
	
	public static String CloudArtefactsComposite_FetchRuntimesJobTaskName;
	public static String CloudArtefactsComposite_RUNTIME_LABEL;
	public static String CloudArtefactsComposite_CannotReachHostStatusErrorMSG;
	public static String CloudArtefactsComposite_ChangeLandscapeHostMsg;
	
	public static String CloudCommunicationJob_CLOUD_COMMUNICATION_FAILS;
	
	public static String CloudEditorExtension_APPLY_RUNTIME_OPERATION;
	public static String CloudEditorExtension_REPUBLISH_LINK;
	public static String CloudEditorExtension_RUNTIME_IN_USE_LABEL;
	public static String CloudEditorExtension_RUNTIME_LABEL;
	public static String CloudEditorExtension_showInCockpitHyperlinkText;
	public static String CloudEditorExtension_WAIT_FOR_STATUS;
	
	public static String CloudLaunchConfigurationDelegate_CannotStartServerErrorMSG;
	public static String CloudValidationUtil_Duplicated_AppAcc;
	public static String CloudValidationUtil_InvalidAccount;
	public static String CloudValidationUtil_InvalidApplication;
	public static String CloudValidationUtil_TrialAccountWarningMsg;
	
	public static String CloudPublishEditorExtension_SET_DELTA_DEPLOY_OPERATION;
	public static String CloudPublishEditorExtension_USE_DELTA_DEPLOY_CHECKBOX;
	public static String CloudPublishJob_deployingWarSubJobTaskName;
	public static String CloudPublishJob_PRIMARY_TARGET_RUNTIME_INVALID;
	
	public static String CloudPublishUtil_CannotStartServerErrorMSG;
	public static String CloudPublishUtil_CONFIRM_OVERWRITE_AND_RESTART_MESSAGE;
	public static String CloudPublishUtil_CONFIRM_OVERWRITE_MESSAGE;
	public static String CloudPublishUtil_CONFIRM_RESTART_MESSAGE;
	public static String CloudPublishUtil_CONFIRMATION_DIALOG_TITLE;
	public static String CloudPublishUtil_RestartFailedErrorMsg;
	public static String CloudPublishUtil_RestartJobTitle;

	public static String CloudRefreshStateJob_ApplicationStartFailed;
	public static String CloudRefreshStateJob_ApplicationStartFailedMsg;
	/**
	 * The repeated prefix is part of this key and must appear the same way in the bundle for the
	 * field to be filled.
	 */
	public static String CloudRefreshStateJob_CloudRefreshStateJob_ServerPropertiesCanNotBeRetrieved;
	public static String CloudRefreshStateJob_ListOfDeletedServers;
	public static String CloudRefreshStateJob_MissingServers;
	public static String CloudRefreshStateJob_refreshServerStateSubJobTitle;
	public static String CloudRefreshStateJob_ServerError;
	public static String CloudRefreshStateJob_ServerErrorMsg;
	
	public static String CloudServerBehavior_SuchServerDoesNotExist;
	
	public static String CloudServerCreationWizardPageExtension_LandscapeHostLabel;
	public static String CloudServerLabelProvider_MaintenanceMode; 
	public static String CloudServerLabelProvider_MaintenanceModeUntil; 
	public static String CloudServerLabelProvider_WordBeforeDate;
	
	public static String CloudServerResourceChangeListener_TouchJobName;
	
	public static String CloudServerWizardFragment_FAILED_GET_SERVER_STATE;
	public static String CloudServerWizardFragment_INITIAL_SERVER_REFRESH;
	
	public static String DeleteCloudServerDialogExtension_undeployApplicationButton;
	public static String DeleteCloudServerDialogExtension_undeployFailedMsg;
	public static String DeleteCloudServerDialogExtension_undeployCanceledMsg;
	
	public static String EnvironmentEditorSection_Title;
	public static String EnvironmentEditorSection_Description;
	public static String EnvironmentEditorSection_Add;
	public static String EnvironmentEditorSection_Select;
	/**
	 * Passed by UpdateEnvVarOperation as its operation label, so it is the name under which that
	 * edit appears as an undoable operation.
	 */
	public static String EnvironmentEditorSection_Edit;
	public static String EnvironmentEditorSection_Remove;
	public static String EnvironmentVariableDataModel_Format;
	
	public static String InnerRunnable_CANNOT_SAVE_PASSWORD_WARNING;
	public static String InnerRunnable_CREDENTIALS_DIALOG_TEXT_LABEL;
	public static String InnerRunnable_CREDENTIALS_DIALOG_TITLE;
	
	public static String JCloudControllerImpl_CALL_IN_UI_THREAD;
	public static String JCloudControllerImpl_EclipseTools;
	public static String JCloudControllerImpl_USER_CANCEL;
	
	/**
	 * This key and the one below differ only in the case of their first letter, as do the user and
	 * account pairs further down. Field names and properties keys are case-sensitive, so each pair
	 * is two independent keys needing two bundle entries.
	 */
	public static String JPaaSArtefactsComposite_applicationNameFieldLabel; 
	public static String JPaaSArtefactsComposite_ApplicationNameFieldLabel; 
	public static String JPaaSArtefactsComposite_PasswordFieldLabel; 
	public static String JPaaSArtefactsComposite_CANNOT_READ_SECURE_STORAGE_MESSAGE; 
	public static String JPaaSArtefactsComposite_EmptyFieldErrorMsg; 
	public static String JPaaSArtefactsComposite_InvalidURLErrorMsg;
	public static String JPaaSArtefactsComposite_JpaasWizardDescriptionMsg;
	public static String JPaaSArtefactsComposite_JpaaSWizardDialogTitle;
	public static String JPaaSArtefactsComposite_SAVE_PASSWORD_CHECKBOX; 
	public static String JPaaSArtefactsComposite_AccountInfoGroupText; 
	public static String JPaaSArtefactsComposite_userFieldLabel; 
	public static String JPaaSArtefactsComposite_UserFieldLabel; 
	public static String JPaaSArtefactsComposite_accountNameFieldLabel;
	public static String JPaaSArtefactsComposite_AccountNameFieldLabel; 
	
	public static String JPaaSPublishOperation_CannotDeployStatusErrorMsg;
	public static String JPaaSPublishOperation_CannotStartServerStatusErrorMsg;
	public static String JPaaSPublishOperation_PublishingFailedErrorMsg;
	public static String JPaaSPublishOperation_DeployBundlesJobMsg;
	public static String JPaaSPublishOperation_DeployProblemStatusMSG;
	public static String JPaaSPublishOperation_ExportWarFile;
	public static String JPaaSPublishOperation_ExportWarFileProblem;
	public static String JPaaSPublishOperation_PublishBundlesJobMSG;
	public static String JPaaSPublishOperation_publishJobMSG;
	public static String JPaaSPublishOperation_publishJobTitle;
	public static String JPaaSPublishOperation_publishingJobTitle;
	public static String JPaaSPublishOperation_publishMsg;
	public static String JPaaSPublishOperation_StartServerJobMsg;
	public static String JPaaSPublishOperation_StopServerJobMsg;
	
	public static String JPaaSRefreshStateJob_refreshServerStateJobTitle;
	public static String JPaaSServerPrestartup_deleteServerJobTitle;
	public static String JPaaSServerPrestartup_deleteServerMSG;
	
	public static String LJSCentralJPaaSOsgiServer_onlyEarStatusMSG;
	
	public static String LJSCentralJPaaSOsgiServerWizardFragment_CANNOT_READ_PASSWORD;
	public static String LJSCentralJPaaSOsgiServerWizardFragment_CannotCreateApplication;
	public static String LJSCentralJPaaSOsgiServerWizardFragment_CannotStartApplication;
	/**
	 * PART1 and PART2 are loaded independently; nothing here joins them, so any combination
	 * happens where they are used.
	 */
	public static String LJSCentralJPaaSOsgiServerWizardFragment_CREATE_SERVER_LOG_PART1;
	public static String LJSCentralJPaaSOsgiServerWizardFragment_CREATE_SERVER_LOG_PART2;
	public static String LJSCentralJPaaSOsgiServerWizardFragment_checkNetworkConnectionSeetingsInfoMSG;
	public static String LJSCentralJPaaSOsgiServerWizardFragment_CreateJPaaSApplicationJobMSG;
	public static String LJSCentralJPaaSOsgiServerWizardFragment_SECURE_STORAGE_ERROR;
	
	public static String LoginDialog_LOGIN_BUTTON_LABEL; 
	public static String LoginDialog_PASSWORD_TEXT_LABEL;
	public static String LoginDialog_USER_TEXT_LABEL;
	
	/**
	 * The number in this key is only part of its name and the loader enforces nothing. If the
	 * limit a text states changes, only the bundle text needs editing, while renaming the key
	 * needs both sides renamed.
	 */
	public static String ValidationUtil_EXCEEDS_30_SYMBOLS;
	public static String ValidationUtil_notEmptyURLErrorStatusMsg;

	public static String JPaaSControllerImpl_UnknownHostException;
	public static String JPaaSControllerImpl_UnknownHostException_Reason;
	public static String JPaaSControllerImpl_CannotCreateConnection;
	public static String JPaaSControllerImpl_USER_CANCEL_OPERATION;

	public static String JPaaSServerLabelProvider_NOT_AUTHENTICATED;

	public static String CentralServerToolTip_HostNameLabel;

	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, CloudMessages.class);
	}

	/**
	 * Private so the class cannot be instantiated. The static initializer above runs on first
	 * access to any field, so reading any message triggers loading of the whole bundle. If the
	 * bundle cannot be found, NLS logs the problem and each field receives a missing-message
	 * placeholder rather than staying null.
	 */
	private CloudMessages() {
	}

}
