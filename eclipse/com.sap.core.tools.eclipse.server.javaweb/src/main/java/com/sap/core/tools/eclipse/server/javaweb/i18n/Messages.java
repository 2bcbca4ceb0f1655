/*
 * Holds the plug-in's localized strings as public static fields, which the static initializer
 * fills from the messages bundle through NLS, matching each property key to the field of the same
 * name. Callers read the fields directly; the class is never instantiated.
 */
package com.sap.core.tools.eclipse.server.javaweb.i18n;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * The keys in this bundle must match the field names exactly, since NLS binds them by name
	 * through reflection.
	 */
	private static final String BUNDLE_NAME = "com.sap.core.tools.eclipse.server.javaweb.i18n.messages"; //$NON-NLS-1$

	/**
	 * Each name joins the class that shows the message with the message key, so renaming a field
	 * means renaming its key in the bundle too.
	 */
	public static String ExtendedServerSocketUtil_ADMIN_SERVER_PORT_NOT_FREE;
	public static String ExtendedServerSocketUtil_ADMIN_SERVER_USED_BY_ANOTHER_SERVER;
	public static String ExtendedServerSocketUtil_NO_FREE_ADMIN_SERVER_PORT;
	public static String ExtendedServerSocketUtil_NO_FREE_SERVICE_HTTP_PORT;
	public static String ExtendedServerSocketUtil_SERVICE_HTTP_PORT_NOT_FREE;
	public static String ExtendedServerSocketUtil_SERVICE_HTTP_USED_BY_ANOTHER_SERVER;
	public static String ExtendedServerSocketUtil_UNKNOWN_HOST;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * A private constructor, because everything is reached through the static fields.
	 */
	private Messages() {
	}
	
	/**
	 * Declared after the static block yet still filled: these fields have no initializers, so
	 * nothing overwrites the values initializeMessages sets.
	 */
	public static String SapRuntimeWizardFragment_0;

	public static String SapTomcatLaunchConfigurationDelegate_CANNOT_PROFILE_SAP_JRE;
	public static String SapTomcatLaunchConfigurationDelegate_EditRuntimeButton;
	public static String SapTomcatLaunchConfigurationDelegate_EditRuntimeDialogTitle;
	public static String SapTomcatLaunchConfigurationDelegate_ProfileErrorDialogMessage;
	public static String SapTomcatLaunchConfigurationDelegate_ProfileErrorDialogTitle;

	public static String SapTomcatRuntimeComposite_NeoTomcatRuntimeWizardTitle;
	public static String SapTomcatRuntimeComposite_NeoTomcat8RuntimeWizardTitle;
	public static String SapTomcatRuntimeComposite_NeoTomcatRuntimeWizardDescription;
	public static String SapTomcatRuntimeComposite_FETCH_SDK_VERSIONS_TASK;
	public static String SapTomcatRuntimeComposite_SlectSDKLocationDialogDescription;
	public static String SapTomcatRuntimeComposite_InstallRuntimeJobName;
	public static String SapTomcatRuntimeComposite_DOWNLOAD_FAILED_TITLE;
	public static String SapTomcatRuntimeComposite_DOWNLOAD_FAILED_DESCRIPTION;
	public static String SapTomcatRuntimeComposite_SDKRuntime7Locationlabel;
	public static String SapTomcatRuntimeComposite_SDKRuntime8Locationlabel;
	
	public static String SapTomEE7RuntimeComposite_TOMEE_WIZARD_TITLE;
	public static String SapTomEE7RuntimeComposite_TOMEE_DESCRIPTION;

	public static String SapTomcat70Handler_NO_JARS_FOUND_IN_PROPS_INI;
	public static String SapTomcat70Handler_CANNOT_READ_PROPS_INI_FILE;
}
