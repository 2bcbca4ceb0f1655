/*
 * Closes a log console: it cancels and releases the console's refresh job, then removes the
 * console from the platform console manager.
 */
package com.sap.core.tools.eclipse.logging.console;

import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;

public class CloseLogConsoleHandler extends BaseLogConsoleHandler {

	@Override
	protected void executeInternal(LogConsole console) {
		// stop the refresh job (if any)
		console.stopTheRefreshJob();
		// close the console view
		ConsolePlugin consolePlugin = ConsolePlugin.getDefault();
		IConsoleManager consoleManager = consolePlugin.getConsoleManager();
		IConsole[] consoleToClose = new IConsole[] { console };
		consoleManager.removeConsoles(consoleToClose);
	}
}
