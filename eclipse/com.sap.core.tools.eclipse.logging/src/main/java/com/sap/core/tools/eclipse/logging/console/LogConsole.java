/*
 * Console that shows one log file of one server and stays registered as a server lifecycle
 * listener for as long as it lives. openConsole finds or creates the console, shows it and calls
 * reloadConsole, which clears the text and schedules a fetch job. showFile takes a file location
 * and starts a LogConsoleRefreshJob that copies that file into the console. At most one refresh
 * job is held at a time, and it is stopped on dispose, on the close command and on each new
 * showFile. The console removes itself when its server is removed.
 */
package com.sap.core.tools.eclipse.logging.console;

import com.sap.core.tools.eclipse.logging.i18n.Messages;
import com.sap.core.tools.eclipse.logging.jobs.AbstractUserUIJob;
import com.sap.core.tools.eclipse.logging.jobs.FetchLogFileJob;
import com.sap.core.tools.eclipse.logging.jobs.VisualizeInConsoleDelegate;

import java.io.File;

import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.IConsoleView;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.part.IPageBookViewPage;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerLifecycleListener;
import org.eclipse.wst.server.core.ServerCore;

public class LogConsole extends MessageConsole implements IServerLifecycleListener {
	private IServer _server;

	private String _fileName;

	private LogConsoleRefreshJob _refreshJob;

	private IEditorPart _editorPart;

	private File _logFile;

	public static void openConsole(IServer server, String fileName) {
		LogConsole logConsole = LogConsole.getConsole(server, fileName);
		ConsolePlugin.getDefault().getConsoleManager().showConsoleView(logConsole);
		logConsole.activate();
		logConsole.reloadConsole();
	}

	/**
	 * Consoles are matched by display name, ignoring case, so a second openConsole for the same
	 * server and file shows the existing console instead of adding another.
	 */
	private static LogConsole getConsole(IServer server, String fileName) {

		ConsolePlugin consolePlugin = ConsolePlugin.getDefault();
		IConsoleManager consoleManager = consolePlugin.getConsoleManager();

		IConsole[] allConsoles = consoleManager.getConsoles();
		String consoleName = getConsoleName(server, fileName);

		for (IConsole currentConsole : allConsoles) {
			if (currentConsole instanceof LogConsole) {
				if (currentConsole.getName().equalsIgnoreCase(consoleName)) {
					return (LogConsole) currentConsole;
				}
			}
		}

		LogConsole logConsole = new LogConsole(server, fileName);
		// These are water marks in characters: once the output passes 120000 characters it is
		// trimmed back to about 100000, so a long log keeps only its tail.
		logConsole.setWaterMarks(100000, 120000);
		consoleManager.addConsoles(new IConsole[] { logConsole });
		return logConsole;
	}

	/**
	 * The name pattern depends on whether the server is local, so local and remote consoles for
	 * the same file get different titles.
	 */
	private static String getConsoleName(IServer server, String fileName) {
		return NLS.bind(AbstractUserUIJob.isLocal(server) ? Messages.LogConsole_ServerNameOn
				: Messages.LogConsole_ServerNameNoAutomaticRefreshOn, fileName, server.getName());
	}

	public LogConsole(IServer server, String fileName) {
		super(getConsoleName(server, fileName), null);
		this._server = server;
		this._fileName = fileName;
		ServerCore.addServerLifecycleListener(this);
	}

	@Override
	public IPageBookViewPage createPage(IConsoleView view) {
		return new LogConsolePage(this, view, AbstractUserUIJob.isLocal(_server));
	}

	public void reloadConsole() {
		// clean the console
		clearConsole();
		positionOnCorrectConsole();

		FetchLogFileJob fetchLogFileJob = new FetchLogFileJob(
				Messages.ServerLogsView_FetchLogFileContentAndOpenEditor, _fileName, this._server, null,
				new VisualizeInConsoleDelegate(this));
		fetchLogFileJob.schedule();
	}

	/**
	 * The file must be set before the job is built, because the job's constructor reads the path
	 * for its name. The old job is stopped first so that only one job copies into this console.
	 */
	public void showFile(String logFileLocation) {
		_logFile = new File(logFileLocation);
		stopTheRefreshJob();
		positionOnCorrectConsole();
		_refreshJob = new LogConsoleRefreshJob(this, AbstractUserUIJob.isLocal(_server));
		_refreshJob.schedule();
	}

	private void positionOnCorrectConsole() {
		LogConsole logConsole = LogConsole.getConsole(_server, _fileName);
		ConsolePlugin.getDefault().getConsoleManager().showConsoleView(logConsole);
	}

	public void stopTheRefreshJob() {
		if (_refreshJob != null) {
			_refreshJob.cancel();
			_refreshJob.dispose();
			_refreshJob = null;
		}
	}

	public IServer getServer() {
		return _server;
	}

	public IEditorPart getEditorPart() {
		return _editorPart;
	}

	public void setEditorPart(IEditorPart editorPart) {
		this._editorPart = editorPart;
	}

	public File getLogFile() {
		return _logFile;
	}

	@Override
	public String getName() {
		// The name is computed on each call rather than cached, so the title follows the server's
		// current name.
		return getConsoleName(_server, _fileName);
	}

	@Override
	protected void dispose() {
		stopTheRefreshJob();
		ServerCore.removeServerLifecycleListener(this);
		super.dispose();
	}

	public void serverAdded(IServer server) {
		// do nothing
	}

	public void serverChanged(IServer server) {
		// do nothing
	}

	public void serverRemoved(IServer removedServer) {
		// Servers are compared by id, so only the console of the removed server closes.
		if (_server.getId().equals(removedServer.getId())) {
			IConsole[] consoles = new IConsole[] { this };
			ConsolePlugin.getDefault().getConsoleManager().removeConsoles(consoles);
		}
	}
}
