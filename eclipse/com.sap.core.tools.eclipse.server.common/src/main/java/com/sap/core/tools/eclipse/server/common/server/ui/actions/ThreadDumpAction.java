package com.sap.core.tools.eclipse.server.common.server.ui.actions;

import com.sap.core.tools.eclipse.server.common.SapServerAdapterCorePlugin;
import com.sap.core.tools.eclipse.server.common.i18n.Messages;
import com.sap.core.tools.eclipse.server.common.server.GenericSapServer;

import java.io.File;
import java.io.IOException;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionDelegate;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.ide.IDE;
import org.eclipse.wst.server.core.IServer;

/**
 * Thread dump action.
 */
public class ThreadDumpAction extends ActionDelegate {

	private static final String PROP_OS_NAME = "os.name";      //$NON-NLS-1$
	private static final String ENV_VAR_PATH = "PATH";         //$NON-NLS-1$
	private static final String LAUNCH_GROUP = "org.eclipse.debug.ui.launchGroup.run"; //$NON-NLS-1$

	/**
	 * Chosen once, from os.name, when the class loads; handleJstackExeNotFound uses it for both
	 * the JRE bin and the PATH lookups.
	 */
	private static final String JSTACK_EXE = 
		System.getProperty(PROP_OS_NAME).contains("Windows") ? "jstack.exe" : "jstack"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	private static final String JSTACK_EXE_RELATIVE_PATH = "bin" + File.separator + JSTACK_EXE; //$NON-NLS-1$

	private ISelection selection;
	/**
	 * Set by connect so that the finally block in run can close the connection after the dump.
	 */
	private JMXConnector jmxc;

	/**
	 * The complete MBean name without the Operation.
	 */
	private static final String THREAD_DUMP_MBEAN_NAME =
		"com.sap.js:name=Threading,type=Threading"; //$NON-NLS-1$

	/**
	 * All failures are only logged; the one exception is an MBeanException caused by an
	 * IOException, which also checks for jstack and may explain the problem in a dialog.
	 */
	@Override
	public void run(IAction action) {
		if (!StructuredSelection.class.isInstance(selection))
			return;

		IServer iserver = (IServer) (((StructuredSelection) selection).getFirstElement());
		if (iserver.getServerState() == IServer.STATE_STOPPED) {
			MessageDialog.openInformation(Display.getCurrent().getActiveShell(),
										  Messages.ThreadDumpAction_ServerNotRunning,
										  Messages.ThreadDumpAction_LJSShouldBeRunning);
		} else {
			try {
				GenericSapServer ljsServer = 
					(GenericSapServer) iserver.loadAdapter(GenericSapServer.class, null);
				MBeanServerConnection mbsc = connect(iserver.getHost(), ljsServer.getJmxPort());
				dump(mbsc);
			} catch (IOException e) {
				SapServerAdapterCorePlugin.logError("save ThreadDump failed.", e); //$NON-NLS-1$
			} catch (PartInitException e) {
				SapServerAdapterCorePlugin.logError("Text editor failed to open.", e); //$NON-NLS-1$
			} catch (InstanceNotFoundException e) {
				SapServerAdapterCorePlugin.logError("Thread dump bean cannot be instatiated.", e);                          //$NON-NLS-1$
			} catch (MalformedObjectNameException e) {
				SapServerAdapterCorePlugin.logError("Thread dump bean cannot be instatiated.", e);                          //$NON-NLS-1$
			} catch (MBeanException e) {
				SapServerAdapterCorePlugin.logError("Thread dump bean cannot be instatiated.", e);                          //$NON-NLS-1$
				// An IOException cause is taken to mean jstack could not be run, so the code
				// checks where jstack should be.
				if (e.getCause() instanceof java.io.IOException) {
					try {
						// This opens a dialog only if jstack is found neither in the JRE nor on
						// PATH; otherwise nothing more is shown.
						handleJstackExeNotFound(iserver);
					} catch (CoreException e1) {
						SapServerAdapterCorePlugin.logError("Thread dump bean cannot be instatiated.", e1);                 //$NON-NLS-1$
					} catch (IOException e1) {
						SapServerAdapterCorePlugin.logError("Thread dump bean cannot be instatiated.", e1);                 //$NON-NLS-1$
					}
				}
			} catch (ReflectionException e) {
				SapServerAdapterCorePlugin.logError("Thread dump bean cannot be instatiated.", e);                          //$NON-NLS-1$
			} finally {
				if (jmxc != null) {
					try {
						jmxc .close();
					} catch (IOException e) {
						SapServerAdapterCorePlugin.logError("Cannot close JMX connection.", e); //$NON-NLS-1$
					}
				}
			}
		}
	}

	/**
	 * Opens a dialogue explaining that the jstack executable was NOT found.
	 * 
	 * @param launchConfiguration
	 *            The launch configuration for the server - this will be passed to the dialogue to open the
	 *            correct server runtime configuration on request from an embedded hot link.
	 * 
	 * @param currentJreLocation
	 *            The canonical path to the current JRE home directory that is being used.
	 */
	private void openInfoJstackExeNotFound(final ILaunchConfiguration launchConfiguration,
			String currentJreLocation) {
		MessageDialog messageDialog = new MessageDialog(Display.getCurrent().getActiveShell(), 
				Messages.ThreadDumpAction_JStackExeNotFound, null,
				NLS.bind(Messages.ThreadDumpAction_JStackExeNotFound_Explanation, currentJreLocation),
				MessageDialog.ERROR,
				new String[] { IDialogConstants.OK_LABEL }, 0 /* OK is the default */) {

			@Override
			protected Control createCustomArea(Composite parent) {
				Link link = new Link(parent, SWT.NONE);
				link.setText(Messages.ThreadDumpAction_JStackExeNotFound_Solution);
				link.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						// Opens the server's launch configuration in the run launch group so that
						// a different JRE can be chosen.
						DebugUITools.openLaunchConfigurationPropertiesDialog(link.getShell(), launchConfiguration, LAUNCH_GROUP);
					}
				});
				return link;
			}
		};
		
		messageDialog.open();
	}

	/**
	 * Determines whether the jstack executable is located where the JRE that is being used expects it to be.
	 * 
	 * @param iserver
	 *            The Eclipse IServer of the server being used.
	 * 
	 * @throws CoreException
	 *             If any errors occur.
	 * @throws IOException
	 *             If any errors occur.
	 */
	@SuppressWarnings("restriction")
	private void handleJstackExeNotFound(IServer iserver) throws CoreException, IOException {
		boolean found = false; // assume failed

		// Obtain JRE that is being used
		ILaunchConfiguration launchConfiguration = iserver.getLaunchConfiguration(false, null);
		if (launchConfiguration == null) {
			throw new CoreException(new Status(IStatus.ERROR, "com.sap.core.tools.eclipse.server.common", Messages.ThreadDumpAction_CannotCreateThreadDump)); //$NON-NLS-1$
		}

		IVMInstall vmInstall =
			JavaRuntime.getVMInstall(
				new Path(launchConfiguration.getAttribute(IJavaLaunchConfigurationConstants.ATTR_JRE_CONTAINER_PATH, ""))); //$NON-NLS-1$

		// Check whether jstack exe can be found in the JRE home directory used
		File installLocation = vmInstall.getInstallLocation().getCanonicalFile();
		// Example: with a JRE at /opt/jre on Linux, this is /opt/jre/bin/jstack, and that path
		// is what the dialog reports when nothing is found.
		File jstack_exe = new File(installLocation, JSTACK_EXE_RELATIVE_PATH);

		if (!jstack_exe.exists()) {
			// Check whether jstack exe can be found via the path
			String pathEnvVar = System.getenv(ENV_VAR_PATH);
			// The PATH separator is ";" on Windows and ":" elsewhere, which is the same as
			// File.pathSeparator.
			String envVarsSeparator = ";"; //$NON-NLS-1$

			if (!System.getProperty(PROP_OS_NAME).contains("Windows")) { //$NON-NLS-1$
				envVarsSeparator = ":"; //$NON-NLS-1$
			}

			for (String currDir : pathEnvVar.split(envVarsSeparator)) {
				// Each PATH entry is made canonical, so getCanonicalFile can throw an IOException
				// on a bad entry and end the search.
				if (new File(new File(currDir).getCanonicalFile(), JSTACK_EXE).exists()) {
					found = true;

					break;
				}
			}
		} else {
			found = true;
		}

		if (!found) {
			openInfoJstackExeNotFound(launchConfiguration, jstack_exe.getPath());
		}
	}

	/**
	 * Generates a thread dump file via an MBean, and opens it in an
	 * editor.
	 * 
	 * @param server      Connection to MBeanServer.
	 * @throws IOException
	 * @throws PartInitException
	 * @throws InstanceNotFoundException
	 * @throws MBeanException
	 * @throws ReflectionException
	 * @throws MalformedObjectNameException
	 */
	public void dump(MBeanServerConnection server) throws IOException,
			PartInitException, InstanceNotFoundException, MBeanException,
			ReflectionException, MalformedObjectNameException {

		ObjectName name = new ObjectName(THREAD_DUMP_MBEAN_NAME);
		// The MBean returns the path of the dump file it wrote; toString turns that result into
		// the path.
		String dumpPath = server.invoke(name, "dumpStacktrace", new Object[0], //$NON-NLS-1$
				new String[0]).toString();
		File dumpFile = new File(dumpPath);
		// sleep to allow the file to be created
		try {
			// The wait is fixed at one second, and an interrupt only cuts it short; nothing
			// confirms the file exists before the editor opens it.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}

		IFileStore store;
		store = EFS.getLocalFileSystem().getStore(
				new Path(dumpFile.getAbsolutePath()));
		// The returned path is read on the local file system, so it must also be valid on this
		// machine.
		IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getActivePage(), new FileStoreEditorInput(store),
				"org.eclipse.ui.DefaultTextEditor"); //$NON-NLS-1$
	}

	private MBeanServerConnection connect(String hostname, int port)
			throws IOException {
		String str = "/jndi/rmi://" + hostname + ":" + port + "/jmxrmi"; //$NON-NLS-1$ //$NON-NLS-2$
		return connect(str);
	}

	private MBeanServerConnection connect(String str) throws IOException {
		JMXServiceURL url = new JMXServiceURL("rmi", "", 0, str); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		jmxc = JMXConnectorFactory.connect(url);
		return jmxc.getMBeanServerConnection();
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		this.selection = selection;
		super.selectionChanged(action, selection);
	}
}
