/*
 * Holds the plug-in's user-facing message strings as public static fields that Eclipse NLS fills
 * from a properties bundle when the class is first initialized. Each field name is the lookup key,
 * so callers read the field directly and need no bundle access of their own. The class only holds
 * strings and cannot be instantiated.
 */
package com.sap.core.tools.eclipse.server.common.i18n;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

    /**
     * NLS resolves this base name to messages.properties in the i18n package, plus any
     * locale-suffixed variants such as messages_de.properties. The NON-NLS marker tells Eclipse
     * tooling not to report this literal as an untranslated string.
     */
    private static final String BUNDLE_NAME = "com.sap.core.tools.eclipse.server.common.i18n.messages"; //$NON-NLS-1$
    
    /**
     * The fields must stay public static and non-final, because NLS assigns them reflectively by
     * matching each field name to a key. A field without a matching key receives a "missing
     * message" placeholder text instead of null. Renaming a field therefore needs the same rename
     * in every properties file.
     */
    public static String JPaaSPublishOperation_warFailedStatusMsg;
    /**
     * Key names are used exactly as declared, including numeric suffixes like this one; only name
     * matching links a field to its text.
     */
    public static String GenericLJSServer_15;
    public static String GenericLJSServerBehavior_errorCantStopStartingServer;
    public static String GenericLJSServerBehavior_errorServerinUnknownState;
    public static String GenericLJSServerBehavior_errorServerInUnknwonStatePublishNotAvailable;
    public static String GenericLJSServerBehavior_errorServerNotStartedWithinEclipse;
    public static String GenericLJSServerBehavior_errorServerStopTimeout;
    public static String GenericSapServerBehavior_CannotCloseDebugSession;
    public static String GenericSapServerBehavior_LaunchConfigurationCannotBeFound;
    public static String GenericSapServerBehavior_LocalConfigurationIsCorrupted;
    /**
     * These numbered keys are independent strings. Their declaration order has no effect on
     * lookup, and the numbers need not be contiguous.
     */
    public static String HeapDumpMenu_1;
    public static String HeapDumpMenu_11;
    public static String HeapDumpMenu_12;
    public static String HeapDumpMenu_2;
    public static String HttpConnectUtil_CANNOT_CONNECT_TO_URL;
    public static String JptJpaPostInstallDelegate_JobName;
    public static String JptJpaPostInstallDelegate_JobFailureMsg;
    public static String LaunchConfigurationSaveJob_SAVE_LAUNCH_CONFIG;
    /**
     * The spelling of this name is part of the key, so changing it here without changing the
     * properties files leaves the field with placeholder text.
     */
    public static String LaunchUtil_LaunchConfirurationCanNotBeFound;
    public static String LaunchUtil_NO_SERVER_CONFIGURATION_FILES_FOUND;
    public static String LaunchUtil_PROPS_INI_FILE_IS_MISSING;
    public static String LJSRefreshStateJob_0;
    public static String ManifestChangeListener_ERROR_WHILE_RESOURCE_CHANGE;
    public static String P2InfAddFacetListener_CANNOT_CREATE_P2_INF_FILE;
    public static String P2InfAddFacetListener_CREATE_P2_JOB_NAME;
    public static String P2InfAddFacetListener_NOT_A_BUNDLE_PROJECT;
    public static String PublishManager_errorDeployUndeployTimeout;
    public static String PublishManager_errorErrorsInModules;
    public static String PublishManager_SERVER_TERMINATED_WHILE_PUBLISH;
    public static String ThreadDumpAction_CannotCreateThreadDump;
    public static String ThreadDumpAction_ServerNotRunning;
    public static String ThreadDumpAction_LJSShouldBeRunning;
    public static String ThreadDumpAction_JStackExeNotFound;
    /**
     * The Explanation and Solution keys are separate entries of their own; nothing in this class
     * links them to the base key.
     */
    public static String ThreadDumpAction_JStackExeNotFound_Explanation;
    public static String ThreadDumpAction_JStackExeNotFound_Solution;
    public static String ValidationUtil_CANNOT_READ_STRUCTURE_VERSION;
    public static String ValidationUtil_CannotConnectErrorMSG;
    public static String ValidationUtil_sdkMissMatchMSG;
    public static String ValidationUtil_InvalidSdkLocation;
    public static String ValidationUtil_MissingPluginsFolderErrorMSG;
    public static String ValidationUtil_NotValidSDKFolderErrorMSG;
    public static String ValidationUtil_NotValidSDKErrorMSG;
    public static String ValidationUtil_NotValidNWODRuntimeErrorMSG;
    public static String ValidationUtil_NotValidURIErrorMSG;
    public static String ValidationUtil_WrongSdkErrorMSG;
    public static String ValidationUtil_NonExistingFolderErrorMSG;
    public static String ValidationUtil_GettingSdkVersionFailure;
    public static String ValidationUtil_UNRECOGNIZED_TOMCAT_SDK;
    public static String ValidationUtil_WarningDialogToolsUpdateNeeded;
    public static String ValidationUtil_WarningDialogToolsUpdateNeeded_Details;
    /**
     * Names can keep growing with underscore segments; NLS matches the whole field name as one
     * key.
     */
    public static String ValidationUtil_WarningDialogToolsUpdateNeeded_ButtonCheckForUpdates;
    public static String ValidationUtil_WarningDialogToolsUpdateNeeded_ButtonIgnore;
    /**
     * Like every other key, this name must match the properties files character for character.
     */
    public static String LjsOsgiRuntime_noTargetPaltformStatusErrorMsg;
    public static String LjsOsgiRuntime_noTargetPaltformInRuntimeStatusErrorMsg;
    public static String LJSOsgiServer_onlyWarStatusMsg;
    public static String SapExternalLaunchConfigurationDelegate_OpenLaunchConfigButtonLabel;
    public static String SapExternalLaunchConfigurationDelegate_ProfileErrorDialogDescription;
    public static String SapExternalLaunchConfigurationDelegate_ProfileErrorDialogTitle;
    public static String SapExternalLaunchConfigurationDelegate_SERVER_IS_ALREADY_STARTED;
    public static String ServerInformationProvider_Reading;
    public static String ServerInformationProvider_CollectingHCPSupportInformation;
    public static String ServerInformationProvider_Archiving;
    public static String ServerSocketUtil_AJP_PORT_IS_USED_BY_ANOTHER_SERVER;
    public static String ServerSocketUtil_AJP_PORT_NOT_FREE;
    public static String ServerSocketUtil_HTTP_PORT_IS_USED_BY_ANOTHER_SERVER;
    public static String ServerSocketUtil_HTTP_PORT_NOT_FREE;
    public static String ServerSocketUtil_JMX_PORT_NOT_FREE;
    public static String ServerSocketUtil_JMX_USED_BY_OTHER_SERVER;
    public static String ServerSocketUtil_NO_FREE_AJP_PORT;
    public static String ServerSocketUtil_NO_FREE_HTTP_PORT;
    public static String ServerSocketUtil_NO_FREE_JMX_PORT;
    public static String ServerSocketUtil_UNKNOWN_HOST;
    public static String JPaasLaunchConfiguration_cannotReadIniFileErrorMsg;
    public static String JPaasLaunchConfigurationDelegate_CannotLoadTargetDefinitionErrorMsg;
    public static String JPaasLaunchConfigurationDelegate_InactiveTargetPlatformDialogTitle;
    public static String JPaasLaunchConfigurationDelegate_inactiveTargetPlatformQuestionMsg;
    public static String JPaasLaunchConfigurationDelegate_inactiveTargetPlatformStatusErrorMsg;
    public static String SetupLaunchConfigJob_CANNOT_COPY_CONFIGURATION_MESSAGE;
    public static String SetupLaunchConfigJob_CANNOT_COPY_CONFIGURATION_TITLE;
    public static String SetupLaunchConfigJob_ConfigureHTTPPortFailed;
    public static String SetupLaunchConfigJob_COULD_NOT_CREATE_SERVER;
    public static String SetupLaunchConfigJob_updateServerConfigJobDescMsg;
    public static String WebLaunchableClient_URL_IS_NULL_INFO_MESSAGE;
    public static String WebLaunchableClient_waitToStartAppJobMsg;
    public static String OsgiPublishOperation_publishJobDescr;
    public static String OsgiPublishOperation_publishJobTitle;
    public static String OsgiPublishOperation_warFailedErrorMsg;
    public static String LocalServerEditorSection_HttpPortLabel;
    public static String LocalServerEditorSection_LocalServerSectionHeader;
    public static String LocalServerEditorSection_WorkingFolderLabel;
    public static String LocalServerLaunchConfigurationDelegate_CANNOT_FIND_SERVER_FOR_CONFIGURATION;
    public static String LocalServerLaunchConfigurationDelegate_SERVER_RUNTIME_IS_MISSING;
    public static String LocalServerLaunchConfigurationDelegate_START_ABORTED;
    /**
     * Fields are bound wherever they appear in the class, so grouping or ordering here has no
     * effect on loading.
     */
    public static String LocalServerDefaultName;
    public static String LocalServerPrestartup_LaunchConfigurationCannotBeFound;
    public static String LocalServerPrestartup_STOP_ALL_LOCAL_SERVERS;
    public static String LocalServerPrestartup_STOPPING_LOCAL_SERVERS_JOB_NAME;
    public static String LocalServerPrestartup_STOPPING_SERVER;
    public static String RenameContextParticipant_Title;
    public static String RenameContextParticipant_Composite;
    public static String RuntimeClasspathProvider_FOLDER_DOES_NOT_EXIST;
    public static String RuntimeClasspathProvider_NO_CLASSPATH_LOCATION_PARAMETER;
    public static String RuntimePreferences_AUTOMATIC_MODE_LABEL;
    public static String UpdateContextRootOnServersChange_RedeploymentText;

    /**
     * The blank lines around these two fields do not affect binding; they are populated the same
     * way as the fields above.
     */
    public static String ServerInformationProvider_ExportedDestinationMessage;

    public static String ServerInformationProvider_ExistingPasswordWillBeRemoved;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * The private constructor prevents instances, because all access goes through the static
     * fields.
     */
    private Messages() {
    }
}
