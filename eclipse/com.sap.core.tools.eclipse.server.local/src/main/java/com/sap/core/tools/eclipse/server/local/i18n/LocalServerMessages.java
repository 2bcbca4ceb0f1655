/*
 * Binds each public static String field below to the entry with the same key in the bundle named
 * by BUNDLE_NAME, so callers read localized text straight from the fields, for example
 * LocalServerMessages.PreferencePage_ValidateButton. Eclipse NLS assigns the values once, in the
 * static initializer, when the class is first loaded. Strings that carry placeholders are filled
 * in later with NLS.bind. Renaming a field without renaming its key in the properties file leaves
 * that field without its text.
 */
package com.sap.core.tools.eclipse.server.local.i18n;

import org.eclipse.osgi.util.NLS;

/*
 * This class is only intended to provide Strings so it has no public constructor
 */
@SuppressWarnings("nls")
public class LocalServerMessages extends NLS {

	/**
	 * Base name of the resource bundle. Eclipse NLS looks it up as a messages.properties file
	 * (plus locale variants) in this package.
	 */
	private final static String BUNDLE_NAME = "com.sap.core.tools.eclipse.server.local.i18n.messages";
	
	/**
	 * Only static fields are used, so no instance is ever needed.
	 */
	private LocalServerMessages() {
		// Do not instantiate
	}
	
	static {
		// Runs before any field is first read. NLS uses reflection to fill every public static
		// String field whose name matches a key in the bundle.
		NLS.initializeMessages(BUNDLE_NAME, LocalServerMessages.class);
	}
	
	//	com.sap.core.tools.eclipse.server.local.ui.ljs.composites.runtime
	public static String LJSOsgiServerComposite_BrowseFileSystemButton;
	public static String LJSOsgiServerComposite_BrowseWorkspaceButton;
	public static String LJSOsgiServerComposite_folderNotExistErrorMsg;
	public static String LJSOsgiServerComposite_BrowseWorkspaceMessage;
	public static String LJSOsgiServerComposite_HttpPortLabel;
	public static String LJSOsgiServerComposite_HttpPortTooltip;
	public static String LJSOsgiServerComposite_InvalidPortNumberMessage;
	public static String LJSOsgiServerComposite_newLocalServerWizardTittleJavaWeb;
	public static String LJSOsgiServerComposite_newLocalServerWizardTittleJavaEEWP;
	public static String LJSOsgiServerComposite_selectWorkingDirDesrcMsg;
	public static String LJSOsgiServerComposite_useDefaultFolderCheckboxLabel;
	public static String LJSOsgiServerComposite_WorkingFolderGroup;
	public static String LJSOsgiServerComposite_WorkingFolderLocationLabel;
	
	//	com.sap.core.tools.eclipse.server.local.ui.runtime
	
	public static String JPaaSRuntimeComposite_CannotConnectToHost;
	public static String JPaaSRuntimeComposite_CurrentSDKButton;

	//	com.sap.core.tools.eclipse.server.local.ui.pref
	
	public static String PreferencePage_AccountInformationGroupTitle;
	/**
	 * PreferencePage passes this text to NLS.bind with the trimmed host string. That string is
	 * always empty at that point, so any {0} placeholder becomes an empty string.
	 */
	public static String PreferencePage_EmptyUrlMessage;
	/**
	 * Appended to a validation error only when the validator returned its general error message,
	 * so the user is pointed to the error log for details.
	 */
	public static String PreferencePage_CheckErrorLog;
	public static String PreferencePage_InvalidAccount;
	public static String PreferencePage_InvalidSDKLocation;
	public static String PreferencePage_InvalidSDKLocation2;
	public static String PreferencePage_LandscapeHostLabel;
	public static String PreferencePage_PageDescription;
	public static String PreferencePage_SdkUrlLabelText;
	public static String PreferencePage_AccountNameLabel;
	public static String PreferencePage_OverwriteAndRestartCheckbox;
	public static String PreferencePage_UserNameLabel;
	public static String PreferencePage_ValidateButton;
	public static String PreferencePage_CheckResultDialogTitle;
	public static String PreferencePage_CheckResultDialogMessage;
	/**
	 * Shown as a warning after the host checks pass but the account name or the user name is
	 * empty.
	 */
	public static String PreferencePage_CheckResultWarningEmptyFieldDialogMessage;
	public static String PreferencePage_BrowseButtonLabelText;
	
	//	com.sap.core.tools.eclipse.server.local.ui.runtime.ljs
	public static String LJSOsgiRuntimeComposite_JPaasRuntimeWizardDialogJavaWeb;
	public static String LJSOsgiRuntimeComposite_JPaasRuntimeWizardDialogJavaEEWP;
	public static String LJSOsgiRuntimeComposite_BuildEnvironmentGroup;
	public static String LJSOsgiRuntimeComposite_ChooseExistingTargetDefinitionText;
	public static String LJSOsgiRuntimeComposite_manageTargetDefLinkLabel;
	public static String LJSOsgiRuntimeComposite_RuntimeNameText;
	public static String LJSOsgiRuntimeComposite_SelectTargetDefinitionDialogDescr;
	
	public static String LJSOsgiRuntimeManager_JPAAS_SDK_TDEF_NAME;
	public static String LJSOsgiRuntimeManager_JPAAS_SDK_TDEF_NAME_NUMBER;
	public static String LJSOsgiRuntimeManager_NoTargetPlatformSelected;
	
	//	com.sap.core.tools.eclipse.server.local.ui.runtime.local
	
	public static String LocalOsgiRuntimeComposite_UseCurrentSDKJavaWeb;
	public static String LocalOsgiRuntimeComposite_UseCurrentSDKJavaEEWP;

	//		com.sap.core.tools.eclipse.server.local.ui.internal
	
	public static String RuntimeManager_CANNOT_STOP_SERVER;
	public static String RuntimeManager_INValidSAPNeoSDK;
	public static String RuntimeManager_targetDefinitionNotSelectedErrorMSG;
	public static String SdkRuntimeComposite_BrowseButtonLabelText;
	public static String SdkRuntimeWizardFragment_INSTALL_RUNTIME_JOB_NAME;
	
}
