/*
 * Adds a server menu action that takes a heap dump of a running server over JMX and opens it.
 * selectionChanged stores the current selection. run takes its first element as the server, and
 * shows an information dialog if the server is stopped. Otherwise it passes the host and the
 * adapter's JMX port to dump. dump has the HotSpot diagnostic MBean write a temporary .hprof file
 * and opens it in the heap editor. If the editor cannot open, it offers to copy the file path to
 * the system clipboard.
 */
package com.sap.core.tools.eclipse.server.common.server.ui.actions;

import com.sap.core.tools.eclipse.server.common.SapServerAdapterCorePlugin;
import com.sap.core.tools.eclipse.server.common.i18n.Messages;
import com.sap.core.tools.eclipse.server.common.server.GenericSapServer;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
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
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionDelegate;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.ide.IDE;
import org.eclipse.wst.server.core.IServer;

public class HeapDumpMenu extends ActionDelegate implements
		ClipboardOwner {

	private IServer server;
	private ISelection selection;
	/**
	 * When an editor for this id cannot be opened, the resulting PartInitException sends dump into
	 * its clipboard question.
	 */
	private static String heapEditorId = "org.eclipse.mat.ui.editors.HeapEditor"; //$NON-NLS-1$

	/**
	 * Reads the server field, so it only works after run has assigned it from the selection.
	 */
	private GenericSapServer getLjsServer() {
		return (GenericSapServer) server.loadAdapter(GenericSapServer.class, null);
	}

	@Override
	@SuppressWarnings("restriction")
	public void run(IAction action) {
		if (!StructuredSelection.class.isInstance(selection))
			return;

		// The field must be set before getLjsServer is called on the next line, since that method
		// reads it.
		server = (IServer) (((StructuredSelection) selection).getFirstElement());
		
		if (getLjsServer().getServer().getServerState() == IServer.STATE_STOPPED) {
			MessageDialog.openInformation(Display.getCurrent().getActiveShell().getShell(),
			                              Messages.HeapDumpMenu_1,
			                              Messages.HeapDumpMenu_2);
		} else {
			try {
				// Every failure from dump, including JMX and file errors, ends in the log and not
				// in a dialog.
				dump(server.getHost(), getLjsServer().getJmxPort());
			} catch (Exception e) {
				SapServerAdapterCorePlugin.logError("HeapDump failed.", e); //$NON-NLS-1$
			}
		}
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		this.selection = selection;
		super.selectionChanged(action, selection);
	}

	@SuppressWarnings("restriction")
	private void dump(String host, int port) throws IOException,
	                                              MalformedObjectNameException,
	                                              InstanceNotFoundException,
	                                              MBeanException,
	                                              ReflectionException {
		JMXConnector connector = null;
		try {
			String url = "service:jmx:rmi:///jndi/rmi://" + host + ":" + port + "/jmxrmi"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			JMXServiceURL jmxURL = new JMXServiceURL(url);
			connector = JMXConnectorFactory.connect(jmxURL);
			MBeanServerConnection connection = connector.getMBeanServerConnection();
			String hotSpotDiagName = "com.sun.management:type=HotSpotDiagnostic"; //$NON-NLS-1$
			ObjectName name = new ObjectName(hotSpotDiagName);
			String operationName = "dumpHeap";                                    //$NON-NLS-1$
			File tempFile = File.createTempFile("heapdump", ".hprof");            //$NON-NLS-1$ //$NON-NLS-2$
			// createTempFile only picks a unique name. Deleting the file leaves that path free for
			// the dump to be written to.
			tempFile.delete();
			String dumpFilename = tempFile.getAbsolutePath();
			// The second argument is the live flag of dumpHeap, so only reachable objects are
			// dumped.
			Object[] params = new Object[] { dumpFilename, Boolean.TRUE };
			// The signature must name the primitive boolean type, matching the operation's
			// declared parameters, or the invoke does not resolve.
			String[] signature = new String[] { String.class.getName(), boolean.class.getName() };
			connection.invoke(name, operationName, params, signature);
			try {
				IFileStore store = EFS.getLocalFileSystem().getStore(
						new Path(tempFile.getAbsolutePath()));
				IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(),
						       new FileStoreEditorInput(store),
						       heapEditorId);
			} catch (PartInitException e) {
				String message = NLS.bind(Messages.HeapDumpMenu_11, dumpFilename);
				boolean copy = MessageDialog.openQuestion(Display.getCurrent().getActiveShell(),
				                                          Messages.HeapDumpMenu_12,
				                                          message);
				// True only when the user answers yes, so the path of the already written dump is
				// copied for opening by other means.
				if (copy) {
					copyToClipboard(tempFile);
				}
			}
		} finally {
			// The connector stays null when connect fails, so there is nothing to close.
			if (connector != null) {
				try {
					connector.close();
				} catch (IOException e) {
					SapServerAdapterCorePlugin.logError("Cannot close stream", e); //$NON-NLS-1$
				}
			}
		}
	}

	private void copyToClipboard(File file) {
		StringSelection stringSelection = new StringSelection(file.getAbsolutePath());
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		// Passing this as owner makes lostOwnership the callback when another application replaces
		// the clipboard contents.
		clipboard.setContents(stringSelection, this);
	}

	@Override
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
		// Do nothing!
	}
}
