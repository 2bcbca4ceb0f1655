/*
 * Holds the plugin's user-visible texts as public static String fields, which Eclipse's NLS fills
 * in once, when the class is first loaded. Each field is set from the entry in the messages
 * properties bundle whose key equals the field's name, so renaming a field means renaming its key
 * too. Callers read the fields directly. Patterns with placeholders are filled through NLS.bind,
 * as the Server Logs handler does with a server name.
 */
package com.sap.core.tools.eclipse.logging.i18n;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	/**
	 * Base name of the bundle. It resolves to messages.properties in the i18n package, and NLS
	 * picks a locale-specific variant of the same base name when one is present.
	 */
	private static final String BUNDLE_NAME = "com.sap.core.tools.eclipse.logging.i18n.messages";

	/**
	 * Fields are grouped by a prefix before the underscore that names where the text is used. The
	 * prefix is only a naming convention and means nothing to NLS.
	 */
	public static String ActionProvider_OPEN_ACTION;

	public static String ApplyCloudLoggerOperation_CouldNotConnectErrorMsg;
	public static String ApplyLoggersJob_UploadSuccessfulMsg;
	public static String CloudLogConnector_UserIsNotAuthorizedToModifyLoggers;

	public static String Editor_header;
	public static String Editor_header_error_message_server_is_not_started;
	public static String Editor_Refresh_ConfirmationText;
	public static String Editor_Refresh_ConfirmationTitle;
	public static String Editor_RefreshButtonTooltip;
	public static String Editor_ResetWidgetText;
	public static String Editor_ResetWidgetTooltip;
	public static String Editor_ResetButtonStartedServerCase;
	public static String Editor_ResetButtonStoppedServerCase;
	public static String Editor_ResetDialogTitle;
	public static String Editor_ResetDialogMessageStartedServerCase;
	public static String Editor_ResetDialogMessageStoppedServerCase;
	public static String Editor_section_header;
	public static String Editor_section_description;
	public static String Editor_table_column_name;
	public static String Editor_table_column_level;

	public static String FetchLogFileJob_UserNotAutorizedToSeeTheLogs;

	public static String FetchLogFileLocationJob_ErrorWhileOpeningLogFile;
	public static String FetchLogFileLocationJob_LogFileIsReadyToOpen;

	public static String GetLogFilesJob_GetLogFilesFailed;
	public static String GetLogFilesJob_LogFilesAreRetrieved;

	/**
	 * Field names are the lookup keys and must match the properties file exactly, spelling
	 * included. Changing a name's spelling here but not in the file breaks the lookup.
	 */
	public static String GetLoggersJob_IserIsNotAuthorizedToSeeLoggers;
	public static String GetLoggersJob_LoggersRetrievedMsg;
	public static String GetLoggersJob_RetrieveLoggersFails;

	public static String ResetLoggersJob_LoggersRetrievedMsg;
	public static String ResetLoggersJob_RestartServerSubtask;
	public static String ResetLoggersJob_Name;
	public static String ResetLoggersJob_MainTaskStartedServerCase;
	public static String ResetLoggersJob_MainTaskStoppedServerCase;
	public static String ResetLoggersJob_ResetSubtask;

	public static String ILogConnector_ErrorApplyingLoggers;
	public static String ILogConnector_ErrorResettingLoggers;

	public static String LogConsole_ServerNameNoAutomaticRefreshOn;
	public static String LogConsole_ServerNameOn;
	public static String LogConsolePage_CloseLogConsole;
	public static String LogConsolePage_OpenLogFileInEditor;
	public static String LogConsolePage_ReloadLogConsole;

	public static String LoggersEditorPart_ApplyLoggersJobName;
	public static String LoggersEditorPart_GetLoggersJobName;
	public static String LoggingActionProvider_SHOW_SERVER_LOGS;

	/**
	 * Operation_Change_log_level is the label that both the single and the mass level-change
	 * operations pass to their superclass.
	 */
	public static String Operation_Change_log_level;
	public static String Operation_Change_multiple_logers_level;

	public static String ServerLogsNode_SERVER_LOGS_NODE_NAME;

	public static String ServerLogsView_Date;
	public static String ServerLogsView_Description;
	public static String ServerLogsView_FetchLogFileContentAndOpenEditor;
	public static String ServerLogsView_FileName;
	public static String ServerLogsView_ServerName;
	public static String ServerLogsView_NoLogsAreAvailabelForServer;
	public static String ServerLogsView_NoServerIsSelected;
	public static String ServerLogsView_NoServerAreAvailable;
	public static String ServerLogsView_Open;
	public static String ServerLogsView_OpenInBrowser;
	public static String ServerLogsView_OpenInEditor;
	public static String ServerLogsView_Size;
	public static String ServerLogsView_Toolbar_Refresh;

	/**
	 * Used as an NLS.bind pattern, with the selected server's name as its one argument.
	 */
	public static String ViewLogsHandler_RetrievingListWithLogFilesMetadata;

	public static String LoggerFilteredTree_Filter;
	public static String LoggerFilteredTree_Set_the_shown_loggers_to_level;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, so the class is used only through its static fields.
	 */
	private Messages() {
		// Do not instantiate
	}
}
