/*
 * Stand-in for the Eclipse Java EE tools (org.eclipse.jst, not on Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.jst.server.ui.internal;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The Java server tools' UI plug-in.
 */
public class JavaServerUIPlugin extends AbstractUIPlugin {

	private static JavaServerUIPlugin instance;

	public JavaServerUIPlugin() {
		instance = this;
	}

	public static JavaServerUIPlugin getInstance() {
		return instance;
	}
}
