/*
 * Loads the message bundle once, when the class is first used, into the public static string
 * fields whose names match the bundle's keys.
 */
package com.sap.core.tools.eclipse.connectivity.editor.cloud.i18n;

import org.eclipse.osgi.util.NLS;

/**
 * Externalized strings messages.
 */
public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.sap.core.tools.eclipse.connectivity.editor.cloud.i18n.messages"; //$NON-NLS-1$

	public static String CloudDestinationPropsServerEditorPart_openEditorErrorMsg;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
