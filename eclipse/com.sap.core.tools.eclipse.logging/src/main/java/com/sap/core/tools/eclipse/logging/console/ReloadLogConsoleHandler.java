/*
 * Command that clears the active log console and refetches its file.
 */
package com.sap.core.tools.eclipse.logging.console;

public class ReloadLogConsoleHandler extends BaseLogConsoleHandler {

	@Override
	protected void executeInternal(LogConsole console) {
		console.reloadConsole();
	}
}
