/*
 * Holds the user-visible message strings for target definition, installation and validation code,
 * filled once when the class loads.
 */
package com.sap.core.tools.eclipse.server.version.i18n;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.sap.core.tools.eclipse.server.version.i18n.messages"; //$NON-NLS-1$
	
	/**
	 * NLS fills each public static field with the bundle entry whose key equals the field name, so
	 * a field and its key must be renamed together.
	 */
	public static String SDKTargetDefinition_LOCATION_TAGS_ARE_MISSING;
	public static String SDKTargetDefinition_P2_INSTALL_FAILED;
	public static String SDKTargetDefinition_P2_INSTALL_FAILED_WITH_ERROR;
	public static String SDKTargetDefinition_P2_INSTALL_WAS_INTERRUPTED;
	public static String SDKTargetDefinition_USER_INTERUPTED_INSTALL;
	public static String TargetUtils_CANNOT_SET_TARGET_PLATFORM;
	public static String TargetUtils_P2_INSTALL_JOB_TITLE;
	public static String TargetUtils_RUNTIME_INSTALLATION_FAILED;
	public static String TargetValidation_NO_PLUGINS_FOLDER_FOUND;
	public static String TargetValidation_NOT_VALID_RUNTIME;
	public static String TargetValidation_NOT_VALID_SDK;
	public static String TargetValidation_TARGET_PLATFORM_MISSING;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Hidden constructor: only the static fields are used.
	 */
	private Messages() {}
}
