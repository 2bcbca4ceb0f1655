package com.sap.core.tools.eclipse.server.common.util;

import com.sap.core.tools.eclipse.server.common.SapServerAdapterCorePlugin;
import com.sap.core.tools.eclipse.server.common.i18n.Messages;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.internal.ResourceManager;

/**
 * Small workbench, job and file helpers shared by the server adapter.
 */
public class MiscellaneousUtils {

	/**
	 * The separator used to divide the user from the landscape host
	 */
	private static final String SEPARATOR = ";"; //$NON-NLS-1$

	/**
	 * Matches property keys that denote passwords; such entries are removed
	 * from the properties. The components: - '.*' - any number of characters
	 * before - '(?i)' - case-insensitive regex part start - '(passw)' - related
	 * keys must contain the 'passw' substring - '(or)?' - match the '' and 'or'
	 * for cases like 'password' and 'passwd' - '(d)' - related keys must
	 * contain 'd' - '.*' any number of characters after
	 */
	private static final String PASSWORD_REGEX = ".*(?i)((passw)(or)?(d)).*"; //$NON-NLS-1$

	public static final String WIDGET_KEY = "com.sap.neo.widget.key"; //$NON-NLS-1$

	private static final String DOC_PLUGIN_ID = "com.sap.core.tools.eclipse.help"; //$NON-NLS-1$

	private static final String UPDATE_COMMAND_ID = "org.eclipse.equinox.p2.ui.sdk.update"; //$NON-NLS-1$

	private static final String TEMP_FOLDER_NAME_PREFIX = "central.jpaas.server.adapter"; //$NON-NLS-1$

	public static File createTempDirectory() throws IOException {
		File tempDir = null;
		try {
			// The temp file only reserves a unique name. It is swapped for a folder of the same
			// name below.
			tempDir = File.createTempFile(TEMP_FOLDER_NAME_PREFIX, null);
		} catch (IOException ioe) {
			throw new IOException(
					"Cannot create a work folder to perform operations. Check for free "
							+ "disk space or permissions to write on the file system.", ioe); //$NON-NLS-1$
		}

		// delete temp file and create folder with the same name
		if (!tempDir.delete() || !tempDir.mkdirs()) {
			throw new IOException("Error creating folder: " + tempDir.getAbsoluteFile()); //$NON-NLS-1$
		}

		// deleteOnExit removes the folder at JVM exit only if it is empty by then.
		tempDir.deleteOnExit();
		return tempDir;
	}

	/**
	 * Creates a string containing the user and the landscape host divided by a
	 * semicolon
	 * 
	 * @param user
	 *            user name
	 * @param landscape
	 *            landscape URL
	 * @return String containing the user and the landscape parameters
	 */
	public static String composeKeystoreValue(String user, String landscape) {
		if (user == null || landscape == null) {
			throw new IllegalArgumentException(
					"composeKeystoreValue method does not allow null parameters. User = [" + user + "], landscape = ["  //$NON-NLS-1$//$NON-NLS-2$
							+ landscape + "]"); //$NON-NLS-1$
		}
		String host = stripUrlToHost(landscape);
		return user + SEPARATOR + host;
	}

	/**
	 * Returns the host of the given URL, or the URL itself if it has no host.
	 */
	private static String stripUrlToHost(String landscape) {
		// URI.create throws IllegalArgumentException on malformed input. A bare name like "h"
		// parses, but has no host, so it is returned unchanged.
		URI uri = URI.create(landscape);
		if (uri != null && uri.getHost() != null) {
			return uri.getHost();
		} else {
			return landscape;
		}
	}

	/**
	 * @return true if a server with the same id exists in the workspace (i.e.
	 *         server list)
	 */
	public static boolean serverExistsInServersList(IServer server) {
		// Matches by id, so any instance that shares the id counts as existing.
		if (ResourceManager.getInstance().getServer(server.getId()) != null)
			return true;
		return false;
	}

	public static void callCheckForUpdatesCommand() {
		// Needs an active workbench window, which exists only on the UI thread.
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		ICommandService commandService = window.getService(ICommandService.class);
		IHandlerService handlerService = window.getService(IHandlerService.class);
		Command cmd = commandService.getCommand(UPDATE_COMMAND_ID);
		ParameterizedCommand parameterizedCommand = ParameterizedCommand.generateCommand(cmd, null);

		try {
			handlerService.executeCommand(parameterizedCommand, null);
		} catch (ExecutionException e) {
			SapServerAdapterCorePlugin.logError("Error while checking for updates", e); //$NON-NLS-1$
		} catch (NotDefinedException e) {
			SapServerAdapterCorePlugin.logError("Error while checking for updates", e); //$NON-NLS-1$
		} catch (NotEnabledException e) {
			SapServerAdapterCorePlugin.logError("Error while checking for updates", e); //$NON-NLS-1$
		} catch (NotHandledException e) {
			SapServerAdapterCorePlugin.logError("Error while checking for updates", e); //$NON-NLS-1$
		}
	}

	public static boolean documentationIsInstalled() {
		if (Platform.getBundle(DOC_PLUGIN_ID) != null)
			return true;
		return false;
	}

	/**
	 * Cancels all jobs of a given type.
	 * 
	 * @param jobClass
	 *            the type of the jobs to cancel
	 */
	public static void stopJobsOfType(Class<? extends Job> jobClass) {
		// find(null) returns every job. isInstance also matches subclasses of jobClass. cancel()
		// only requests cancellation.
		Job[] allJobs = Job.getJobManager().find(null);
		if (allJobs != null) {
			for (Job job : allJobs) {
				if (jobClass.isInstance(job)) {
					job.cancel();
				}
			}
		} else {
			return;
		}
	}

	public static void setupAutoCompletion(Text field, CloudServerContentProposalProvider proposalProvider) {
		// With no key stroke and null activation characters, typing any alphanumeric character
		// opens the proposals.
		ContentProposalAdapter contentProposalAdapter = new ContentProposalAdapter(field, new TextContentAdapter(),
				proposalProvider, null, null);
		contentProposalAdapter.setPropagateKeys(true);
		// An accepted proposal replaces the whole field text instead of inserting at the cursor.
		contentProposalAdapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_REPLACE);
	}

	public static String removePasswordEntries(Properties properties) {
		StringBuilder commentsBuilder = new StringBuilder();
		// Removal goes through the iterator so that the entry set can be changed while it is
		// iterated.
		Iterator<Map.Entry<Object, Object>> entriesIterator = properties.entrySet().iterator();
		while (entriesIterator.hasNext()) {
			Map.Entry<Object, Object> entry = entriesIterator.next();
			Object key = entry.getKey();
			// Non-string keys are kept and never checked.
			if (key instanceof String == false) {
				continue;
			}
			// matches() needs the whole key to fit, hence the leading and trailing ".*" in the
			// pattern.
			if (((String) key).matches(PASSWORD_REGEX)) {
				commentsBuilder.append(System.getProperty("line.separator")); //$NON-NLS-1$
				commentsBuilder.append(key);
				entriesIterator.remove();
			}
		}
		// Result order: export message, then a line separator and the removal notice, then each
		// removed key on its own line. With nothing removed, only the export message is returned.
		if (commentsBuilder.length() > 0) {
			commentsBuilder.insert(0, Messages.ServerInformationProvider_ExistingPasswordWillBeRemoved);
			commentsBuilder.insert(0, System.getProperty("line.separator")); //$NON-NLS-1$
		}
		commentsBuilder.insert(0, Messages.ServerInformationProvider_ExportedDestinationMessage);
		return commentsBuilder.toString();
	}
}
